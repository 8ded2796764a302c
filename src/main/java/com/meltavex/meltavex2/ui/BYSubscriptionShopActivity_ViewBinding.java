/*
 * Binds the subscription activity's pager and tab layout, either from the window's decor view or
 * from a given root. Both lookups are required and throw if a view is missing. unbind nulls both
 * fields and throws if it is called a second time.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;
import com.google.android.material.tabs.TabLayout;

public class BYSubscriptionShopActivity_ViewBinding implements Unbinder {
  private BYSubscriptionShopActivity target;

  public BYSubscriptionShopActivity_ViewBinding(BYSubscriptionShopActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public BYSubscriptionShopActivity_ViewBinding(BYSubscriptionShopActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_benefits, "field 'viewPager'", BYNonSwipeableAndAutoViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sub_tabs, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BYSubscriptionShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.mTabLayout = null;
  }
}
