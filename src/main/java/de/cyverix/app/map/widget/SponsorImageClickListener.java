/*
 * Forwards a view click, with the stored string and fragment, to
 * SponsorImageTimerTask.openSponsorLink, and holds no other state.
 */
package de.cyverix.app.map.widget;

import android.view.View;

public final class SponsorImageClickListener implements View.OnClickListener {
   public final String text;
   public final AthleteDetailFragment fragment;

   public SponsorImageClickListener(final String text, final AthleteDetailFragment fragment) {
      this.text     = text;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(final View view) {
      SponsorImageTimerTask.openSponsorLink(fragment, text, view);
   }
}
