/*
 * Binds the known/not-known button row, a LinearLayout root with two required Buttons, to typed
 * fields. Either inflate overload inflates the layout, optionally adds it to a parent, and hands
 * the root to bind, which resolves both buttons before building the binding; a missing button
 * stops construction with a NullPointerException.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ButtonrowNotknownKnownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button learningKnownButton;

  @NonNull
  public final Button learningNotknownButton;

  private ButtonrowNotknownKnownBinding(@NonNull final LinearLayout rootView,
      @NonNull final Button learningKnownButton, @NonNull final Button learningNotknownButton) {
    this.rootView = rootView;
    this.learningKnownButton = learningKnownButton;
    this.learningNotknownButton = learningNotknownButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonrowNotknownKnownBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowNotknownKnownBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(R.layout.buttonrow_notknown_known, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws; with false the
    // caller is left to add the root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowNotknownKnownBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order is known first, then not-known; the first absent one is reported, so a row
      // lacking both reports learning_known_button.
      id = R.id.learning_known_button;
      Button learningKnownButton = rootView.findViewById(id);
      if (learningKnownButton == null) {
        break missingId;
      }

      id = R.id.learning_notknown_button;
      Button learningNotknownButton = rootView.findViewById(id);
      if (learningNotknownButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, which is only reached after
      // both buttons were found.
      return new ButtonrowNotknownKnownBinding((LinearLayout) rootView, learningKnownButton,
          learningNotknownButton);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
