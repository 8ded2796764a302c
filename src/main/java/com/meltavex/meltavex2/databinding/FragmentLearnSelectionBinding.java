/*
 * Binds the views of fragment_learn_selection. inflate always inflates the layout detached and
 * then hands the root to bind. bind looks up each required child by id and builds an immutable
 * holder of the views. The root must be a ConstraintLayout, and it serves both as getRoot and as
 * the constraintLayout field. A missing child stops bind with an exception that names that child's
 * id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class FragmentLearnSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStartLearning;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ProgressBar learnSelectionProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout verticalLayout;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private FragmentLearnSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnStartLearning, @NonNull Spinner categorySpinner,
      @NonNull ConstraintLayout constraintLayout, @NonNull ProgressBar learnSelectionProgressBar,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout verticalLayout) {
    this.rootView = rootView;
    this.btnStartLearning = btnStartLearning;
    this.categorySpinner = categorySpinner;
    this.constraintLayout = constraintLayout;
    this.learnSelectionProgressBar = learnSelectionProgressBar;
    this.recyclerView = recyclerView;
    this.verticalLayout = verticalLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLearnSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLearnSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here so the parent only supplies layout parameters, and attachment happens
    // through addView. When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_learn_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLearnSelectionBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path. Reaching the end of
    // the block means every view was found.
    missingId: {
      id = R.id.btn_start_learning;
      Button btnStartLearning = rootView.findViewById(id);
      if (btnStartLearning == null) {
        break missingId;
      }

      id = R.id.category_spinner;
      Spinner categorySpinner = rootView.findViewById(id);
      if (categorySpinner == null) {
        break missingId;
      }

      // The root needs no lookup and is cast directly. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.learn_selection_progress_bar;
      ProgressBar learnSelectionProgressBar = rootView.findViewById(id);
      if (learnSelectionProgressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.vertical_layout;
      ConstraintLayout verticalLayout = rootView.findViewById(id);
      if (verticalLayout == null) {
        break missingId;
      }

      return new FragmentLearnSelectionBinding((ConstraintLayout) rootView, btnStartLearning,
          categorySpinner, constraintLayout, learnSelectionProgressBar, recyclerView,
          verticalLayout);
    }
    // getResourceName gives the id's full package:type/entry name. For example, a missing spinner
    // yields com.meltavex.meltavex2:id/category_spinner in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
