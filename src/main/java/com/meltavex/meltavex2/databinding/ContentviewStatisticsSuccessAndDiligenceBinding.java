/*
 * Binds the success-and-diligence statistics layout. Under a LinearLayout root it holds a
 * LinearLayout grid, a BYStatisticsHorizontalScroller, a Spinner, a summary owner TextView and two
 * axis labels, the Y-axis one being a BYVerticalTextView. inflate loads the layout, optionally
 * attaches it to a parent, and passes the root to bind. bind resolves all six children by ID
 * before constructing the holder, so an instance never exists with a missing view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsHorizontalScroller;
import com.meltavex.meltavex2.ui.statistics.BYVerticalTextView;

public final class ContentviewStatisticsSuccessAndDiligenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout statisticsGrid;

  @NonNull
  public final BYStatisticsHorizontalScroller statisticsGridScroller;

  /**
   * bind only finds the Spinner and does not configure it; adapters and listeners are set by
   * whoever holds this binding.
   */
  @NonNull
  public final Spinner statisticsPeriodSpinner;

  @NonNull
  public final TextView statisticsSummaryOwner;

  @NonNull
  public final TextView statisticsTextXAxis;

  @NonNull
  public final BYVerticalTextView statisticsTextYAxis;

  private ContentviewStatisticsSuccessAndDiligenceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout statisticsGrid,
      @NonNull BYStatisticsHorizontalScroller statisticsGridScroller,
      @NonNull Spinner statisticsPeriodSpinner, @NonNull TextView statisticsSummaryOwner,
      @NonNull TextView statisticsTextXAxis, @NonNull BYVerticalTextView statisticsTextYAxis) {
    this.rootView = rootView;
    this.statisticsGrid = statisticsGrid;
    this.statisticsGridScroller = statisticsGridScroller;
    this.statisticsPeriodSpinner = statisticsPeriodSpinner;
    this.statisticsSummaryOwner = statisticsSummaryOwner;
    this.statisticsTextXAxis = statisticsTextXAxis;
    this.statisticsTextYAxis = statisticsTextYAxis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewStatisticsSuccessAndDiligenceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsSuccessAndDiligenceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attachment happens afterwards so bind
    // receives the layout root, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.contentview_statistics_success_and_diligence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewStatisticsSuccessAndDiligenceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: grid, scroller, spinner, owner, X axis, Y axis. The first one not
    // found breaks out with id still set to its ID. For example, a layout lacking both axis views
    // reports only statistics_text_x_axis.
    missingId: {
      id = R.id.statistics_grid;
      LinearLayout statisticsGrid = rootView.findViewById(id);
      if (statisticsGrid == null) {
        break missingId;
      }

      id = R.id.statistics_grid_scroller;
      BYStatisticsHorizontalScroller statisticsGridScroller = rootView.findViewById(id);
      if (statisticsGridScroller == null) {
        break missingId;
      }

      id = R.id.statistics_period_spinner;
      Spinner statisticsPeriodSpinner = rootView.findViewById(id);
      if (statisticsPeriodSpinner == null) {
        break missingId;
      }

      id = R.id.statistics_summary_owner;
      TextView statisticsSummaryOwner = rootView.findViewById(id);
      if (statisticsSummaryOwner == null) {
        break missingId;
      }

      id = R.id.statistics_text_x_axis;
      TextView statisticsTextXAxis = rootView.findViewById(id);
      if (statisticsTextXAxis == null) {
        break missingId;
      }

      id = R.id.statistics_text_y_axis;
      BYVerticalTextView statisticsTextYAxis = rootView.findViewById(id);
      if (statisticsTextYAxis == null) {
        break missingId;
      }

      // Reached only when all six children exist. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ContentviewStatisticsSuccessAndDiligenceBinding((LinearLayout) rootView,
          statisticsGrid, statisticsGridScroller, statisticsPeriodSpinner, statisticsSummaryOwner,
          statisticsTextXAxis, statisticsTextYAxis);
    }
    // The exception message carries the resource name rather than the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
