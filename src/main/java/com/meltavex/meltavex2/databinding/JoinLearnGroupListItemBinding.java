/*
 * Declares the typed view fields of the join-learn-group list item for the data binding library;
 * JoinLearnGroupListItemBindingImpl supplies the binding logic. The inflate overloads pass the
 * layout id to ViewDataBinding.inflateInternal, and the bind overloads pass it to
 * ViewDataBinding.bind. The forms without a component take one from
 * DataBindingUtil.getDefaultComponent; the forms that accept a component are deprecated.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract, so the update logic lives in the subclass; this type only fixes the public view
 * fields.
 */
public abstract class JoinLearnGroupListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText editJoinCode;

  @NonNull
  public final TextInputLayout editJoinCodeLayout;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final Button joinButton;

  /**
   * _localFieldCount is how many observable fields the subclass tracks. It is passed straight to
   * ViewDataBinding, and the Impl passes 0.
   */
  protected JoinLearnGroupListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText editJoinCode, TextInputLayout editJoinCodeLayout, ImageButton helpButton,
      Button joinButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editJoinCode = editJoinCode;
    this.editJoinCodeLayout = editJoinCodeLayout;
    this.helpButton = helpButton;
    this.joinButton = joinButton;
  }

  @NonNull
  public static JoinLearnGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so callers don't need to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JoinLearnGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type of the generic inflateInternal call.
    return ViewDataBinding.<JoinLearnGroupListItemBinding>inflateInternal(inflater, R.layout.join_learn_group_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static JoinLearnGroupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JoinLearnGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<JoinLearnGroupListItemBinding>inflateInternal(inflater, R.layout.join_learn_group_list_item, null, false, component);
  }

  /**
   * Unlike the inflate methods, this result carries no NonNull annotation.
   */
  public static JoinLearnGroupListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static JoinLearnGroupListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for this layout id, so the view must come from
    // join_learn_group_list_item.
    return (JoinLearnGroupListItemBinding)bind(component, view, R.layout.join_learn_group_list_item);
  }
}
