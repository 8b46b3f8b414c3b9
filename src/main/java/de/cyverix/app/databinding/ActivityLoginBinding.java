/*
 * Gives typed access to the login screen's views. inflate expands R.layout.activity_login and
 * hands the root to bind. bind looks up each required child by id in a fixed order. It builds the
 * binding only when all four views are found, and otherwise throws naming the first missing id.
 * getRoot returns the root as a FrameLayout, so the layout's root must be one.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

/**
 * Holds the views of R.layout.activity_login: the login fields, its button and the progress overlay.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText lastnameInput;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final FrameLayout progressBarHolder;

  @NonNull
  public final EditText recordLocatorInput;

  /**
   * Private, so bind is the only way to build one, and every field is non-null afterwards.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull EditText lastnameInput, @NonNull Button loginButton, @NonNull FrameLayout progressBarHolder, @NonNull EditText recordLocatorInput) {
    this.rootView = rootView;
    this.lastnameInput = lastnameInput;
    this.loginButton = loginButton;
    this.progressBarHolder = progressBarHolder;
    this.recordLocatorInput = recordLocatorInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_* attributes do not become layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching and added afterwards. This lets a given parent
    // supply layout params either way. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the code after the labelled block can name the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.lastnameInput;
      EditText lastnameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastnameInput == null) {
        // Leaves the labelled block with id still set to the failed lookup, skipping the remaining
        // lookups.
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHolder == null) {
        break missingId;
      }

      id = R.id.recordLocatorInput;
      EditText recordLocatorInput = ViewBindings.findChildViewById(rootView, id);
      if (recordLocatorInput == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, lastnameInput, loginButton, progressBarHolder, recordLocatorInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full name, e.g. "de.cyverix.app:id/loginButton", so the message
    // names the exact view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
