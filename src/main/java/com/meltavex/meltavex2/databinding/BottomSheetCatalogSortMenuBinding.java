/*
 * Abstract data-binding base for the catalog sort bottom sheet. It exposes three LinearLayout rows
 * (last modified, name, order id), each paired with an ImageView. Every static factory ends in
 * ViewDataBinding's inflateInternal or bind for the same layout resource. The overloads without a
 * component supply DataBindingUtil's default one.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

public abstract class BottomSheetCatalogSortMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lastModified;

  @NonNull
  public final ImageView lastModifiedImageview;

  @NonNull
  public final LinearLayout name;

  @NonNull
  public final ImageView nameImageview;

  @NonNull
  public final LinearLayout orderId;

  @NonNull
  public final ImageView orderIdImageview;

  /**
   * The fields are final and set only here. The subclass passes the views it mapped and its own
   * count of observed local fields.
   */
  protected BottomSheetCatalogSortMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout lastModified, ImageView lastModifiedImageview,
      LinearLayout name, ImageView nameImageview, LinearLayout orderId,
      ImageView orderIdImageview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lastModified = lastModified;
    this.lastModifiedImageview = lastModifiedImageview;
    this.name = name;
    this.nameImageview = nameImageview;
    this.orderId = orderId;
    this.orderIdImageview = orderIdImageview;
  }

  @NonNull
  public static BottomSheetCatalogSortMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCatalogSortMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Whether the inflated tree is attached to root follows attachToRoot.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_catalog_sort_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetCatalogSortMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCatalogSortMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the sheet's root gets no layout parameters from a
    // container.
    return ViewDataBinding.<BottomSheetCatalogSortMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_catalog_sort_menu, null, false, component);
  }

  public static BottomSheetCatalogSortMenuBinding bind(@NonNull View view) {
    // Same lookup as the overload below, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetCatalogSortMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view against this layout id and casts the result to this type.
    return (BottomSheetCatalogSortMenuBinding)bind(component, view, R.layout.bottom_sheet_catalog_sort_menu);
  }
}
