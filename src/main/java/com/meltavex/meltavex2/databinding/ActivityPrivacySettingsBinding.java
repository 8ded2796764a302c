/*
 * Declares the data-binding class for the activity_privacy_settings layout: three action buttons,
 * a RecyclerView of privacy setting groups, and a bindable adapter variable. Every inflate and
 * bind overload supplies a binding component, DataBindingUtil's default unless one is given, and
 * delegates to ViewDataBinding. setAdapter is abstract, so how the adapter reaches the views is
 * decided by the concrete subclass that the inflation returns.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.privacy.BYPrivacySettingGroupListAdapter;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract, so instances come only from the static inflate and bind methods, never from direct
 * construction.
 */
public abstract class ActivityPrivacySettingsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton consentToAllButton;

  @NonNull
  public final MaterialButton consentToSelectionButton;

  @NonNull
  public final MaterialButton denyAllButton;

  @NonNull
  public final RecyclerView listViewPrivacySettings;

  @Bindable
  protected BYPrivacySettingGroupListAdapter mAdapter;

  /**
   * The superclass takes the binding component, the root view and the local field count, and this
   * constructor stores the four child views.
   */
  protected ActivityPrivacySettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton consentToAllButton,
      MaterialButton consentToSelectionButton, MaterialButton denyAllButton,
      RecyclerView listViewPrivacySettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consentToAllButton = consentToAllButton;
    this.consentToSelectionButton = consentToSelectionButton;
    this.denyAllButton = denyAllButton;
    this.listViewPrivacySettings = listViewPrivacySettings;
  }

  @Nullable
  public BYPrivacySettingGroupListAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setAdapter(@Nullable BYPrivacySettingGroupListAdapter adapter);

  @NonNull
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads all fill in DataBindingUtil's default component and forward to
    // the deprecated variants.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_privacy_settings under the given root and returns
    // its binding; attachToRoot is passed straight through.
    return ViewDataBinding.<ActivityPrivacySettingsBinding>inflateInternal(inflater, R.layout.activity_privacy_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityPrivacySettingsBinding>inflateInternal(inflater, R.layout.activity_privacy_settings, null, false, component);
  }

  @NonNull
  public static ActivityPrivacySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind checks the view against R.layout.activity_privacy_settings and returns
    // the base type, so the result is cast back to this class.
    return (ActivityPrivacySettingsBinding)bind(component, view, R.layout.activity_privacy_settings);
  }
}
