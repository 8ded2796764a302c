/*
 * Declares the data-binding holder for R.layout.fragment_category_list: a list, a shimmer
 * placeholder, empty-state texts, an action button and an included sort layout. It also holds the
 * bindable CategoryViewModel variable that layout expressions read. The static inflate and bind
 * overloads resolve to ViewDataBinding.inflateInternal or bind with this layout's id and a binding
 * component. The data-binding mapper then creates the concrete subclass that fills these fields
 * and implements setCategoryViewModel. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentCategoryListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView categoriesListView;

  @NonNull
  public final LinearLayout categoryShimmerLinearLayout;

  @NonNull
  public final ConstraintLayout constraintCategory;

  @NonNull
  public final TextView emptyCategoryHead;

  @NonNull
  public final TextView emptyCategorySub;

  @NonNull
  public final FloatingActionButton floatingActionButtonCategory;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayoutCategory;

  /**
   * Binding of the included sort layout; its views are reached through this nested object rather
   * than as direct fields.
   */
  @NonNull
  public final SortLayoutBinding sortCategory;

  /**
   * Last value given to setCategoryViewModel; it may be null, and getCategoryViewModel returns it
   * as is.
   */
  @Bindable
  protected CategoryViewModel mCategoryViewModel;

  /**
   * _localFieldCount is how many observable fields the subclass watches; the view arguments arrive
   * already resolved from the layout.
   */
  protected FragmentCategoryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView categoriesListView, LinearLayout categoryShimmerLinearLayout,
      ConstraintLayout constraintCategory, TextView emptyCategoryHead, TextView emptyCategorySub,
      FloatingActionButton floatingActionButtonCategory,
      ShimmerFrameLayout shimmerFrameLayoutCategory, SortLayoutBinding sortCategory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoriesListView = categoriesListView;
    this.categoryShimmerLinearLayout = categoryShimmerLinearLayout;
    this.constraintCategory = constraintCategory;
    this.emptyCategoryHead = emptyCategoryHead;
    this.emptyCategorySub = emptyCategorySub;
    this.floatingActionButtonCategory = floatingActionButtonCategory;
    this.shimmerFrameLayoutCategory = shimmerFrameLayoutCategory;
    this.sortCategory = sortCategory;
  }

  public abstract void setCategoryViewModel(@Nullable CategoryViewModel categoryViewModel);

  @Nullable
  public CategoryViewModel getCategoryViewModel() {
    return mCategoryViewModel;
  }

  @NonNull
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one; the deprecated overload does
    // the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCategoryListBinding>inflateInternal(inflater, R.layout.fragment_category_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCategoryListBinding>inflateInternal(inflater, R.layout.fragment_category_list, null, false, component);
  }

  public static FragmentCategoryListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCategoryListBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns a generic binding for this layout id, and the cast narrows it
    // to this type.
    return (FragmentCategoryListBinding)bind(component, view, R.layout.fragment_category_list);
  }
}
