/*
 * Binds the prospect statistics layout: under a LinearLayout root it holds a LinearLayout grid, a
 * BYStatisticsVerticalScroller and two TextViews. inflate loads the layout and hands its root to
 * bind. bind finds the four children by ID in order and constructs the holder only if all of them
 * are present. Otherwise it throws a NullPointerException carrying the resource name of the first
 * missing ID.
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
import com.meltavex.meltavex2.ui.statistics.BYStatisticsVerticalScroller;

public final class ContentviewStatisticsProspectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout statisticsGridProspect;

  @NonNull
  public final BYStatisticsVerticalScroller statisticsGridScroller;

  @NonNull
  public final TextView statisticsProspectText;

  @NonNull
  public final TextView statisticsTextXAxis;

  private ContentviewStatisticsProspectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout statisticsGridProspect,
      @NonNull BYStatisticsVerticalScroller statisticsGridScroller,
      @NonNull TextView statisticsProspectText, @NonNull TextView statisticsTextXAxis) {
    this.rootView = rootView;
    this.statisticsGridProspect = statisticsGridProspect;
    this.statisticsGridScroller = statisticsGridScroller;
    this.statisticsProspectText = statisticsProspectText;
    this.statisticsTextXAxis = statisticsTextXAxis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsProspectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsProspectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here. Attaching is done below so that the
    // returned root is the layout's own root, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.contentview_statistics_prospect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsProspectBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the error. If the grid is found but the scroller is not, the break
    // leaves id at statistics_grid_scroller and the remaining two lookups are skipped.
    missingId: {
      id = R.id.statistics_grid_prospect;
      LinearLayout statisticsGridProspect = rootView.findViewById(id);
      if (statisticsGridProspect == null) {
        break missingId;
      }

      id = R.id.statistics_grid_scroller;
      BYStatisticsVerticalScroller statisticsGridScroller = rootView.findViewById(id);
      if (statisticsGridScroller == null) {
        break missingId;
      }

      id = R.id.statistics_prospect_text;
      TextView statisticsProspectText = rootView.findViewById(id);
      if (statisticsProspectText == null) {
        break missingId;
      }

      id = R.id.statistics_text_x_axis;
      TextView statisticsTextXAxis = rootView.findViewById(id);
      if (statisticsTextXAxis == null) {
        break missingId;
      }

      // Runs only when all four children exist. The root must itself be a LinearLayout, or this
      // cast throws ClassCastException.
      return new ContentviewStatisticsProspectBinding((LinearLayout) rootView,
          statisticsGridProspect, statisticsGridScroller, statisticsProspectText,
          statisticsTextXAxis);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
