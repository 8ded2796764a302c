/*
 * Binds the subscription shop layout, whose ConstraintLayout root holds a TabLayout and a
 * BYNonSwipeableAndAutoViewPager. bind casts the root to serve as the main content field, then
 * finds the tabs and the pager by ID. It returns a holder only if both are found, and otherwise
 * throws naming the first missing ID.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYNonSwipeableAndAutoViewPager;
import com.google.android.material.tabs.TabLayout;

public final class ContentviewSubscriptionShopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; no lookup is done for it.
   */
  @NonNull
  public final ConstraintLayout mainSubContent;

  @NonNull
  public final TabLayout subTabs;

  @NonNull
  public final BYNonSwipeableAndAutoViewPager vpBenefits;

  private ContentviewSubscriptionShopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainSubContent, @NonNull TabLayout subTabs,
      @NonNull BYNonSwipeableAndAutoViewPager vpBenefits) {
    this.rootView = rootView;
    this.mainSubContent = mainSubContent;
    this.subTabs = subTabs;
    this.vpBenefits = vpBenefits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewSubscriptionShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewSubscriptionShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.contentview_subscription_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewSubscriptionShopBinding bind(@NonNull View rootView) {
    int id;
    // The root cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException at once. After that, a missing tab strip leaves id at sub_tabs and the
    // pager is never looked up.
    missingId: {
      // The root layout itself is the main content
      ConstraintLayout mainSubContent = (ConstraintLayout) rootView;

      id = R.id.sub_tabs;
      TabLayout subTabs = rootView.findViewById(id);
      if (subTabs == null) {
        break missingId;
      }

      id = R.id.vp_benefits;
      BYNonSwipeableAndAutoViewPager vpBenefits = rootView.findViewById(id);
      if (vpBenefits == null) {
        break missingId;
      }

      return new ContentviewSubscriptionShopBinding((ConstraintLayout) rootView, mainSubContent,
          subTabs, vpBenefits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
