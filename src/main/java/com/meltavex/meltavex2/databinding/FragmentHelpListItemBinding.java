/*
 * Declares the binding for the help list item layout. It holds the title TextView and three
 * bindable variables (the entry, a click listener and a long-click listener), and it leaves their
 * setters to a subclass, which decides when the views refresh. The static inflate and bind
 * overloads pass R.layout.fragment_help_list_item to ViewDataBinding. When no component is given,
 * they use DataBindingUtil's default component.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.help.BYHelpClickListener;
import com.meltavex.meltavex2.ui.help.BYHelpLongClickListener;
import com.meltavex.meltavex2.ui.help.BYHelpViewModel;

public abstract class FragmentHelpListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  /**
   * Holds the item whose title is shown. It stays null until setEntry is called, and getEntry
   * returns it unchanged.
   */
  @Bindable
  protected BYHelpViewModel.Item mEntry;

  @Bindable
  protected BYHelpClickListener mClickListener;

  @Bindable
  protected BYHelpLongClickListener mLongClickListener;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The title view is supplied by the subclass,
   * which finds it in the inflated layout.
   */
  protected FragmentHelpListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  public abstract void setEntry(@Nullable BYHelpViewModel.Item entry);

  @Nullable
  public BYHelpViewModel.Item getEntry() {
    return mEntry;
  }

  public abstract void setClickListener(@Nullable BYHelpClickListener clickListener);

  @Nullable
  public BYHelpClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setLongClickListener(@Nullable BYHelpLongClickListener longClickListener);

  @Nullable
  public BYHelpLongClickListener getLongClickListener() {
    return mLongClickListener;
  }

  /**
   * Delegates to the four-argument overload, so every non-deprecated inflate path ends in
   * inflateInternal with the default component.
   */
  @NonNull
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true, the inflated view is added to root. When it is false, root may
   * still supply layout parameters.
   */
  @Deprecated
  @NonNull
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHelpListItemBinding>inflateInternal(inflater, R.layout.fragment_help_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the item view comes back detached and without parent layout
   * parameters.
   */
  @Deprecated
  @NonNull
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHelpListItemBinding>inflateInternal(inflater, R.layout.fragment_help_list_item, null, false, component);
  }

  @NonNull
  public static FragmentHelpListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes that view was inflated from fragment_help_list_item. bind resolves the
   * concrete binding for that layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentHelpListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHelpListItemBinding)bind(component, view, R.layout.fragment_help_list_item);
  }
}
