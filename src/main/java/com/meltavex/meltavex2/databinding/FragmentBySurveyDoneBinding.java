/*
 * Holds direct references to the views of R.layout.fragment_by_survey_done so callers avoid
 * repeated lookups. Either inflate overload loads that layout and passes the result to bind. bind
 * finds the button, image and card by id and wraps them with the root. Binding is all-or-nothing:
 * the first lookup that returns null ends it with a NullPointerException naming that view's
 * resource, and a root that is not a ConstraintLayout fails the cast.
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

public final class FragmentBySurveyDoneBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton doneButton;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final CardView materialCardView;

  private FragmentBySurveyDoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton doneButton, @NonNull AppCompatImageView imageView,
      @NonNull CardView materialCardView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.imageView = imageView;
    this.materialCardView = materialCardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBySurveyDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBySurveyDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // always done by hand afterwards so that root stays the layout's own top view; attachToParent
    // true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_by_survey_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBySurveyDoneBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    // Every lookup writes its id first, so a break leaves id naming the view that failed; the
    // return inside the block runs only when all three lookups succeed.
    missingId: {
      id = R.id.done_button;
      MaterialButton doneButton = rootView.findViewById(R.id.done_button);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      CardView materialCardView = rootView.findViewById(R.id.materialCardView);
      if (materialCardView == null) {
        break missingId;
      }

      return new FragmentBySurveyDoneBinding((ConstraintLayout) rootView, doneButton, imageView,
          materialCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
