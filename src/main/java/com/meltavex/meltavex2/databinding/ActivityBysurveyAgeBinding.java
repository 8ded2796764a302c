/*
 * Binds the activity_bysurvey_age layout: a ConstraintLayout root plus a nested
 * FragmentBysurveyAgeBinding for the view with id survey_fragment_age. bind finds that child,
 * binds it through the nested type, and wraps both; if the child is absent it throws with the id's
 * resource name.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ActivityBysurveyAgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding whose root is the survey_fragment_age view, not the activity root.
   */
  @NonNull
  public final FragmentBysurveyAgeBinding surveyFragmentAge;

  private ActivityBysurveyAgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentBysurveyAgeBinding surveyFragmentAge) {
    this.rootView = rootView;
    this.surveyFragmentAge = surveyFragmentAge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bysurvey_age, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBysurveyAgeBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id that was not
    // found.
    int id;
    missingId: {
      id = R.id.survey_fragment_age;
      // A null rootView fails here with NullPointerException, since this method has no separate
      // null check.
      View surveyFragmentAge = rootView.findViewById(id);
      if (surveyFragmentAge == null) {
        break missingId;
      }
      // The nested bind may throw on its own if its required children are missing.
      FragmentBysurveyAgeBinding binding_surveyFragmentAge = FragmentBysurveyAgeBinding.bind(surveyFragmentAge);

      return new ActivityBysurveyAgeBinding((ConstraintLayout) rootView, binding_surveyFragmentAge);
    }
    // getResourceName returns the full name in package:type/entry form, so the message ends in
    // id/survey_fragment_age.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
