/*
 * Wraps the survey main layout: a ConstraintLayout root with one included survey view, exposed as
 * its own FragmentSurveyBinding. Every inflation ends in bind, which finds the include by id and
 * builds the nested binding from it.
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

public final class ActivitySurveyMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentSurveyBinding surveyFragment;

  private ActivitySurveyMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentSurveyBinding surveyFragment) {
    this.rootView = rootView;
    this.surveyFragment = surveyFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveyMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The parent, if given, only supplies layout parameters, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.activity_survey_main, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveyMainBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and lands on the exception path.
    missingId: {
      id = R.id.survey_fragment;
      View surveyFragment = rootView.findViewById(id);
      if (surveyFragment == null) {
        break missingId;
      }
      // The nested binding is built from the included view itself, not from the root.
      FragmentSurveyBinding binding_surveyFragment = FragmentSurveyBinding.bind(surveyFragment);

      return new ActivitySurveyMainBinding((ConstraintLayout) rootView, binding_surveyFragment);
    }
    // The name serves only to identify the missing id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
