/*
 * Holds the shop list layout's product RecyclerView and empty-state text under a LinearLayout
 * root. inflate builds the view tree and hands it to bind. bind finds both views by id and throws
 * with the missing view's resource name if either is absent.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * A view binding class for the layout/fragment_shop_list.xml file.
 */
public final class FragmentShopListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewProducts;

  @NonNull
  public final TextView shopEmptyStateView;

  private FragmentShopListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewProducts, @NonNull TextView shopEmptyStateView) {
    this.rootView = rootView;
    this.recyclerViewProducts = recyclerViewProducts;
    this.shopEmptyStateView = shopEmptyStateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds to the parent afterwards only when asked; a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_shop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.recycler_view_products;
      RecyclerView recyclerViewProducts = rootView.findViewById(id);
      if (recyclerViewProducts == null) {
        break missingId;
      }

      id = R.id.shop_empty_state_view;
      TextView shopEmptyStateView = rootView.findViewById(id);
      if (shopEmptyStateView == null) {
        break missingId;
      }

      return new FragmentShopListBinding((LinearLayout) rootView, recyclerViewProducts,
          shopEmptyStateView);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
