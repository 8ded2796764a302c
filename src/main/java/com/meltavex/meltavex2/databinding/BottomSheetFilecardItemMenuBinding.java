/*
 * Abstract data-binding base for the file-card item bottom sheet. It exposes edit and delete rows
 * as LinearLayouts, plus an IconTextView that shows the card's question. Inflation and binding
 * both delegate to ViewDataBinding with this layout resource, and overloads without a component
 * fill in DataBindingUtil's default.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.util.IconTextView;

public abstract class BottomSheetFilecardItemMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout deleteFilecardItem;

  @NonNull
  public final LinearLayout editFilecardItem;

  @NonNull
  public final IconTextView filecardQuestion;

  protected BottomSheetFilecardItemMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout deleteFilecardItem, LinearLayout editFilecardItem,
      IconTextView filecardQuestion) {
    // Receives the views already mapped by the subclass and stores them in final fields. The local
    // field count is passed up unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteFilecardItem = deleteFilecardItem;
    this.editFilecardItem = editFilecardItem;
    this.filecardQuestion = filecardQuestion;
  }

  @NonNull
  public static BottomSheetFilecardItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only adds the default component before delegating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFilecardItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attachment to root depends on attachToRoot; root may be null only when not attaching.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_filecard_item_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetFilecardItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFilecardItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned tree stands alone and is not attached.
    return ViewDataBinding.<BottomSheetFilecardItemMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_filecard_item_menu, null, false, component);
  }

  public static BottomSheetFilecardItemMenuBinding bind(@NonNull View view) {
    // Fills in the default component for binding an inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetFilecardItemMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds the given view under this layout id and casts the result to this binding type.
    return (BottomSheetFilecardItemMenuBinding)bind(component, view, R.layout.bottom_sheet_filecard_item_menu);
  }
}
