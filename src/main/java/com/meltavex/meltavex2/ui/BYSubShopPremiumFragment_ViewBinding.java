/*
 * Binds the premium fragment's views from a root view and sends clicks on the three option buttons
 * to the fragment's purchase method. The constructor looks up each view by id: required lookups
 * throw if the view is missing or has another type, while the view pager and image viewer header
 * are optional and may be left null. Each button is also kept in a private field, so unbind can
 * detach its click listener after the fragment's own fields are cleared. The binding can be
 * cleared only once, because a second unbind throws.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYSubShopPremiumFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind. Null means the bindings were already cleared.
   */
  private BYSubShopPremiumFragment target;

  /**
   * Keeps the first option button so unbind can remove its listener even after the fragment's
   * btnOption1 field is nulled.
   */
  private View view7f0a0081;

  private View view7f0a0082;

  private View view7f0a0083;

  public BYSubShopPremiumFragment_ViewBinding(final BYSubShopPremiumFragment target, View source) {
    this.target = target;

    View view;
    target.benefitsHeaderTextView = Utils.findRequiredViewAsType(source, R.id.tv_benefits_header, "field 'benefitsHeaderTextView'", TextView.class);
    target.tvPremiumSubheading = Utils.findRequiredViewAsType(source, R.id.tv_premium_subheading, "field 'tvPremiumSubheading'", TextView.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.iv_background_benefits, "field 'backgroundImageView'", ImageView.class);
    // The view is fetched once and then cast, so the same instance serves both as the fragment
    // field and as the click source. The description string only appears in the error raised when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_option1, "field 'btnOption1' and method 'purchase'");
    target.btnOption1 = Utils.castView(view, R.id.btn_option1, "field 'btnOption1'", Button.class);
    view7f0a0081 = view;
    // A debouncing listener drops a click that follows another too quickly, so a fast double tap
    // should not start two purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons call the same purchase method with the clicked view, so purchase must
        // tell the options apart by that view.
        target.purchase(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_option2, "field 'btnOption2' and method 'purchase'");
    target.btnOption2 = Utils.castView(view, R.id.btn_option2, "field 'btnOption2'", Button.class);
    view7f0a0082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchase(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_option3, "field 'btnOption3' and method 'purchase'");
    target.btnOption3 = Utils.castView(view, R.id.btn_option3, "field 'btnOption3'", Button.class);
    view7f0a0083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchase(p0);
      }
    });
    target.tvOption1 = Utils.findRequiredViewAsType(source, R.id.tv_option1, "field 'tvOption1'", TextView.class);
    target.tvOption2 = Utils.findRequiredViewAsType(source, R.id.tv_option2, "field 'tvOption2'", TextView.class);
    target.tvOption3 = Utils.findRequiredViewAsType(source, R.id.tv_option3, "field 'tvOption3'", TextView.class);
    // Optional lookup, so it yields null when the layout has no such view. Fragment code must
    // check for null before using it.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.vp_premium_benefits, "field 'viewPager'", BYNonSwipeableAndAutoViewPager.class);
    target.tvImageViewerHeader = Utils.findOptionalViewAsType(source, R.id.tv_image_view_header, "field 'tvImageViewerHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    BYSubShopPremiumFragment target = this.target;
    // Guards against a second unbind, because the target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.benefitsHeaderTextView = null;
    target.tvPremiumSubheading = null;
    target.backgroundImageView = null;
    target.btnOption1 = null;
    target.btnOption2 = null;
    target.btnOption3 = null;
    target.tvOption1 = null;
    target.tvOption2 = null;
    target.tvOption3 = null;
    target.viewPager = null;
    target.tvImageViewerHeader = null;

    // The listeners are removed through the privately kept references, since the fragment's button
    // fields were already nulled above.
    view7f0a0081.setOnClickListener(null);
    view7f0a0081 = null;
    view7f0a0082.setOnClickListener(null);
    view7f0a0082 = null;
    view7f0a0083.setOnClickListener(null);
    view7f0a0083 = null;
  }
}
