/*
 * Wraps the contentview_home_piechart layout in an object whose final fields point at its required
 * child views. Either inflate overload builds the view tree from the layout resource and passes
 * its root to bind. bind finds each child by id under that root and checks it, then calls the
 * private constructor only if all three were found. A missing child ends in a NullPointerException
 * naming its resource id, so a returned instance never holds a null field.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYPieChartNumberpicker;

/**
 * LinearLayout, consisting of following views:
 *  - BYPieChartNumberpicker (np_categories)
 *  - ViewPager              (vp_pie_charts)
 *  - PagerTabStrip          (vp_pie_pager_tab_strip)
 */
public final class ContentviewHomePiechartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYPieChartNumberpicker npCategories;

  @NonNull
  public final ViewPager vpPieCharts;

  @NonNull
  public final PagerTabStrip vpPiePagerTabStrip;

  private ContentviewHomePiechartBinding(@NonNull LinearLayout rootView,
      @NonNull BYPieChartNumberpicker npCategories, @NonNull ViewPager vpPieCharts,
      @NonNull PagerTabStrip vpPiePagerTabStrip) {
    this.rootView = rootView;
    this.npCategories = npCategories;
    this.vpPieCharts = vpPieCharts;
    this.vpPiePagerTabStrip = vpPiePagerTabStrip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewHomePiechartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build LayoutParams for the layout's root, so its layout_
    // attributes take effect only once a caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewHomePiechartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent then only supplies
    // LayoutParams, and the inflater returns the layout's own root, which bind needs. With true it
    // would return the parent instead.
    View root = inflater.inflate(R.layout.contentview_home_piechart, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewHomePiechartBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.np_categories;
      BYPieChartNumberpicker npCategories = rootView.findViewById(id);
      if (npCategories == null) {
        break missingId;
      }

      id = R.id.vp_pie_charts;
      ViewPager vpPieCharts = rootView.findViewById(id);
      if (vpPieCharts == null) {
        break missingId;
      }

      id = R.id.vp_pie_pager_tab_strip;
      PagerTabStrip vpPiePagerTabStrip = rootView.findViewById(id);
      if (vpPiePagerTabStrip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout, for
      // example when bind is called on a child view instead of the layout root.
      return new ContentviewHomePiechartBinding((LinearLayout) rootView, npCategories,
          vpPieCharts, vpPiePagerTabStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so when several views are missing only the first in that order
    // is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
