/*
 * Abstract data-binding base for the new file-card bottom sheet. It exposes three LinearLayout
 * rows that add a multiple-choice, a text or a vocabulary card. Inflation and binding both go
 * through ViewDataBinding with this layout resource, and overloads without a component pass
 * DataBindingUtil's default one.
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

public abstract class BottomSheetNewFilecardMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addMultipleChoiceFilecard;

  @NonNull
  public final LinearLayout addTextFilecard;

  @NonNull
  public final LinearLayout addVocabFilecard;

  protected BottomSheetNewFilecardMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addMultipleChoiceFilecard, LinearLayout addTextFilecard,
      LinearLayout addVocabFilecard) {
    // Stores the three rows passed by the subclass in final fields. The local field count goes to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.addMultipleChoiceFilecard = addMultipleChoiceFilecard;
    this.addTextFilecard = addTextFilecard;
    this.addVocabFilecard = addVocabFilecard;
  }

  @NonNull
  public static BottomSheetNewFilecardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetNewFilecardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated tree is placed under root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_new_filecard_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetNewFilecardMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetNewFilecardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the result is a detached view tree.
    return ViewDataBinding.<BottomSheetNewFilecardMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_new_filecard_menu, null, false, component);
  }

  public static BottomSheetNewFilecardMenuBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetNewFilecardMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds the view for this layout id and casts the result to this type.
    return (BottomSheetNewFilecardMenuBinding)bind(component, view, R.layout.bottom_sheet_new_filecard_menu);
  }
}
