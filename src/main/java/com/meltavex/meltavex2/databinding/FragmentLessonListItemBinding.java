/*
 * Declares the binding for one lesson list row. It exposes the row's checkbox, icon, menu,
 * container and two text views as final fields and holds the bound lesson in mLesson. Static
 * inflate and bind entry points create the concrete binding for the fragment_lesson_list_item
 * layout. Subclasses supply setLesson, which has to store into mLesson for getLesson to return it.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel;

public abstract class FragmentLessonListItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkboxLesson;

  @NonNull
  public final FrameLayout interactionContainer;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemMenu;

  @NonNull
  public final ConstraintLayout lessonListItemContentView;

  @NonNull
  public final TextView lessonsListitemBottomTextview;

  @NonNull
  public final TextView lessonsListitemTopTextview;

  /**
   * Marked bindable so notifyPropertyChanged can report it; it stays null until setLesson is
   * called.
   */
  @Bindable
  protected BYLessonDataModel mLesson;

  /**
   * Only stores the views handed over by a subclass; _localFieldCount tells the base class how
   * many observed fields the subclass tracks.
   */
  protected FragmentLessonListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkboxLesson, FrameLayout interactionContainer, ImageView itemIcon,
      ImageView itemMenu, ConstraintLayout lessonListItemContentView,
      TextView lessonsListitemBottomTextview, TextView lessonsListitemTopTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxLesson = checkboxLesson;
    this.interactionContainer = interactionContainer;
    this.itemIcon = itemIcon;
    this.itemMenu = itemMenu;
    this.lessonListItemContentView = lessonListItemContentView;
    this.lessonsListitemBottomTextview = lessonsListitemBottomTextview;
    this.lessonsListitemTopTextview = lessonsListitemTopTextview;
  }

  public abstract void setLesson(@Nullable BYLessonDataModel lesson);

  @Nullable
  public BYLessonDataModel getLesson() {
    return mLesson;
  }

  /**
   * Uses the default binding component and no parent, so the row is not attached anywhere.
   */
  @NonNull
  public static FragmentLessonListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLessonListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLessonListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_lesson_list_item and returns the binding created for it.
    return ViewDataBinding.<FragmentLessonListItemBinding>inflateInternal(inflater, R.layout.fragment_lesson_list_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentLessonListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonListItemBinding>inflateInternal(inflater, R.layout.fragment_lesson_list_item, null, false, component);
  }

  /**
   * Binds an already inflated row view to this layout's binding using the default component.
   */
  public static FragmentLessonListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLessonListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLessonListItemBinding)bind(component, view, R.layout.fragment_lesson_list_item);
  }
}
