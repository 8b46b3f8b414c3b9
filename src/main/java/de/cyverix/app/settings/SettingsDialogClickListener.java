/*
 * A dialog button listener with no instance reference. kind 0 goes to SettingsFragment and any
 * other value goes to TrackingFragment, with dialog and which passed through unchanged.
 */
package de.cyverix.app.settings;

import android.content.DialogInterface;

import de.cyverix.app.tracking.TrackingFragment;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;

   public SettingsDialogClickListener(final int kind) {
      this.kind = kind;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
      switch (kind) {
         case 0: { SettingsFragment.onSettingsDialogClick (dialog, which); break; }
         default: { TrackingFragment.onTrackingDialogClick (dialog, which); break; }
      }
   }
}
