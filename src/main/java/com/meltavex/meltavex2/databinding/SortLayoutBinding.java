/*
 * Declares the binding for the sort row: references to its text and image views, plus static
 * factories that inflate or bind sort_layout. The layout has no variables, so a rebind in the
 * subclass only clears its dirty flags. All content of the two views comes from the code that
 * holds the binding.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Data binding for the sort row included above the category, lesson and card lists. The text
 * names the current sort and the image shows its direction.
 */
public abstract class SortLayoutBinding extends ViewDataBinding {
  /**
   * Both views are final and set once in the constructor, from the subclass's lookups by
   * sort_imageview and sort_textview ids.
   */
  @NonNull
  public final ImageView sortImageview;

  @NonNull
  public final TextView sortTextview;

  protected SortLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView sortImageview, TextView sortTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sortImageview = sortImageview;
    this.sortTextview = sortTextview;
  }

  /**
   * Forwards to the deprecated overload with the default binding component.
   */
  @NonNull
  public static SortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SortLayoutBinding>inflateInternal(inflater, R.layout.sort_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SortLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attaching, so the caller adds the returned root itself.
   */
  @NonNull
  @Deprecated
  public static SortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SortLayoutBinding>inflateInternal(inflater, R.layout.sort_layout, null, false, component);
  }

  public static SortLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only for a view that is the root of an inflated sort_layout.
   */
  @Deprecated
  public static SortLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (SortLayoutBinding)bind(component, view, R.layout.sort_layout);
  }
}
