/*
 * Declares the data-binding holder for one row of R.layout.fragment_category_list_item: two text
 * views, a checkbox, icon and menu images and the row's content layout. It also holds a bindable
 * BYCategoryDataModel that the row's expressions read. Its static inflate and bind overloads
 * delegate to ViewDataBinding with this layout's id, using the default binding component unless
 * one is passed. FragmentCategoryListItemBindingImpl fills the fields and implements setCategory
 * so that a new model rebinds the row.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel;

public abstract class FragmentCategoryListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView categoriesListitemTopTextview;

  @NonNull
  public final ConstraintLayout categoryListItemContentView;

  @NonNull
  public final TextView categriesListitemBottomTextview;

  @NonNull
  public final CheckBox checkboxCategory;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemMenu;

  /**
   * The row's current model; it stays null until setCategory is called, and getCategory returns it
   * unchanged.
   */
  @Bindable
  protected BYCategoryDataModel mCategory;

  protected FragmentCategoryListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView categoriesListitemTopTextview,
      ConstraintLayout categoryListItemContentView, TextView categriesListitemBottomTextview,
      CheckBox checkboxCategory, ImageView itemIcon, ImageView itemMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoriesListitemTopTextview = categoriesListitemTopTextview;
    this.categoryListItemContentView = categoryListItemContentView;
    this.categriesListitemBottomTextview = categriesListitemBottomTextview;
    this.checkboxCategory = checkboxCategory;
    this.itemIcon = itemIcon;
    this.itemMenu = itemMenu;
  }

  public abstract void setCategory(@Nullable BYCategoryDataModel category);

  @Nullable
  public BYCategoryDataModel getCategory() {
    return mCategory;
  }

  @NonNull
  public static FragmentCategoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root lets the row take layout params from a parent such as a RecyclerView, while
    // attachToRoot decides whether it is added there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding created for it, typed by the
    // explicit type argument.
    return ViewDataBinding.<FragmentCategoryListItemBinding>inflateInternal(inflater, R.layout.fragment_category_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCategoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCategoryListItemBinding>inflateInternal(inflater, R.layout.fragment_category_list_item, null, false, component);
  }

  public static FragmentCategoryListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCategoryListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the generic binding returned for this layout id to the row binding type.
    return (FragmentCategoryListItemBinding)bind(component, view, R.layout.fragment_category_list_item);
  }
}
