/*
 * Binds a single success block: a LinearLayout root holding two BYStatisticsBeamView children,
 * bound as the right and wrong canvas views, and a TextView. bind resolves the two canvas views,
 * takes the root itself as the block, then resolves the TextView. It constructs the holder only
 * when every lookup succeeds, and otherwise throws with the missing view's resource name.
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
import com.meltavex.meltavex2.ui.statistics.BYStatisticsBeamView;

public final class ContentviewStatisticsSuccessSingleBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYStatisticsBeamView statisticsSuccessCanvasViewRight;

  @NonNull
  public final BYStatisticsBeamView statisticsSuccessCanvasViewWrong;

  /**
   * Same object as rootView rather than a separate child. It is never looked up, so it cannot
   * trigger the missing-view error.
   */
  @NonNull
  public final LinearLayout statisticsSuccessSingleBlock;

  @NonNull
  public final TextView statisticsSuccessTextview;

  private ContentviewStatisticsSuccessSingleBlockBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamView statisticsSuccessCanvasViewRight,
      @NonNull BYStatisticsBeamView statisticsSuccessCanvasViewWrong,
      @NonNull LinearLayout statisticsSuccessSingleBlock,
      @NonNull TextView statisticsSuccessTextview) {
    this.rootView = rootView;
    this.statisticsSuccessCanvasViewRight = statisticsSuccessCanvasViewRight;
    this.statisticsSuccessCanvasViewWrong = statisticsSuccessCanvasViewWrong;
    this.statisticsSuccessSingleBlock = statisticsSuccessSingleBlock;
    this.statisticsSuccessTextview = statisticsSuccessTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsSuccessSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsSuccessSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attachment happens afterwards so bind gets
    // the layout root, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.contentview_statistics_success_single_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsSuccessSingleBlockBinding bind(@NonNull View rootView) {
    int id;
    // Only the three child lookups can break out. For example, if both canvas views exist but the
    // TextView does not, the root has already been cast and id is statistics_success_textview when
    // the exception is built. A root that is not a LinearLayout fails earlier, at the block cast,
    // with ClassCastException.
    missingId: {
      id = R.id.statistics_success_canvas_view_right;
      BYStatisticsBeamView statisticsSuccessCanvasViewRight = rootView.findViewById(id);
      if (statisticsSuccessCanvasViewRight == null) {
        break missingId;
      }

      id = R.id.statistics_success_canvas_view_wrong;
      BYStatisticsBeamView statisticsSuccessCanvasViewWrong = rootView.findViewById(id);
      if (statisticsSuccessCanvasViewWrong == null) {
        break missingId;
      }

      // The root layout itself is the single block
      LinearLayout statisticsSuccessSingleBlock = (LinearLayout) rootView;

      id = R.id.statistics_success_textview;
      TextView statisticsSuccessTextview = rootView.findViewById(id);
      if (statisticsSuccessTextview == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same reference as the block
      // field.
      return new ContentviewStatisticsSuccessSingleBlockBinding((LinearLayout) rootView,
          statisticsSuccessCanvasViewRight, statisticsSuccessCanvasViewWrong,
          statisticsSuccessSingleBlock, statisticsSuccessTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
