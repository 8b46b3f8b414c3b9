/*
 * Routes a view click on the athlete detail screen to one of two static handlers. The constructor
 * that built the listener picks the handler, and both handlers receive the same fragment and
 * string.
 */
package de.cyverix.app.map.widget;

import android.view.View;

public final class AthleteDetailClickListener implements View.OnClickListener {
   public final AthleteDetailFragment fragment;
   public final String text;
   public final int kind;

   /**
    * The string-first argument order sets kind 0, which sends clicks to
    * BottomSheetDetailsUpdaterKt.openUrl.
    */
   public AthleteDetailClickListener(final String text, final AthleteDetailFragment fragment) {
      this.kind     = 0;
      this.text     = text;
      this.fragment = fragment;
   }

   /**
    * The fragment-first order sets kind 1, which falls to the default branch and
    * forwardParticipantClick.
    */
   public AthleteDetailClickListener(final AthleteDetailFragment fragment, final String text) {
      this.kind     = 1;
      this.fragment = fragment;
      this.text     = text;
   }

   @Override
   public final void onClick(final View view) {
      switch (kind) {
         case 0: { BottomSheetDetailsUpdaterKt.openUrl(fragment, text, view); break; }
         default: { AthleteDetailFragment.forwardParticipantClick(fragment, text, view); break; }
      }
   }
}
