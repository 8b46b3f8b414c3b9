/*
 * Single Observer that routes each change by kind: 0 sends the value as a Boolean to
 * SplashActivity, 1 sends it as an InputStream to NewsDetailsActivity, and any other kind sends it
 * as RaceInfoData to TrackingInfoFragment, each time passing target as the receiver.
 */
package de.cyverix.app.home;

import androidx.lifecycle.Observer;

import de.cyverix.app.common.data.RaceInfoData;
import de.cyverix.app.news.NewsDetailsActivity;
import de.cyverix.app.tracking.fragment.TrackingInfoFragment;

import java.io.InputStream;

/**
 * Forwards observer notifications to {@link SplashActivity}, {@link NewsDetailsActivity} or {@link TrackingInfoFragment} via {@link #target} and {@link #kind}.
 */
public final class DispatchingObserver implements Observer {
  public final int kind;

  public final Object target;

  public DispatchingObserver(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onChanged(Object obj) {
    // Kind, target type and value type must match, or the casts throw ClassCastException.
    switch (kind) {
      case 0 -> SplashActivity.onBooleanChanged((SplashActivity) target, (Boolean) obj);
      case 1 -> NewsDetailsActivity.onInputStreamLoaded((NewsDetailsActivity) target, (InputStream) obj);
      default -> TrackingInfoFragment.onRaceInfoDataChanged((TrackingInfoFragment) target, (RaceInfoData) obj);
    }
  }
}
