/*
 * Binds a single prospect block layout whose LinearLayout root contains a
 * BYStatisticsBeamViewProspect and a TextView. bind looks up those two children by ID, reuses the
 * root itself as the block field, and builds the holder. A missing child ends in a
 * NullPointerException that names its resource.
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
import com.meltavex.meltavex2.ui.statistics.BYStatisticsBeamViewProspect;

public final class ContentviewStatisticsProspectSingleBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYStatisticsBeamViewProspect statisticsProspect;

  @NonNull
  public final TextView statisticsProspectText;

  /**
   * Same object as rootView, not a separate child, so changes made through either field affect the
   * one view.
   */
  @NonNull
  public final LinearLayout statisticsSuccessSingleBlock;

  private ContentviewStatisticsProspectSingleBlockBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamViewProspect statisticsProspect,
      @NonNull TextView statisticsProspectText,
      @NonNull LinearLayout statisticsSuccessSingleBlock) {
    this.rootView = rootView;
    this.statisticsProspect = statisticsProspect;
    this.statisticsProspectText = statisticsProspectText;
    this.statisticsSuccessSingleBlock = statisticsSuccessSingleBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsProspectSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsProspectSingleBlockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contentview_statistics_prospect_single_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsProspectSingleBlockBinding bind(@NonNull View rootView) {
    int id;
    // Only the two child lookups can break out, because the block field needs no lookup. For
    // example, a layout lacking the TextView leaves id at statistics_prospect_text, and the
    // message names that resource.
    missingId: {
      id = R.id.statistics_prospect;
      BYStatisticsBeamViewProspect statisticsProspect = rootView.findViewById(id);
      if (statisticsProspect == null) {
        break missingId;
      }

      id = R.id.statistics_prospect_text;
      TextView statisticsProspectText = rootView.findViewById(id);
      if (statisticsProspectText == null) {
        break missingId;
      }

      // The root layout itself is the single block
      LinearLayout statisticsSuccessSingleBlock = (LinearLayout) rootView;

      // A root that is not a LinearLayout fails the cast above with ClassCastException, not
      // through the missing-view message.
      return new ContentviewStatisticsProspectSingleBlockBinding((LinearLayout) rootView,
          statisticsProspect, statisticsProspectText, statisticsSuccessSingleBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
