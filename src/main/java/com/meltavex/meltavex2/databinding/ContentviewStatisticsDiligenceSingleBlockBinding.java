/*
 * Binds one statistics block: a LinearLayout root holding a BYStatisticsBeamViewDiligence and a
 * TextView. bind looks up the two children and fails with a NullPointerException naming the first
 * missing ID. It then wraps the root, which also serves as the statisticsSuccessSingleBlock field.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsBeamViewDiligence;

public final class ContentviewStatisticsDiligenceSingleBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYStatisticsBeamViewDiligence statisticsDiligenceCanvasViewDuration;

  @NonNull
  public final TextView statisticsDiligenceTextview;

  /**
   * Same object as rootView; bind assigns the root itself here instead of a child.
   */
  @NonNull
  public final LinearLayout statisticsSuccessSingleBlock;

  private ContentviewStatisticsDiligenceSingleBlockBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamViewDiligence statisticsDiligenceCanvasViewDuration,
      @NonNull TextView statisticsDiligenceTextview,
      @NonNull LinearLayout statisticsSuccessSingleBlock) {
    this.rootView = rootView;
    this.statisticsDiligenceCanvasViewDuration = statisticsDiligenceCanvasViewDuration;
    this.statisticsDiligenceTextview = statisticsDiligenceTextview;
    this.statisticsSuccessSingleBlock = statisticsSuccessSingleBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsDiligenceSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsDiligenceSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; with attachToParent true, a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.contentview_statistics_diligence_single_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsDiligenceSingleBlockBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path reports the ID that was not found.
    int id;
    missingId: {
      id = R.id.statistics_diligence_canvas_view_duration;
      // findViewById includes the root and its descendants. A view of another type under this ID
      // fails with ClassCastException, not the missing-ID error.
      BYStatisticsBeamViewDiligence statisticsDiligenceCanvasViewDuration = rootView.findViewById(id);
      if (statisticsDiligenceCanvasViewDuration == null) {
        break missingId;
      }

      id = R.id.statistics_diligence_textview;
      TextView statisticsDiligenceTextview = rootView.findViewById(id);
      if (statisticsDiligenceTextview == null) {
        break missingId;
      }

      // Cast after both lookups, so a root that is not a LinearLayout is only detected, as
      // ClassCastException, once the children have been found.
      LinearLayout statisticsSuccessSingleBlock = (LinearLayout) rootView;

      return new ContentviewStatisticsDiligenceSingleBlockBinding((LinearLayout) rootView,
          statisticsDiligenceCanvasViewDuration, statisticsDiligenceTextview,
          statisticsSuccessSingleBlock);
    }
    // Reached only by a break, with id naming either the beam view or the text view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
