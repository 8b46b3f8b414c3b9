/*
 * A single click listener shared by five screens. The int kind picks which static handler gets the
 * click, and target is cast to that handler's owner type.
 */
package de.cyverix.app.map.widget;

import android.view.View;

import de.cyverix.app.selfie.SelfieActivity;
import de.cyverix.app.selfie.SelfiePreviewActivity;
import de.cyverix.app.settings.DebugGeneralFragment;
import de.cyverix.app.settings.SettingsActivity;

public final class ViewClickDispatcher implements View.OnClickListener {
   public final Object target;
   public final int kind;

   /**
    * kind and target must agree, for example kind 1 needs a SelfieActivity. A mismatch is not
    * caught here and only throws ClassCastException when the view is clicked.
    */
   public ViewClickDispatcher(final int kind, final Object target) {
      this.kind   = kind;
      this.target = target;
   }

   @Override
   public final void onClick(final View view) {
      switch (kind) {
         case 0: { AthleteDetailFragment.forwardLocationButtonClick((AthleteDetailFragment ) target, view); break; }
         case 1: { SelfieActivity.onSelfieViewClick                ((SelfieActivity        ) target, view); break; }
         case 2: { SelfiePreviewActivity.onPreviewViewClick        ((SelfiePreviewActivity ) target, view); break; }
         case 3: { DebugGeneralFragment.onDebugViewClick           ((DebugGeneralFragment  ) target, view); break; }
         // Any kind outside 0 to 3, negatives included, lands here and needs a SettingsActivity
         // target.
         default: { SettingsActivity.onSettingsViewClick           ((SettingsActivity      ) target, view); break; }
      }
   }
}
