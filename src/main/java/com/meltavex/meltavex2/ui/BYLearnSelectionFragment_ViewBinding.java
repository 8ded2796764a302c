package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

/**
 * The ViewBinding class for {@link BYLearnSelectionFragment}: its @BindView views and the
 * start button's @OnClick. The Kotlin lateinit views are set through their setters.
 */
public class BYLearnSelectionFragment_ViewBinding implements Unbinder {
	private BYLearnSelectionFragment target;

	private View startLearningView;

	public BYLearnSelectionFragment_ViewBinding(final BYLearnSelectionFragment target, View source) {
		this.target = target;

		target.setRecyclerView(Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class));
		target.setProgressBar(Utils.findRequiredViewAsType(source, R.id.learn_selection_progress_bar, "field 'progressBar'", ProgressBar.class));
		target.setSpinner(Utils.findRequiredViewAsType(source, R.id.category_spinner, "field 'spinner'", AppCompatSpinner.class));
		View view = Utils.findRequiredView(source, R.id.btn_start_learning, "field 'startLearning' and method 'startLearning'");
		target.setStartLearning(Utils.castView(view, R.id.btn_start_learning, "field 'startLearning'", Button.class));
		startLearningView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.startLearning();
			}
		});
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// lateinit views cannot be set back to null; only the click listener is removed.
		this.target = null;

		startLearningView.setOnClickListener(null);
		startLearningView = null;
	}
}
