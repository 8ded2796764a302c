/*
 * Binds the activity_bysurvey_age_tablet layout, whose ConstraintLayout root holds a view with id
 * survey_age_tablet that is bound as a FragmentBysurveyAgeBinding. So this tablet layout exposes
 * the same nested type as the non-tablet one, under a different id and field name.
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

public final class ActivityBysurveyAgeTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding rooted at the survey_age_tablet view.
   */
  @NonNull
  public final FragmentBysurveyAgeBinding surveyAgeTablet;

  private ActivityBysurveyAgeTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentBysurveyAgeBinding surveyAgeTablet) {
    this.rootView = rootView;
    this.surveyAgeTablet = surveyAgeTablet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBysurveyAgeTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBysurveyAgeTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bysurvey_age_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBysurveyAgeTabletBinding bind(@NonNull View rootView) {
    // Kept outside the block so the failure path can name the id that broke out.
    int id;
    missingId: {
      id = R.id.survey_age_tablet;
      // No null check on rootView precedes this, so a null argument throws NullPointerException
      // here.
      View surveyAgeTablet = rootView.findViewById(id);
      if (surveyAgeTablet == null) {
        break missingId;
      }
      // Binding the child may itself throw if that child lacks its own required views.
      FragmentBysurveyAgeBinding binding_surveyAgeTablet = FragmentBysurveyAgeBinding.bind(surveyAgeTablet);

      return new ActivityBysurveyAgeTabletBinding((ConstraintLayout) rootView, binding_surveyAgeTablet);
    }
    // For example, if survey_age_tablet is absent the message ends in id/survey_age_tablet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
