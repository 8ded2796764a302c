/*
 * Binds the progress bar, submit button and recycler view of a BYSurveyChooseItemsActivity from
 * its view tree and wires the button to submit(). unbind() reverses every assignment.
 */
package com.meltavex.meltavex2.survey;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

/**
 * The ViewBinding class for {@link BYSurveyChooseItemsActivity}: loader, submit button (bound to
 * submit()) and list.
 */
public class BYSurveyChooseItemsActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind(), so a null target marks the binding as released and a second unbind()
	 * throws.
	 */
	private BYSurveyChooseItemsActivity target;

	private View submitButtonView;

	public BYSurveyChooseItemsActivity_ViewBinding(final BYSurveyChooseItemsActivity target, View source) {
		this.target = target;

		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'mProgressBar'", ProgressBar.class);
		// One lookup serves both the field and the click handler; the description text only
		// appears in the exception thrown when the view is missing.
		View view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submit'");
		target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", Button.class);
		submitButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.submit();
			}
		});
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.survey_recycler_view, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		BYSurveyChooseItemsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mProgressBar = null;
		target.submitButton = null;
		target.recyclerView = null;

		// Removing the listener drops the anonymous class's reference to the activity.
		submitButtonView.setOnClickListener(null);
		submitButtonView = null;
	}
}
