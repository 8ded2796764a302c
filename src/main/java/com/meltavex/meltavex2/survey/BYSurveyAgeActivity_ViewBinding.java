/*
 * Connects BYSurveyAgeActivity's annotated view fields to the views of its layout and wires the
 * next button to next(), and unbind undoes both. Each lookup is a required one, so both the phone
 * and the tablet layout must hold every id listed here.
 */
package com.meltavex.meltavex2.survey;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYSurveyAgeActivity_ViewBinding implements Unbinder {
  private BYSurveyAgeActivity target;

  private View nextButtonView;

  public BYSurveyAgeActivity_ViewBinding(BYSurveyAgeActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public BYSurveyAgeActivity_ViewBinding(final BYSurveyAgeActivity target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.textView_age = Utils.findRequiredViewAsType(source, R.id.age, "field 'textView_age'", TextView.class);
    target.textview_choose_age = Utils.findRequiredViewAsType(source, R.id.survey_age_select, "field 'textview_choose_age'", TextView.class);
    target.textview_years = Utils.findRequiredViewAsType(source, R.id.years, "field 'textview_years'", TextView.class);
    target.textview_survey_max = Utils.findRequiredViewAsType(source, R.id.survey_max, "field 'textview_survey_max'", TextView.class);
    target.textview_survey_min = Utils.findRequiredViewAsType(source, R.id.survey_min, "field 'textview_survey_min'", TextView.class);
    // The next button is looked up once as a plain View, kept for clearing its listener in unbind,
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'next_button' and method 'next'");
    target.next_button = Utils.castView(view, R.id.next_button, "field 'next_button'", Button.class);
    nextButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap is less likely to run next() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    BYSurveyAgeActivity target = this.target;
    // Unbind works once: target is set to null on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.textView_age = null;
    target.textview_choose_age = null;
    target.textview_years = null;
    target.textview_survey_max = null;
    target.textview_survey_min = null;
    target.next_button = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
