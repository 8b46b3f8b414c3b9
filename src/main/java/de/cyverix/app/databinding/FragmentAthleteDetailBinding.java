/*
 * Gives typed access to the athlete detail screen: its map container, buttons, premium lock,
 * overlay area and bottom sheet. inflate expands R.layout.fragment_athlete_detail and passes the
 * root to bind. bind looks up eleven children by id in a fixed order. Two of them are included
 * layouts, which are found as plain views and handed to their own binding's bind. That bind checks
 * the included layout's children, so a binding exists only when the whole tree is complete. The
 * root must be a CoordinatorLayout.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

/**
 * Holds the views of R.layout.fragment_athlete_detail: the map, its buttons, the premium lock and the bottom sheet.
 */
public final class FragmentAthleteDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * The bottom sheet as its own binding, so its inner views are reached through this field.
   */
  @NonNull
  public final BottomSheetAthleteDetailsBinding bottomSheet;

  @NonNull
  public final MikaTextView favoriteVisibilityTextView;

  @NonNull
  public final FrameLayout googleMapsFragmentContainerView;

  @NonNull
  public final ConstraintLayout mapPremiumView;

  /**
   * The premium lock is bound with UnlockDialogBinding, so its buttons and texts are reached
   * through this field.
   */
  @NonNull
  public final UnlockDialogBinding mapUnlock;

  @NonNull
  public final ImageButton myLocationButton;

  @NonNull
  public final ConstraintLayout overlayContainer;

  @NonNull
  public final ImageButton poiMenuButton;

  @NonNull
  public final ImageButton trackOverviewZoomButton;

  /**
   * Takes the nested bindings, not their root views, as built during bind.
   */
  private FragmentAthleteDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton backButton, @NonNull BottomSheetAthleteDetailsBinding bottomSheet, @NonNull MikaTextView favoriteVisibilityTextView, @NonNull FrameLayout googleMapsFragmentContainerView, @NonNull ConstraintLayout mapPremiumView, @NonNull UnlockDialogBinding mapUnlock, @NonNull ImageButton myLocationButton, @NonNull ConstraintLayout overlayContainer, @NonNull ImageButton poiMenuButton, @NonNull ImageButton trackOverviewZoomButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomSheet = bottomSheet;
    this.favoriteVisibilityTextView = favoriteVisibilityTextView;
    this.googleMapsFragmentContainerView = googleMapsFragmentContainerView;
    this.mapPremiumView = mapPremiumView;
    this.mapUnlock = mapUnlock;
    this.myLocationButton = myLocationButton;
    this.overlayContainer = overlayContainer;
    this.poiMenuButton = poiMenuButton;
    this.trackOverviewZoomButton = trackOverviewZoomButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAthleteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAthleteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; the view is added to the parent only when attachToParent is true,
    // and a null parent then throws at addView.
    View root = inflater.inflate(R.layout.fragment_athlete_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAthleteDetailBinding bind(@NonNull View rootView) {
    // id tracks the current lookup; any failure jumps past the return, and the remaining lookups
    // are skipped.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      // Found as a plain View because it is the root of an included layout, which gets its own
      // binding on the next step.
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      // Runs before the later ids here are checked. If the sheet's own bind throws for a missing
      // inner view, its message names that inner id instead.
      BottomSheetAthleteDetailsBinding binding_bottomSheet = BottomSheetAthleteDetailsBinding.bind(bottomSheet);

      id = R.id.favoriteVisibilityTextView;
      MikaTextView favoriteVisibilityTextView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteVisibilityTextView == null) {
        break missingId;
      }

      id = R.id.googleMapsFragmentContainerView;
      FrameLayout googleMapsFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (googleMapsFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.mapPremiumView;
      ConstraintLayout mapPremiumView = ViewBindings.findChildViewById(rootView, id);
      if (mapPremiumView == null) {
        break missingId;
      }

      id = R.id.mapUnlock;
      // Like the bottom sheet, the included lock is found as a View first; a missing include is
      // reported with the mapUnlock id.
      View mapUnlock = ViewBindings.findChildViewById(rootView, id);
      if (mapUnlock == null) {
        break missingId;
      }
      // UnlockDialogBinding.bind throws NullPointerException naming the first missing lock view.
      // It throws ClassCastException if the included root is not a FrameLayout.
      UnlockDialogBinding binding_mapUnlock = UnlockDialogBinding.bind(mapUnlock);

      id = R.id.myLocationButton;
      ImageButton myLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (myLocationButton == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      ConstraintLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.poiMenuButton;
      ImageButton poiMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (poiMenuButton == null) {
        break missingId;
      }

      id = R.id.trackOverviewZoomButton;
      ImageButton trackOverviewZoomButton = ViewBindings.findChildViewById(rootView, id);
      if (trackOverviewZoomButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new FragmentAthleteDetailBinding((CoordinatorLayout) rootView, backButton, binding_bottomSheet, favoriteVisibilityTextView, googleMapsFragmentContainerView, mapPremiumView, binding_mapUnlock, myLocationButton, overlayContainer, poiMenuButton, trackOverviewZoomButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id in lookup order; views later in the order are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
