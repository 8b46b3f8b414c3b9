/*
 * View binding for the athlete-details bottom sheet layout. inflate creates the view tree from
 * that layout, and bind resolves each required child by id, stopping at the first one absent. The
 * results are stored in public final fields, together with a nested binding for the unlock dialog
 * section. Callers use getRoot to place the tree, which must be rooted in a CoordinatorLayout, and
 * use the fields to reach the children without further lookups.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.common.widget.RaceTimeTextView;

/**
 * Instances exist only through bind, so each field refers to a view that was found at bind time.
 */
public final class BottomSheetAthleteDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is not among the looked-up children.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetDetails;

  @NonNull
  public final BottomSheetDragHandleView bottomSheetDragHandle;

  /**
   * Unlike the other fields this is a binding for an included section, not a view; its own
   * children are resolved by UnlockDialogBinding.bind.
   */
  @NonNull
  public final UnlockDialogBinding bottomSheetUnlock;

  @NonNull
  public final LinearLayout favoritesBar;

  @NonNull
  public final HorizontalScrollView favoritesBarScrollView;

  @NonNull
  public final MikaTextView favoritesBarSearchButton;

  @NonNull
  public final LinearLayout favoritesBarSearchButtonBg;

  @NonNull
  public final GridLayout infoSection;

  @NonNull
  public final LinearLayout infoSectionTop;

  @NonNull
  public final ImageButton infoSectionTopAddFavoriteButton;

  @NonNull
  public final ConstraintLayout infoSectionTopContainer;

  @NonNull
  public final ConstraintLayout mapPremiumView;

  @NonNull
  public final MikaTextView raceTimeHeader;

  @NonNull
  public final ConstraintLayout raceTimeLayout;

  @NonNull
  public final ImageButton raceTimeSponsorImage;

  @NonNull
  public final RaceTimeTextView raceTimeTextView;

  @NonNull
  public final TableLayout splitsTable;

  @NonNull
  public final MikaTextView splitsTableTimingHint;

  /**
   * Private and only called from bind once every lookup has succeeded, which is what makes the
   * NonNull annotations hold.
   */
  private BottomSheetAthleteDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheetDetails,
      @NonNull BottomSheetDragHandleView bottomSheetDragHandle,
      @NonNull UnlockDialogBinding bottomSheetUnlock, @NonNull LinearLayout favoritesBar,
      @NonNull HorizontalScrollView favoritesBarScrollView,
      @NonNull MikaTextView favoritesBarSearchButton,
      @NonNull LinearLayout favoritesBarSearchButtonBg, @NonNull GridLayout infoSection,
      @NonNull LinearLayout infoSectionTop,
      @NonNull ImageButton infoSectionTopAddFavoriteButton,
      @NonNull ConstraintLayout infoSectionTopContainer,
      @NonNull ConstraintLayout mapPremiumView, @NonNull MikaTextView raceTimeHeader,
      @NonNull ConstraintLayout raceTimeLayout, @NonNull ImageButton raceTimeSponsorImage,
      @NonNull RaceTimeTextView raceTimeTextView, @NonNull TableLayout splitsTable,
      @NonNull MikaTextView splitsTableTimingHint) {
    this.rootView = rootView;
    this.bottomSheetDetails = bottomSheetDetails;
    this.bottomSheetDragHandle = bottomSheetDragHandle;
    this.bottomSheetUnlock = bottomSheetUnlock;
    this.favoritesBar = favoritesBar;
    this.favoritesBarScrollView = favoritesBarScrollView;
    this.favoritesBarSearchButton = favoritesBarSearchButton;
    this.favoritesBarSearchButtonBg = favoritesBarSearchButtonBg;
    this.infoSection = infoSection;
    this.infoSectionTop = infoSectionTop;
    this.infoSectionTopAddFavoriteButton = infoSectionTopAddFavoriteButton;
    this.infoSectionTopContainer = infoSectionTopContainer;
    this.mapPremiumView = mapPremiumView;
    this.raceTimeHeader = raceTimeHeader;
    this.raceTimeLayout = raceTimeLayout;
    this.raceTimeSponsorImage = raceTimeSponsorImage;
    this.raceTimeTextView = raceTimeTextView;
    this.splitsTable = splitsTable;
    this.splitsTableTimingHint = splitsTableTimingHint;
  }

  /**
   * Returns the root stored by bind, not a fresh lookup.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes have no parent to resolve against
   * and the tree stays unattached.
   */
  @NonNull
  public static BottomSheetAthleteDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAthleteDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here so the inflater returns the layout root itself rather than the parent,
    // which bind needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.bottom_sheet_athlete_details, parent, false);
    // Requires a non-null parent when true; with parent null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree contains the expected ids, such as one inflated elsewhere; the
   * root must still be a CoordinatorLayout for the final cast.
   */
  @NonNull
  public static BottomSheetAthleteDetailsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the child that was not
    // found.
    int id;
    // Labeled block: each failed lookup breaks out to the error path after the block, while full
    // success returns from inside it; only the first missing id is reported, in the order below.
    missingId: {
      id = R.id.bottomSheetDetails;
      // The cast assumes the layout declares this id with the matching view class; a different
      // class raises ClassCastException rather than the missing-view error.
      ConstraintLayout bottomSheetDetails = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetails == null) {
        break missingId;
      }

      id = R.id.bottomSheetDragHandle;
      BottomSheetDragHandleView bottomSheetDragHandle = (BottomSheetDragHandleView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragHandle == null) {
        break missingId;
      }

      id = R.id.bottomSheetUnlock;
      // Kept as a plain View because the included section is wrapped in its own binding on the
      // next line instead of being stored directly.
      View bottomSheetUnlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUnlock == null) {
        break missingId;
      }
      // Only reached when the included root exists, so bind never receives null here.
      UnlockDialogBinding binding_bottomSheetUnlock = UnlockDialogBinding.bind(bottomSheetUnlock);

      id = R.id.favoritesBar;
      LinearLayout favoritesBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesBar == null) {
        break missingId;
      }

      id = R.id.favoritesBarScrollView;
      HorizontalScrollView favoritesBarScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesBarScrollView == null) {
        break missingId;
      }

      id = R.id.favoritesBarSearchButton;
      MikaTextView favoritesBarSearchButton = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesBarSearchButton == null) {
        break missingId;
      }

      id = R.id.favoritesBarSearchButtonBg;
      LinearLayout favoritesBarSearchButtonBg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesBarSearchButtonBg == null) {
        break missingId;
      }

      id = R.id.infoSection;
      GridLayout infoSection = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoSection == null) {
        break missingId;
      }

      id = R.id.infoSectionTop;
      LinearLayout infoSectionTop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionTop == null) {
        break missingId;
      }

      id = R.id.infoSectionTopAddFavoriteButton;
      ImageButton infoSectionTopAddFavoriteButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionTopAddFavoriteButton == null) {
        break missingId;
      }

      id = R.id.infoSectionTopContainer;
      ConstraintLayout infoSectionTopContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionTopContainer == null) {
        break missingId;
      }

      id = R.id.mapPremiumView;
      ConstraintLayout mapPremiumView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapPremiumView == null) {
        break missingId;
      }

      id = R.id.raceTimeHeader;
      MikaTextView raceTimeHeader = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (raceTimeHeader == null) {
        break missingId;
      }

      id = R.id.raceTimeLayout;
      ConstraintLayout raceTimeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (raceTimeLayout == null) {
        break missingId;
      }

      id = R.id.raceTimeSponsorImage;
      ImageButton raceTimeSponsorImage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (raceTimeSponsorImage == null) {
        break missingId;
      }

      id = R.id.raceTimeTextView;
      RaceTimeTextView raceTimeTextView = (RaceTimeTextView) ViewBindings.findChildViewById(rootView, id);
      if (raceTimeTextView == null) {
        break missingId;
      }

      // Later lookups run only if every earlier one succeeded, so a missing splitsTable hides any
      // problem with splitsTableTimingHint.
      id = R.id.splitsTable;
      TableLayout splitsTable = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (splitsTable == null) {
        break missingId;
      }

      id = R.id.splitsTableTimingHint;
      MikaTextView splitsTableTimingHint = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (splitsTableTimingHint == null) {
        break missingId;
      }

      // All lookups passed; the root is cast to CoordinatorLayout, which throws ClassCastException
      // for any other root type.
      return new BottomSheetAthleteDetailsBinding((CoordinatorLayout) rootView, bottomSheetDetails,
          bottomSheetDragHandle, binding_bottomSheetUnlock, favoritesBar, favoritesBarScrollView,
          favoritesBarSearchButton, favoritesBarSearchButtonBg, infoSection, infoSectionTop,
          infoSectionTopAddFavoriteButton, infoSectionTopContainer, mapPremiumView, raceTimeHeader,
          raceTimeLayout, raceTimeSponsorImage, raceTimeTextView, splitsTable,
          splitsTableTimingHint);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "de.cyverix.app:id/splitsTable".
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing child as a NullPointerException whose message carries its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
