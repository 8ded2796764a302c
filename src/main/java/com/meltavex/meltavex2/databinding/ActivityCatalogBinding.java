/*
 * Binds the activity_catalog layout, whose SlidingPaneLayout root holds a detail container, a
 * divider and a master container. bind looks these up in that order and stops at the first one
 * missing, reporting its resource name. The root is exposed twice, through getRoot and through the
 * slidingPaneLayout field, and both refer to the same object.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ActivityCatalogBinding implements ViewBinding {
  @NonNull
  private final SlidingPaneLayout rootView;

  @NonNull
  public final FragmentContainerView detailContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final FragmentContainerView masterContainer;

  /**
   * Same object as rootView, since bind assigns it from the root rather than by lookup.
   */
  @NonNull
  public final SlidingPaneLayout slidingPaneLayout;

  private ActivityCatalogBinding(@NonNull SlidingPaneLayout rootView,
      @NonNull FragmentContainerView detailContainer, @NonNull View divider,
      @NonNull FragmentContainerView masterContainer,
      @NonNull SlidingPaneLayout slidingPaneLayout) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.divider = divider;
    this.masterContainer = masterContainer;
    this.slidingPaneLayout = slidingPaneLayout;
  }

  @Override
  @NonNull
  public SlidingPaneLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so at a break it names the child that was not found.
    int id;
    missingId: {
      id = R.id.detailContainer;
      // The cast happens before the null check, so a child with this id but of another type throws
      // ClassCastException rather than the missing-view error.
      FragmentContainerView detailContainer = (FragmentContainerView) rootView.findViewById(id);
      if (detailContainer == null) {
        break missingId;
      }

      // Only checked for presence; any View type is accepted here.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.masterContainer;
      FragmentContainerView masterContainer = (FragmentContainerView) rootView.findViewById(id);
      if (masterContainer == null) {
        break missingId;
      }

      // No lookup is needed, so this field can never be the cause of a missing-view error.
      SlidingPaneLayout slidingPaneLayout = (SlidingPaneLayout) rootView;

      return new ActivityCatalogBinding((SlidingPaneLayout) rootView, detailContainer, divider,
          masterContainer, slidingPaneLayout);
    }
    // For example, if masterContainer is absent, id holds R.id.masterContainer and the message
    // ends in id/masterContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
