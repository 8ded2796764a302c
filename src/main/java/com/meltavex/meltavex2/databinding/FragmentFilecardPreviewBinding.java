/*
 * Holds typed references to the views of the fragment_filecard_preview layout and a bindable
 * ShareViewModel slot, and offers static factories that either inflate that layout or attach to a
 * view tree already inflated from it. Every inflate and bind overload ends in ViewDataBinding with
 * R.layout.fragment_filecard_preview, so the object returned is the concrete subclass the data
 * binding library maps to that layout. That subclass must implement setShareViewModel, which is
 * how the model reaches the views.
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
import androidx.viewpager2.widget.ViewPager2;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

abstract public class FragmentFilecardPreviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyFilecardHead;

  @NonNull
  public final TextView emptyLessonSub;

  @NonNull
  public final FloatingActionButton floatingActionButtonPreview;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPagerFilecardPreview;

  /**
   * Protected so the subclass can assign it in setShareViewModel and read it while binding;
   * getShareViewModel returns it as is, so it is null until a model is set.
   */
  @Bindable
  protected ShareViewModel mShareViewModel;

  /**
   * The subclass passes in views it has already located; _localFieldCount tells the base class how
   * many observable fields this layout tracks, and the five view fields are final and set only
   * here.
   */
  protected FragmentFilecardPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyFilecardHead, TextView emptyLessonSub, FloatingActionButton floatingActionButtonPreview,
      TabLayout tabLayout, ViewPager2 viewPagerFilecardPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyFilecardHead = emptyFilecardHead;
    this.emptyLessonSub = emptyLessonSub;
    this.floatingActionButtonPreview = floatingActionButtonPreview;
    this.tabLayout = tabLayout;
    this.viewPagerFilecardPreview = viewPagerFilecardPreview;
  }

  /**
   * Implementations store the model and schedule a rebind of every view whose visibility depends
   * on it.
   */
  public abstract void setShareViewModel(@Nullable ShareViewModel shareViewModel);

  @Nullable
  public ShareViewModel getShareViewModel() {
    return mShareViewModel;
  }

  @NonNull
  public static FragmentFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component registered through DataBindingUtil, which may be null
    // when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the inflated root view and the
    // caller must add the view itself.
    return ViewDataBinding.<FragmentFilecardPreviewBinding>inflateInternal(inflater, R.layout.fragment_filecard_preview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no parent layout params and is not attached
    // anywhere.
    return ViewDataBinding.<FragmentFilecardPreviewBinding>inflateInternal(inflater, R.layout.fragment_filecard_preview, null, false, component);
  }

  public static FragmentFilecardPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilecardPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view whose tree was inflated from fragment_filecard_preview; the result is cast to
    // this type.
    return (FragmentFilecardPreviewBinding)bind(component, view, R.layout.fragment_filecard_preview);
  }
}
