/*
 * Gives typed access to the premium lock's views: two buttons, four text views and an inner
 * LinearLayout. It is built either standalone through inflate with R.layout.unlock_dialog, or from
 * an existing view through bind. FragmentAthleteDetailBinding uses bind on its included mapUnlock
 * view. bind checks all seven children in a fixed order and throws for the first one it cannot
 * find. The root must be a FrameLayout.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.cyverix.app.R;

/**
 * Holds the views of R.layout.unlock_dialog, the premium lock's texts and buttons.
 */
public final class UnlockDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; when this layout is included elsewhere, it is the included view itself.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton unlockViewButtonBuy;

  @NonNull
  public final MaterialButton unlockViewButtonFAQ;

  @NonNull
  public final TextView unlockViewContent;

  @NonNull
  public final LinearLayout unlockViewInner;

  @NonNull
  public final TextView unlockViewPackageName;

  @NonNull
  public final TextView unlockViewPrice;

  @NonNull
  public final TextView unlockViewTitle;

  /**
   * Only bind creates instances, once every lookup has returned a view.
   */
  private UnlockDialogBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton unlockViewButtonBuy, @NonNull MaterialButton unlockViewButtonFAQ, @NonNull TextView unlockViewContent, @NonNull LinearLayout unlockViewInner, @NonNull TextView unlockViewPackageName, @NonNull TextView unlockViewPrice, @NonNull TextView unlockViewTitle) {
    this.rootView = rootView;
    this.unlockViewButtonBuy = unlockViewButtonBuy;
    this.unlockViewButtonFAQ = unlockViewButtonFAQ;
    this.unlockViewContent = unlockViewContent;
    this.unlockViewInner = unlockViewInner;
    this.unlockViewPackageName = unlockViewPackageName;
    this.unlockViewPrice = unlockViewPrice;
    this.unlockViewTitle = unlockViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnlockDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnlockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and added by hand when attachToParent is true, so a parent still
    // supplies layout params. A null parent then fails at addView.
    View root = inflater.inflate(R.layout.unlock_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnlockDialogBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      // The buy and FAQ buttons are MaterialButtons; a view with this id of another class fails
      // the cast inside findChildViewById.
      id = R.id.unlockViewButtonBuy;
      MaterialButton unlockViewButtonBuy = ViewBindings.findChildViewById(rootView, id);
      if (unlockViewButtonBuy == null) {
        break missingId;
      }

      id = R.id.unlockViewButtonFAQ;
      MaterialButton unlockViewButtonFAQ = ViewBindings.findChildViewById(rootView, id);
      if (unlockViewButtonFAQ == null) {
        break missingId;
      }

      id = R.id.unlockViewContent;
      TextView unlockViewContent = ViewBindings.findChildViewById(rootView, id);
      if (unlockViewContent == null) {
        break missingId;
      }

      id = R.id.unlockViewInner;
      LinearLayout unlockViewInner = ViewBindings.findChildViewById(rootView, id);
      if (unlockViewInner == null) {
        break missingId;
      }

      id = R.id.unlockViewPackageName;
      TextView unlockViewPackageName = ViewBindings.findChildViewById(rootView, id);
      if (unlockViewPackageName == null) {
        break missingId;
      }

      id = R.id.unlockViewPrice;
      TextView unlockViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (unlockViewPrice == null) {
        break missingId;
      }

      id = R.id.unlockViewTitle;
      TextView unlockViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (unlockViewTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new UnlockDialogBinding((FrameLayout) rootView, unlockViewButtonBuy, unlockViewButtonFAQ, unlockViewContent, unlockViewInner, unlockViewPackageName, unlockViewPrice, unlockViewTitle);
    }
    // getResourceName gives the full name, e.g. "de.cyverix.app:id/unlockViewPrice". The
    // NullPointerException message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
