/*
 * Abstract data-binding base for the category item bottom sheet. It exposes a TextView for the
 * category name and two LinearLayout rows for the edit and delete actions. All factories route to
 * ViewDataBinding's inflateInternal or bind with this layout resource, and the component-less
 * overloads pass DataBindingUtil's default component.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

public abstract class BottomSheetCategoryItemMenuBinding extends ViewDataBinding {
  @NonNull
  public final TextView categoryName;

  @NonNull
  public final LinearLayout deleteCategoryItem;

  @NonNull
  public final LinearLayout editCategoryItem;

  protected BottomSheetCategoryItemMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView categoryName, LinearLayout deleteCategoryItem,
      LinearLayout editCategoryItem) {
    // The subclass supplies the mapped views and its number of observed local fields. The fields
    // are final once assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryName = categoryName;
    this.deleteCategoryItem = deleteCategoryItem;
    this.editCategoryItem = editCategoryItem;
  }

  @NonNull
  public static BottomSheetCategoryItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCategoryItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout under root, attaching it only when attachToRoot is
    // true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_category_item_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetCategoryItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetCategoryItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so nothing is attached and no container layout parameters apply.
    return ViewDataBinding.<BottomSheetCategoryItemMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_category_item_menu, null, false, component);
  }

  public static BottomSheetCategoryItemMenuBinding bind(@NonNull View view) {
    // Uses the default component for binding an existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetCategoryItemMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for the given view using this layout id, then casts it to this type.
    return (BottomSheetCategoryItemMenuBinding)bind(component, view, R.layout.bottom_sheet_category_item_menu);
  }
}
