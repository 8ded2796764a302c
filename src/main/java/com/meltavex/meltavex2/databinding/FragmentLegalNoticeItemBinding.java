/*
 * Declares the binding for the legal-notice list item. It holds the title TextView and two
 * bindable variables, an entry and a click listener, whose setters a subclass implements. The
 * static inflate and bind overloads pass R.layout.fragment_legal_notice_item to ViewDataBinding,
 * with DataBindingUtil's default component when none is given.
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
import com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener;
import com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel;

public abstract class FragmentLegalNoticeItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  /**
   * Holds the item whose title is shown. It stays null until setEntry, and getEntry returns it
   * unchanged.
   */
  @Bindable
  protected BYLegalNoticeViewModel.Item mEntry;

  @Bindable
  protected BYLegalNoticeClickListener mClickListener;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The title view is supplied by the subclass,
   * which finds it in the inflated layout.
   */
  protected FragmentLegalNoticeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  public abstract void setEntry(@Nullable BYLegalNoticeViewModel.Item entry);

  @Nullable
  public BYLegalNoticeViewModel.Item getEntry() {
    return mEntry;
  }

  public abstract void setClickListener(@Nullable BYLegalNoticeClickListener clickListener);

  @Nullable
  public BYLegalNoticeClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Delegates to the four-argument overload with the default component, ending in inflateInternal.
   */
  @NonNull
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLegalNoticeItemBinding>inflateInternal(inflater, R.layout.fragment_legal_notice_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the item view comes back detached and without parent layout
   * parameters.
   */
  @Deprecated
  @NonNull
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLegalNoticeItemBinding>inflateInternal(inflater, R.layout.fragment_legal_notice_item, null, false, component);
  }

  @NonNull
  public static FragmentLegalNoticeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes view was inflated from fragment_legal_notice_item. bind resolves the concrete
   * binding for that layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentLegalNoticeItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLegalNoticeItemBinding)bind(component, view, R.layout.fragment_legal_notice_item);
  }
}
