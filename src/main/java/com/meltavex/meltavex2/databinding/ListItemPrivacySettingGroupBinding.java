/*
 * Declares the binding for a privacy setting group row: two public text views, the group and the
 * entries adapter as bindable state, and static factories that inflate or bind
 * list_item_privacy_setting_group. The setters are abstract, and the Impl subclass stores each
 * value, marks it dirty and requests a rebind. Its executeBindings then writes the description and
 * hands the adapter to the nested list. The getters read the same protected fields, so they return
 * whatever was last set, or null.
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
import com.meltavex.meltavex2.firebase.BYPrivacySettingGroup;
import com.meltavex.meltavex2.ui.privacy.BYPrivacySettingEntryListAdapter;

/**
 * Data binding for one privacy setting group: its title, its description and the nested list of
 * entries, which shows whatever entriesAdapter is set.
 */
public abstract class ListItemPrivacySettingGroupBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Read by the subclass's executeBindings, and while it is null the description text is left
   * unchanged.
   */
  @Bindable
  protected BYPrivacySettingGroup mGroup;

  /**
   * Passed as it is to the nested RecyclerView on a rebind, so null removes the list's adapter.
   */
  @Bindable
  protected BYPrivacySettingEntryListAdapter mEntriesAdapter;

  /**
   * The subclass passes 0 for _localFieldCount because it observes no fields.
   */
  protected ListItemPrivacySettingGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView description, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.title = title;
  }

  public abstract void setGroup(@Nullable BYPrivacySettingGroup group);

  @Nullable
  public BYPrivacySettingGroup getGroup() {
    return mGroup;
  }

  public abstract void setEntriesAdapter(@Nullable BYPrivacySettingEntryListAdapter entriesAdapter);

  @Nullable
  public BYPrivacySettingEntryListAdapter getEntriesAdapter() {
    return mEntriesAdapter;
  }

  /**
   * Uses the default binding component, and attachToRoot decides whether the inflated row is added
   * to root.
   */
  @NonNull
  public static ListItemPrivacySettingGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemPrivacySettingGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemPrivacySettingGroupBinding>inflateInternal(inflater, R.layout.list_item_privacy_setting_group, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemPrivacySettingGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemPrivacySettingGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemPrivacySettingGroupBinding>inflateInternal(inflater, R.layout.list_item_privacy_setting_group, null, false, component);
  }

  /**
   * view must be the root of an inflated list_item_privacy_setting_group layout, because the
   * result is cast to this type.
   */
  public static ListItemPrivacySettingGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemPrivacySettingGroupBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ListItemPrivacySettingGroupBinding)bind(component, view, R.layout.list_item_privacy_setting_group);
  }
}
