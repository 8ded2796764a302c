/*
 * Gives typed access to the five child views of a shop product list item under its
 * ConstraintLayout root. Both inflate methods lead into bind, which resolves the children one at a
 * time in a fixed order and stops at the first absent ID. Because it stops there, the exception
 * names only that first gap even when several views are missing. A successful bind returns an
 * object whose fields are all final and non-null.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemShopProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final ProgressBar progressBarLoadImage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  private ListitemShopProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPurchase, @NonNull ImageView ivProduct,
      @NonNull ProgressBar progressBarLoadImage, @NonNull TextView tvTitle,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.btnPurchase = btnPurchase;
    this.ivProduct = ivProduct;
    this.progressBarLoadImage = progressBarLoadImage;
    this.tvTitle = tvTitle;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemShopProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemShopProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params here, but attach stays false so the returned view is the
    // product root and not the parent; attaching is a separate step.
    View root = inflater.inflate(R.layout.listitem_shop_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemShopProductBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order btn_purchase, iv_product, progress_bar_load_image, tv_title,
    // view_switcher. For example, if both iv_product and tv_title were absent, the block breaks at
    // iv_product and only that name reaches the message.
    missingId: {
      id = R.id.btn_purchase;
      Button btnPurchase = rootView.findViewById(id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.iv_product;
      ImageView ivProduct = rootView.findViewById(id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.progress_bar_load_image;
      ProgressBar progressBarLoadImage = rootView.findViewById(id);
      if (progressBarLoadImage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_switcher;
      ViewSwitcher viewSwitcher = rootView.findViewById(id);
      if (viewSwitcher == null) {
        break missingId;
      }

      return new ListitemShopProductBinding((ConstraintLayout) rootView, btnPurchase, ivProduct,
          progressBarLoadImage, tvTitle, viewSwitcher);
    }
    // This line is reached only through a break, and at that point id holds the last ID tried, the
    // one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
