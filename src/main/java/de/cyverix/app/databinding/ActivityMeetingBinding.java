/*
 * Gives typed access to the meeting screen's bottom navigation, fragment container and status bar
 * spacer. inflate expands R.layout.activity_meeting and passes the root to bind. bind finds the
 * three children by id in order. It fails on the first one it cannot find, and the root must be a
 * LinearLayout.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.cyverix.app.R;

/**
 * Holds the views of R.layout.activity_meeting: the module screens and the bottom navigation.
 */
public final class ActivityMeetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView botNav;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final View statusBarSpace;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ActivityMeetingBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView botNav, @NonNull FrameLayout fragmentContainer, @NonNull View statusBarSpace) {
    this.rootView = rootView;
    this.botNav = botNav;
    this.fragmentContainer = fragmentContainer;
    this.statusBarSpace = statusBarSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view itself when asked, so a non-null parent still provides
    // layout params. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id pointing at the view that was not found; the code after the block turns
    // it into the error message.
    missingId: {
      id = R.id.botNav;
      BottomNavigationView botNav = ViewBindings.findChildViewById(rootView, id);
      if (botNav == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.statusBarSpace;
      // Typed as a plain View, so the spacer may be any view class in the layout.
      View statusBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpace == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityMeetingBinding((LinearLayout) rootView, botNav, fragmentContainer, statusBarSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first id that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
