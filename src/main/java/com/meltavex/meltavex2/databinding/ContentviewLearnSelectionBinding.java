/*
 * Wraps the contentview_learn_selection layout, whose ConstraintLayout root also serves as the
 * mainContent field, together with a tab bar and a pager found by id. The inflate overloads build
 * the tree and hand its root to bind. bind returns a holder only when both children exist, and
 * otherwise throws a NullPointerException naming the missing id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.R;
import com.google.android.material.tabs.TabLayout;

public final class ContentviewLearnSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  private ContentviewLearnSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainContent, @NonNull TabLayout tabs,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLearnSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLearnSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's root rather than parent, which
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.contentview_learn_selection, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLearnSelectionBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // mainContent needs no lookup because the root itself is that view, so mainContent and
      // getRoot() are the same object. A root that is not a ConstraintLayout fails here with
      // ClassCastException, before any id is checked.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ContentviewLearnSelectionBinding((ConstraintLayout) rootView, mainContent,
          tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only tabs or view_pager can be named here, since mainContent is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
