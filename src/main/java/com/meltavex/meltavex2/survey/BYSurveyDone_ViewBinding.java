/*
 * Connects BYSurveyDone's done_button field and its done handler to the activity's views, and
 * unbind undoes both. The one-argument constructor searches the window's decor view. The binding
 * keeps the target and button until unbind clears them, and a second unbind throws.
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

public class BYSurveyDone_ViewBinding implements Unbinder {
  private BYSurveyDone target;

  private View doneButtonView;

  @UiThread
  public BYSurveyDone_ViewBinding(BYSurveyDone target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BYSurveyDone_ViewBinding(final BYSurveyDone target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id; the string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'done_button' and method 'done'");
    target.done_button = Utils.castView(view, R.id.done_button, "field 'done_button'", Button.class);
    doneButtonView = view;
    // The debouncing listener drops rapid repeated taps, so a double tap calls done only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BYSurveyDone target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.done_button = null;

    // The listener is removed so the button no longer holds a reference back to the activity.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
