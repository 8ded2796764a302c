/*
 * Declares the binding for the layout fragment_sublesson_filecard_list. It holds final references
 * to the layout's constraint root, RecyclerView, two empty-state TextViews, floating action button
 * and shimmer container with its inner LinearLayout. It also holds the nested SortLayoutBinding
 * and one bindable ShareViewModel variable. Callers get an instance through the static inflate or
 * bind methods, which pass the layout id to the ViewDataBinding helpers. The abstract
 * setShareViewModel leaves it to a subclass to record the model and schedule the rebind that
 * updates those views.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentSublessonFilecardListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintSublesson;

  @NonNull
  public final RecyclerView dataListView;

  @NonNull
  public final TextView emptyDataHead;

  @NonNull
  public final TextView emptyDataSub;

  @NonNull
  public final FloatingActionButton floatingActionButtonSublesson;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayoutSublessonFilecard;

  /**
   * Unlike the other fields this is a nested binding for an included layout, so its view is
   * reached through sortSublesson.getRoot() rather than directly.
   */
  @NonNull
  public final SortLayoutBinding sortSublesson;

  @NonNull
  public final LinearLayout sublessonFilecardShimmerLinearLayout;

  /**
   * Stays null until setShareViewModel is called; getShareViewModel only reads it back and never
   * triggers a bind.
   */
  @Bindable
  protected ShareViewModel mShareViewModel;

  /**
   * Receives views the subclass has already located and stores them without checks;
   * _localFieldCount tells the base class how many observable slots the subclass registers.
   */
  protected FragmentSublessonFilecardListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintSublesson, RecyclerView dataListView,
      TextView emptyDataHead, TextView emptyDataSub,
      FloatingActionButton floatingActionButtonSublesson,
      ShimmerFrameLayout shimmerFrameLayoutSublessonFilecard, SortLayoutBinding sortSublesson,
      LinearLayout sublessonFilecardShimmerLinearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintSublesson = constraintSublesson;
    this.dataListView = dataListView;
    this.emptyDataHead = emptyDataHead;
    this.emptyDataSub = emptyDataSub;
    this.floatingActionButtonSublesson = floatingActionButtonSublesson;
    this.shimmerFrameLayoutSublessonFilecard = shimmerFrameLayoutSublessonFilecard;
    this.sortSublesson = sortSublesson;
    this.sublessonFilecardShimmerLinearLayout = sublessonFilecardShimmerLinearLayout;
  }

  /**
   * Declared abstract so the concrete binding decides how a new model is recorded and when the
   * views are refreshed; null is an accepted argument.
   */
  public abstract void setShareViewModel(@Nullable ShareViewModel ShareViewModel);

  @Nullable
  public ShareViewModel getShareViewModel() {
    return mShareViewModel;
  }

  @NonNull
  public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSublessonFilecardListBinding>inflateInternal(inflater, R.layout.fragment_sublesson_filecard_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSublessonFilecardListBinding>inflateInternal(inflater, R.layout.fragment_sublesson_filecard_list, null, false, component);
  }

  @NonNull
  public static FragmentSublessonFilecardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSublessonFilecardListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSublessonFilecardListBinding)bind(component, view, R.layout.fragment_sublesson_filecard_list);
  }
}
