/*
 * Holds typed references to the ten views of R.layout.fragment_bysurvey_age: several text views, a
 * seek bar, a guideline, an image, a card and a button. The two inflate overloads load that layout
 * and pass the root to bind, which looks the views up by id in a fixed order. The first one that
 * cannot be found ends binding with a NullPointerException carrying its resource name. Otherwise
 * the views are passed, with the root cast to ConstraintLayout, to the private constructor and
 * kept in final fields.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentBysurveyAgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView age;

  /**
   * A ConstraintLayout guideline is a view as well, so findViewById returns it like the others and
   * a missing guideline fails binding in the same way.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final CardView materialCardView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatTextView surveyAgeSelect;

  @NonNull
  public final AppCompatTextView surveyMax;

  @NonNull
  public final AppCompatTextView surveyMin;

  @NonNull
  public final AppCompatTextView years;

  private FragmentBysurveyAgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView age, @NonNull Guideline guideline2,
      @NonNull AppCompatImageView imageView, @NonNull CardView materialCardView,
      @NonNull MaterialButton nextButton, @NonNull AppCompatSeekBar seekBar,
      @NonNull AppCompatTextView surveyAgeSelect, @NonNull AppCompatTextView surveyMax,
      @NonNull AppCompatTextView surveyMin, @NonNull AppCompatTextView years) {
    this.rootView = rootView;
    this.age = age;
    this.guideline2 = guideline2;
    this.imageView = imageView;
    this.materialCardView = materialCardView;
    this.nextButton = nextButton;
    this.seekBar = seekBar;
    this.surveyAgeSelect = surveyAgeSelect;
    this.surveyMax = surveyMax;
    this.surveyMin = surveyMin;
    this.years = years;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without parent layout params and stays unattached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBysurveyAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root by hand keeps root as the layout's own top
    // view, which bind expects; when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_bysurvey_age, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBysurveyAgeBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    // The lookup order decides which id is reported when several views are absent: if both seekBar
    // and years are missing, the block breaks at seekBar first, so its name appears in the
    // message.
    missingId: {
      id = R.id.age;
      AppCompatTextView age = rootView.findViewById(R.id.age);
      if (age == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(R.id.guideline2);
      if (guideline2 == null) {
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

      id = R.id.next_button;
      MaterialButton nextButton = rootView.findViewById(R.id.next_button);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = rootView.findViewById(R.id.seekBar);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.survey_age_select;
      AppCompatTextView surveyAgeSelect = rootView.findViewById(R.id.survey_age_select);
      if (surveyAgeSelect == null) {
        break missingId;
      }

      id = R.id.survey_max;
      AppCompatTextView surveyMax = rootView.findViewById(R.id.survey_max);
      if (surveyMax == null) {
        break missingId;
      }

      id = R.id.survey_min;
      AppCompatTextView surveyMin = rootView.findViewById(R.id.survey_min);
      if (surveyMin == null) {
        break missingId;
      }

      id = R.id.years;
      AppCompatTextView years = rootView.findViewById(R.id.years);
      if (years == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; binding a view of another
      // type throws ClassCastException here rather than the missing-view error.
      return new FragmentBysurveyAgeBinding((ConstraintLayout) rootView, age, guideline2, imageView,
          materialCardView, nextButton, seekBar, surveyAgeSelect, surveyMax, surveyMin, years);
    }
    // getResourceName converts the numeric id into its full package:type/entry name so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
