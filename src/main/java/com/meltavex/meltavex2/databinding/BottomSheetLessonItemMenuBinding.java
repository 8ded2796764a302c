/*
 * Abstract data-binding base for the lesson item bottom sheet. It exposes a TextView for the
 * lesson name and three LinearLayout rows for edit, delete and share. Every factory delegates to
 * ViewDataBinding using this layout resource. The overloads without a component use
 * DataBindingUtil's default one.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

public abstract class BottomSheetLessonItemMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout deleteLessonItem;

  @NonNull
  public final LinearLayout editLessonItem;

  @NonNull
  public final TextView lessonName;

  @NonNull
  public final LinearLayout shareLessonItem;

  protected BottomSheetLessonItemMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout deleteLessonItem, LinearLayout editLessonItem,
      TextView lessonName, LinearLayout shareLessonItem) {
    // The views come from the subclass's mapping, and the local field count is passed to
    // ViewDataBinding. Each field is final after this.
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteLessonItem = deleteLessonItem;
    this.editLessonItem = editLessonItem;
    this.lessonName = lessonName;
    this.shareLessonItem = shareLessonItem;
  }

  @NonNull
  public static BottomSheetLessonItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates after supplying the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetLessonItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout, adding it to root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_lesson_item_menu, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetLessonItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetLessonItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attaching, so the view is returned detached.
    return ViewDataBinding.<BottomSheetLessonItemMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_lesson_item_menu, null, false, component);
  }

  public static BottomSheetLessonItemMenuBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetLessonItemMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds the view under this layout id and casts the result back to this abstract type.
    return (BottomSheetLessonItemMenuBinding)bind(component, view, R.layout.bottom_sheet_lesson_item_menu);
  }
}
