/*
 * Connects BYSurveyMainActivity's start_button and later_button fields to their views and sends
 * their clicks to start and later. The one-argument constructor looks the views up under the
 * window's decor view. The binding keeps the target and both button views until unbind clears the
 * fields and listeners; a second unbind throws.
 */
package com.meltavex.meltavex2.survey;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYSurveyMainActivity_ViewBinding implements Unbinder {
  private BYSurveyMainActivity target;

  private View startButtonView;

  private View laterButtonView;

  @UiThread
  public BYSurveyMainActivity_ViewBinding(BYSurveyMainActivity target) {
    // The decor view is the root of the whole window, so both button ids are searched across the
    // full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BYSurveyMainActivity_ViewBinding(final BYSurveyMainActivity target, View source) {
    this.target = target;

    View view;
    // A missing start_button id throws here, and the message names the field and the method being
    // bound.
    view = Utils.findRequiredView(source, R.id.start_button, "field 'start_button' and method 'start'");
    target.start_button = Utils.castView(view, R.id.start_button, "field 'start_button'", Button.class);
    startButtonView = view;
    // The debouncing listener drops rapid repeated taps, so a double tap starts the age screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    // The same view variable is reused for the second button; its own field keeps the reference
    // for unbind.
    view = Utils.findRequiredView(source, R.id.later_button, "field 'later_button' and method 'later'");
    target.later_button = Utils.castView(view, R.id.later_button, "field 'later_button'", Button.class);
    laterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.later();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BYSurveyMainActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before the listeners so the activity no longer holds the buttons.
    target.start_button = null;
    target.later_button = null;

    // Removing the listeners drops their references to the activity held through the anonymous
    // classes.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    laterButtonView.setOnClickListener(null);
    laterButtonView = null;
  }
}
