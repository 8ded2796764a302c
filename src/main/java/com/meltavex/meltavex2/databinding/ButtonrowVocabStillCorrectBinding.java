/*
 * Wraps a button row with a LinearLayout root and two required Buttons. The inflate overloads
 * build the view tree and delegate to bind, which fetches each button by ID, casts the root and
 * returns a binding whose fields are final and non-null; an absent button instead ends in a
 * NullPointerException carrying that button's resource name.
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

public final class ButtonrowVocabStillCorrectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button learningStillInCorrectButton;

  @NonNull
  public final Button learningStillInCorrectContinueButton;

  private ButtonrowVocabStillCorrectBinding(@NonNull final LinearLayout rootView,
      @NonNull final Button learningStillInCorrectButton,
      @NonNull final Button learningStillInCorrectContinueButton) {
    this.rootView = rootView;
    this.learningStillInCorrectButton = learningStillInCorrectButton;
    this.learningStillInCorrectContinueButton = learningStillInCorrectContinueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment, so the root gets no
   * layout params from a container.
   */
  @NonNull
  public static ButtonrowVocabStillCorrectBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowVocabStillCorrectBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach is false here because inflate with true would return the parent, whereas bind needs
    // the inflated root itself.
    View root = inflater.inflate(R.layout.buttonrow_vocab_still_correct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowVocabStillCorrectBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checked before the continue button, so a layout missing both reports
      // learning_still_in_correct_button.
      id = R.id.learning_still_in_correct_button;
      Button learningStillInCorrectButton = rootView.findViewById(id);
      if (learningStillInCorrectButton == null) {
        break missingId;
      }

      id = R.id.learning_still_in_correct_continue_button;
      Button learningStillInCorrectContinueButton = rootView.findViewById(id);
      if (learningStillInCorrectContinueButton == null) {
        break missingId;
      }

      return new ButtonrowVocabStillCorrectBinding((LinearLayout) rootView,
          learningStillInCorrectButton, learningStillInCorrectContinueButton);
    }
    // getResourceName turns the failed int ID back into a readable package:type/name string for
    // the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
