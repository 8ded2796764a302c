/*
 * Holds the LinearLayout root of a "no search results" list item together with its single
 * TextView. Both inflate methods end in bind, which finds the TextView by ID and throws a
 * NullPointerException naming the ID if it is absent, so a built instance never has a null field.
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

public final class ListitemNoSearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNoSearchResults;

  private ListitemNoSearchResultsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNoSearchResults) {
    this.rootView = rootView;
    this.tvNoSearchResults = tvNoSearchResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemNoSearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemNoSearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attach is false gives the root the parent's layout params but still
    // returns the inflated view itself; if attaching is asked for, it happens on the next line.
    View root = inflater.inflate(R.layout.listitem_no_search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemNoSearchResultsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvNoSearchResults;
      TextView tvNoSearchResults = rootView.findViewById(id);
      if (tvNoSearchResults == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new ListitemNoSearchResultsBinding((LinearLayout) rootView, tvNoSearchResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
