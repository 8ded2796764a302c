/*
 * Binds the activity_bysurvey_done layout: a ConstraintLayout root and a nested
 * FragmentBySurveyDoneBinding for the child with id survey_fragment_done. bind looks the child up,
 * binds it through the nested type and wraps both, or throws naming the missing id.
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

public final class ActivityBysurveyDoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding rooted at the survey_fragment_done view.
   */
  @NonNull
  public final FragmentBySurveyDoneBinding surveyFragmentDone;

  private ActivityBysurveyDoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentBySurveyDoneBinding surveyFragmentDone) {
    this.rootView = rootView;
    this.surveyFragmentDone = surveyFragmentDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBysurveyDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBysurveyDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bysurvey_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBysurveyDoneBinding bind(@NonNull View rootView) {
    // Outlives the labelled block so the message below can name the id being sought when the break
    // happened.
    int id;
    missingId: {
      id = R.id.survey_fragment_done;
      // A null rootView throws NullPointerException here, as there is no explicit check.
      View surveyFragmentDone = rootView.findViewById(id);
      if (surveyFragmentDone == null) {
        break missingId;
      }
      // This nested bind can fail separately when the included view lacks its own required
      // children.
      FragmentBySurveyDoneBinding binding_surveyFragmentDone = FragmentBySurveyDoneBinding.bind(surveyFragmentDone);

      return new ActivityBysurveyDoneBinding((ConstraintLayout) rootView, binding_surveyFragmentDone);
    }
    // getResourceName yields package:type/entry, so a miss reports a name ending in
    // id/survey_fragment_done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
