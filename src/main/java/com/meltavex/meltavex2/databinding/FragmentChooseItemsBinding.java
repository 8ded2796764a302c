/*
 * Holds typed references to R.layout.fragment_choose_items: a card, a progress loader, a submit
 * button and a RecyclerView. inflate loads that layout and hands the root to bind, which finds the
 * four views by id in order. It stores them with the root cast to ConstraintLayout. If any lookup
 * returns null, binding stops with a NullPointerException naming the first missing view's
 * resource.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentChooseItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView materialCardView;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final RecyclerView surveyRecyclerView;

  private FragmentChooseItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView materialCardView, @NonNull ProgressBar progressLoader,
      @NonNull MaterialButton submitButton, @NonNull RecyclerView surveyRecyclerView) {
    this.rootView = rootView;
    this.materialCardView = materialCardView;
    this.progressLoader = progressLoader;
    this.submitButton = submitButton;
    this.surveyRecyclerView = surveyRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false during inflation so the returned root is the layout's own top view; it is
    // added to parent afterwards only on request, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_choose_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseItemsBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    // Each lookup records its id before searching, so if progress_loader is absent the break
    // leaves id at that view even though the card was found.
    missingId: {
      id = R.id.materialCardView;
      CardView materialCardView = rootView.findViewById(R.id.materialCardView);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.progress_loader;
      ProgressBar progressLoader = rootView.findViewById(R.id.progress_loader);
      if (progressLoader == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = rootView.findViewById(R.id.submit_button);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.survey_recycler_view;
      RecyclerView surveyRecyclerView = rootView.findViewById(R.id.survey_recycler_view);
      if (surveyRecyclerView == null) {
        break missingId;
      }

      return new FragmentChooseItemsBinding((ConstraintLayout) rootView, materialCardView,
          progressLoader, submitButton, surveyRecyclerView);
    }
    // getResourceName yields the readable package:type/entry form of the failing id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
