/*
 * Inflates or wraps the continue-learning button row, a RelativeLayout root holding one required
 * Button, and exposes both as typed fields. Both inflate overloads end in bind, which finds the
 * button under the root, casts the root, and throws if the button is absent, so a returned binding
 * never holds a null view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ButtonrowContinueLearningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button learningContinuelearningButton;

  private ButtonrowContinueLearningBinding(@NonNull final RelativeLayout rootView,
      @NonNull final Button learningContinuelearningButton) {
    this.rootView = rootView;
    this.learningContinuelearningButton = learningContinuelearningButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonrowContinueLearningBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowContinueLearningBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passes false even when attaching, because inflate with true returns the parent, not the new
    // root that bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.buttonrow_continue_learning, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowContinueLearningBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.learning_continuelearning_button;
      Button learningContinuelearningButton = rootView.findViewById(id);
      if (learningContinuelearningButton == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new ButtonrowContinueLearningBinding((RelativeLayout) rootView,
          learningContinuelearningButton);
    }
    // getResourceName gives the full name, for example
    // "com.meltavex.meltavex2:id/learning_continuelearning_button".
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
