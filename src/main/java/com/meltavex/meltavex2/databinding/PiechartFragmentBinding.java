/*
 * Holds the LinearLayout root of piechart_fragment and the PieChart inside it. Both inflate
 * methods inflate the layout, optionally attach it, and call bind. bind finds the chart by ID and
 * either builds the binding or throws a NullPointerException naming the missing ID.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.github.mikephil.charting.charts.PieChart;

public final class PiechartFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PieChart chart;

  private PiechartFragmentBinding(@NonNull LinearLayout rootView, @NonNull PieChart chart) {
    this.rootView = rootView;
    this.chart = chart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PiechartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PiechartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.piechart_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PiechartFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chart;
      // findViewById is generic, so the result is assigned straight to PieChart; a view with ID
      // chart of another type causes a ClassCastException here rather than taking the null branch.
      PieChart chart = rootView.findViewById(id);
      if (chart == null) {
        break missingId;
      }

      // The root is cast, not looked up; if the layout's top element is not a LinearLayout, a
      // ClassCastException is thrown.
      return new PiechartFragmentBinding((LinearLayout) rootView, chart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
