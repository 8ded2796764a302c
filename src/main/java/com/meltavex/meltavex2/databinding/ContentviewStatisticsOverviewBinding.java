/*
 * Binds the statistics overview layout to typed view references: six pairs of a
 * BYStatisticsBeamView and a TextView, plus three summary TextViews, all under a LinearLayout
 * root. Both inflate overloads load the layout resource and pass the resulting root to bind. bind
 * looks up every child by ID in a fixed order and builds the holder only when all fifteen are
 * found; otherwise it throws. After that, callers reach the views through the public final fields
 * and the root through getRoot, and no further lookups happen.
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

/**
 * Each field is final and assigned once by the private constructor, so re-inflating the layout or
 * binding another root needs a new instance.
 */
public final class ContentviewStatisticsOverviewBinding implements ViewBinding {
  /**
   * Held as a LinearLayout because bind casts the supplied root to that type once every child
   * lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox1CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox1Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox2CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox2Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox3CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox3Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox4CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox4Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox5CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox5Textview;

  @NonNull
  public final BYStatisticsBeamView statisticsOverviewBox6CanvasView;

  @NonNull
  public final TextView statisticsOverviewBox6Textview;

  @NonNull
  public final TextView statisticsOverviewSummaryOwner;

  @NonNull
  public final TextView statisticsOverviewSummaryTotal;

  @NonNull
  public final TextView statisticsOverviewSummaryUnseen;

  /**
   * Private so that instances come only from bind, which has already checked that each argument
   * was found.
   */
  private ContentviewStatisticsOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull BYStatisticsBeamView statisticsOverviewBox1CanvasView,
      @NonNull TextView statisticsOverviewBox1Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox2CanvasView,
      @NonNull TextView statisticsOverviewBox2Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox3CanvasView,
      @NonNull TextView statisticsOverviewBox3Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox4CanvasView,
      @NonNull TextView statisticsOverviewBox4Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox5CanvasView,
      @NonNull TextView statisticsOverviewBox5Textview,
      @NonNull BYStatisticsBeamView statisticsOverviewBox6CanvasView,
      @NonNull TextView statisticsOverviewBox6Textview,
      @NonNull TextView statisticsOverviewSummaryOwner,
      @NonNull TextView statisticsOverviewSummaryTotal,
      @NonNull TextView statisticsOverviewSummaryUnseen) {
    this.rootView = rootView;
    this.statisticsOverviewBox1CanvasView = statisticsOverviewBox1CanvasView;
    this.statisticsOverviewBox1Textview = statisticsOverviewBox1Textview;
    this.statisticsOverviewBox2CanvasView = statisticsOverviewBox2CanvasView;
    this.statisticsOverviewBox2Textview = statisticsOverviewBox2Textview;
    this.statisticsOverviewBox3CanvasView = statisticsOverviewBox3CanvasView;
    this.statisticsOverviewBox3Textview = statisticsOverviewBox3Textview;
    this.statisticsOverviewBox4CanvasView = statisticsOverviewBox4CanvasView;
    this.statisticsOverviewBox4Textview = statisticsOverviewBox4Textview;
    this.statisticsOverviewBox5CanvasView = statisticsOverviewBox5CanvasView;
    this.statisticsOverviewBox5Textview = statisticsOverviewBox5Textview;
    this.statisticsOverviewBox6CanvasView = statisticsOverviewBox6CanvasView;
    this.statisticsOverviewBox6Textview = statisticsOverviewBox6Textview;
    this.statisticsOverviewSummaryOwner = statisticsOverviewSummaryOwner;
    this.statisticsOverviewSummaryTotal = statisticsOverviewSummaryTotal;
    this.statisticsOverviewSummaryUnseen = statisticsOverviewSummaryUnseen;
  }

  /**
   * Returns the same view that was passed to bind, which callers add to a hierarchy themselves
   * when they inflated without attaching.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the layout resource are not
   * applied and the view is left unattached.
   */
  @NonNull
  public static ContentviewStatisticsOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewStatisticsOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching is requested, because the inflater would otherwise
    // return the parent instead of the layout's own root. The parent is still used to build the
    // root's layout parameters, and attachment is done separately below.
    View root = inflater.inflate(R.layout.contentview_statistics_overview, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; the single-argument overload never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a root inflated elsewhere as well; findViewById searches the root and its
   * descendants, so each ID must resolve somewhere in that tree.
   */
  @NonNull
  public static ContentviewStatisticsOverviewBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names the view that was
    // not found.
    int id;
    // The labeled block is the single exit for every missing view: a failed lookup breaks out,
    // skips the constructor and falls through to the exception. Lookups run in field order, so
    // only the first missing view is reported. For example, if box1's canvas view is present but
    // box1's TextView is absent, id is still statistics_overview_box1_textview at the break, and
    // the later thirteen IDs are never checked.
    missingId: {
      id = R.id.statistics_overview_box1_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox1CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox1CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box1_textview;
      TextView statisticsOverviewBox1Textview = rootView.findViewById(id);
      if (statisticsOverviewBox1Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box2_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox2CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox2CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box2_textview;
      TextView statisticsOverviewBox2Textview = rootView.findViewById(id);
      if (statisticsOverviewBox2Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box3_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox3CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox3CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box3_textview;
      TextView statisticsOverviewBox3Textview = rootView.findViewById(id);
      if (statisticsOverviewBox3Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box4_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox4CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox4CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box4_textview;
      TextView statisticsOverviewBox4Textview = rootView.findViewById(id);
      if (statisticsOverviewBox4Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box5_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox5CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox5CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box5_textview;
      TextView statisticsOverviewBox5Textview = rootView.findViewById(id);
      if (statisticsOverviewBox5Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box6_canvas_view;
      BYStatisticsBeamView statisticsOverviewBox6CanvasView = rootView.findViewById(id);
      if (statisticsOverviewBox6CanvasView == null) {
        break missingId;
      }

      id = R.id.statistics_overview_box6_textview;
      TextView statisticsOverviewBox6Textview = rootView.findViewById(id);
      if (statisticsOverviewBox6Textview == null) {
        break missingId;
      }

      id = R.id.statistics_overview_summary_owner;
      TextView statisticsOverviewSummaryOwner = rootView.findViewById(id);
      if (statisticsOverviewSummaryOwner == null) {
        break missingId;
      }

      id = R.id.statistics_overview_summary_total;
      TextView statisticsOverviewSummaryTotal = rootView.findViewById(id);
      if (statisticsOverviewSummaryTotal == null) {
        break missingId;
      }

      id = R.id.statistics_overview_summary_unseen;
      TextView statisticsOverviewSummaryUnseen = rootView.findViewById(id);
      if (statisticsOverviewSummaryUnseen == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups have succeeded. The cast throws ClassCastException
      // if the root passed to bind is not a LinearLayout.
      return new ContentviewStatisticsOverviewBinding((LinearLayout) rootView,
          statisticsOverviewBox1CanvasView, statisticsOverviewBox1Textview,
          statisticsOverviewBox2CanvasView, statisticsOverviewBox2Textview,
          statisticsOverviewBox3CanvasView, statisticsOverviewBox3Textview,
          statisticsOverviewBox4CanvasView, statisticsOverviewBox4Textview,
          statisticsOverviewBox5CanvasView, statisticsOverviewBox5Textview,
          statisticsOverviewBox6CanvasView, statisticsOverviewBox6Textview,
          statisticsOverviewSummaryOwner, statisticsOverviewSummaryTotal,
          statisticsOverviewSummaryUnseen);
    }
    // Turns the numeric ID into its full resource name, so the exception message identifies the
    // missing view rather than showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
