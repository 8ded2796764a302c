/*
 * Gives typed access to the crib/answer button row, a LinearLayout root holding two required
 * Buttons. Both inflate overloads end in bind, which looks up each button under the root in turn
 * and then casts the root; the first missing button aborts with a NullPointerException naming its
 * resource ID.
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

public final class ButtonrowCribAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button learningAnswerButton;

  @NonNull
  public final Button learningCribButton;

  private ButtonrowCribAnswerBinding(@NonNull final LinearLayout rootView,
      @NonNull final Button learningAnswerButton, @NonNull final Button learningCribButton) {
    this.rootView = rootView;
    this.learningAnswerButton = learningAnswerButton;
    this.learningCribButton = learningCribButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonrowCribAnswerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowCribAnswerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates detached so that the call yields the new root; a given parent only lends layout
    // params until the addView below.
    View root = inflater.inflate(R.layout.buttonrow_crib_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowCribAnswerBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The answer button is checked first, so if both buttons are missing the exception names
      // learning_answer_button, not the crib one.
      id = R.id.learning_answer_button;
      Button learningAnswerButton = rootView.findViewById(id);
      if (learningAnswerButton == null) {
        break missingId;
      }

      id = R.id.learning_crib_button;
      Button learningCribButton = rootView.findViewById(id);
      if (learningCribButton == null) {
        break missingId;
      }

      return new ButtonrowCribAnswerBinding((LinearLayout) rootView, learningAnswerButton,
          learningCribButton);
    }
    // id still holds whichever lookup failed, so the message names exactly one view even when
    // several are absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
