/*
 * Wraps the tablet variant of the survey main layout: a ConstraintLayout root that includes the
 * survey view under a separate id. The result is exposed as a nested FragmentSurveyBinding.
 * Inflation goes through bind, which fails with an exception naming the id when the include is
 * absent.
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

public final class ActivitySurveyMainTabletBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentSurveyBinding surveyTablet;

  private ActivitySurveyMainTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentSurveyBinding surveyTablet) {
    this.rootView = rootView;
    this.surveyTablet = surveyTablet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveyMainTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveyMainTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the tree detached while it is bound. The parent's only role here is
    // to shape layout parameters.
    View root = inflater.inflate(R.layout.activity_survey_main_tablet, parent, false);
    if (attachToParent) {
      // Attaching by hand means parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveyMainTabletBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block, so the only way past it is the exception below.
    missingId: {
      id = R.id.survey_tablet;
      View surveyTablet = rootView.findViewById(id);
      if (surveyTablet == null) {
        break missingId;
      }
      // Built from the found include view, so its own ids are searched under that view.
      FragmentSurveyBinding binding_surveyTablet = FragmentSurveyBinding.bind(surveyTablet);

      // The root is cast to ConstraintLayout, so a different root type would fail here.
      return new ActivitySurveyMainTabletBinding((ConstraintLayout) rootView, binding_surveyTablet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
