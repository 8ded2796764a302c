package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

/**
 * Binds the learn selection fragment's views and the start button (to startLearning()). The
 * fragment is Kotlin: its lateinit properties have public backing fields, which are set here.
 */
public class BYLearnSelectionFragment_ViewBinding implements Unbinder {
    private BYLearnSelectionFragment target;

    private View startLearningView;

    @UiThread
    public BYLearnSelectionFragment_ViewBinding(final BYLearnSelectionFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.learn_selection_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.category_spinner, "field 'spinner'", AppCompatSpinner.class);
        view = Utils.findRequiredView(source, R.id.btn_start_learning, "field 'startLearning' and method 'startLearning'");
        target.startLearning = Utils.castView(view, R.id.btn_start_learning, "field 'startLearning'", Button.class);
        startLearningView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startLearning();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BYLearnSelectionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressBar = null;
        target.spinner = null;
        target.startLearning = null;

        startLearningView.setOnClickListener(null);
        startLearningView = null;
    }
}
