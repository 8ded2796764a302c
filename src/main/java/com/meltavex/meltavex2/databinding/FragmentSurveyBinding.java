/*
 * Inflates the survey layout and finds its image, card and two buttons once, keeping them as final
 * fields so callers need no repeated findViewById calls. Both inflate overloads end in bind. bind
 * checks each required view in a fixed order and either builds the holder or throws, naming the
 * first id it could not find. bind casts the root to ConstraintLayout, so the layout's top element
 * must be one.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;

/**
 * Immutable holder: the private constructor sets every field once, and only bind calls that
 * constructor.
 */
public final class FragmentSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final MaterialButton laterButton;

  @NonNull
  public final CardView materialCardView;

  @NonNull
  public final MaterialButton startButton;

  private FragmentSurveyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull MaterialButton laterButton,
      @NonNull CardView materialCardView, @NonNull MaterialButton startButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.laterButton = laterButton;
    this.materialCardView = materialCardView;
    this.startButton = startButton;
  }

  /**
   * Returns the same root view that was passed to bind, ready to be used as a fragment's content
   * view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so no parent layout params are
   * applied to the root.
   */
  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, then adds the root by hand. This way
    // root is the layout's own top view and not the parent, which bind needs for its lookups and
    // its cast.
    View root = inflater.inflate(R.layout.fragment_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first miss. Because id still holds the value of
   * that lookup, leaving the labeled block reports it. For example, a missing later_button gives a
   * message ending in that view's resource name.
   */
  @NonNull
  public static FragmentSurveyBinding bind(@NonNull View rootView) {
    // Keeps the id of the last lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.later_button;
      MaterialButton laterButton = rootView.findViewById(id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      CardView materialCardView = rootView.findViewById(id);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.start_button;
      MaterialButton startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view, so every field is non-null.
      return new FragmentSurveyBinding((ConstraintLayout) rootView, imageView, laterButton,
          materialCardView, startButton);
    }
    // Turns the numeric id into its resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
