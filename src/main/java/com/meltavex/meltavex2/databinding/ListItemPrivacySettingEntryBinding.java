/*
 * Declares the data-bound parts of a privacy-setting list item: a consent check box and the
 * BYPrivacySettingEntry variable that the layout binds. Subclasses implement setEntry, and
 * getEntry returns mEntry, which no code here assigns. The inflate and bind overloads route
 * through ViewDataBinding with the layout id, using the default component unless one is passed.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.firebase.BYPrivacySettingEntry;

public abstract class ListItemPrivacySettingEntryBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox consentCheckBox;

  /**
   * Marked Bindable so the data binding library treats entry as an observable property. It stays
   * null until subclass code stores an entry.
   */
  @Bindable
  protected BYPrivacySettingEntry mEntry;

  protected ListItemPrivacySettingEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox consentCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consentCheckBox = consentCheckBox;
  }

  /**
   * Abstract, so the concrete binding decides how a new entry updates the check box; null is
   * allowed.
   */
  public abstract void setEntry(@Nullable BYPrivacySettingEntry entry);

  @Nullable
  public BYPrivacySettingEntry getEntry() {
    return mEntry;
  }

  @NonNull
  public static ListItemPrivacySettingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers don't need to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemPrivacySettingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type of the generic inflateInternal call.
    return ViewDataBinding.<ListItemPrivacySettingEntryBinding>inflateInternal(inflater, R.layout.list_item_privacy_setting_entry, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemPrivacySettingEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemPrivacySettingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemPrivacySettingEntryBinding>inflateInternal(inflater, R.layout.list_item_privacy_setting_entry, null, false, component);
  }

  /**
   * Unlike the inflate methods, this result carries no NonNull annotation.
   */
  public static ListItemPrivacySettingEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemPrivacySettingEntryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for this layout id, so the view must come from
    // list_item_privacy_setting_entry.
    return (ListItemPrivacySettingEntryBinding)bind(component, view, R.layout.list_item_privacy_setting_entry);
  }
}
