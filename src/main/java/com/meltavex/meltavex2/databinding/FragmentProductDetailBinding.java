/*
 * Holds direct references to the product detail layout's views: a divider, an included shop
 * product row with its own binding, and a web view, all under a ConstraintLayout root. The inflate
 * overloads inflate the layout and pass it to bind. bind looks up each view by id and throws with
 * the resource name of the first one it cannot find.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * A view binding class for the layout/fragment_product_detail.xml file.
 */
public final class FragmentProductDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ListitemShopProductBinding shopProduct;

  @NonNull
  public final WebView webviewProduct;

  private FragmentProductDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ListitemShopProductBinding shopProduct,
      @NonNull WebView webviewProduct) {
    this.rootView = rootView;
    this.divider = divider;
    this.shopProduct = shopProduct;
    this.webviewProduct = webviewProduct;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching happens below through addView, so a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding that view's id, so the exception names
    // exactly the missing view; lookups run in the order divider, shop_product, webview_product.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.shop_product;
      View shopProduct = rootView.findViewById(id);
      if (shopProduct == null) {
        break missingId;
      }
      // The include is wrapped in its own binding before the web view is checked.
      ListitemShopProductBinding binding_shopProduct = ListitemShopProductBinding.bind(shopProduct);

      id = R.id.webview_product;
      WebView webviewProduct = rootView.findViewById(id);
      if (webviewProduct == null) {
        break missingId;
      }

      // The root has to be a ConstraintLayout, otherwise this cast throws.
      return new FragmentProductDetailBinding((ConstraintLayout) rootView, divider,
          binding_shopProduct, webviewProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
