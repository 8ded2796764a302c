/*
 * Exposes typed, non-null references to the views of fragment_glossary, among them a search field,
 * a toggle group with two mode buttons, a shimmer placeholder with its inner layout, the result
 * list, a no-results text, a fragment container, a divider and the sliding pane layout. It
 * declares no bindable variables, so once built the object only hands out these views and never
 * changes them. All inflate and bind overloads end in ViewDataBinding with
 * R.layout.fragment_glossary, which yields the concrete subclass for that layout.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.meltavex.meltavex2.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

abstract public class FragmentGlossaryBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton fullTextModeButton;

  @NonNull
  public final LinearLayout glossaryLinearShimmerLayout;

  @NonNull
  public final RecyclerView glossaryRecyclerView;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final SearchView searchGlossary;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final SlidingPaneLayout slidingPaneLayout;

  @NonNull
  public final MaterialButton termModeButton;

  @NonNull
  public final MaterialButtonToggleGroup toggleButtonGroup;

  @NonNull
  public final TextView tvNoSearchResults;

  /**
   * The subclass passes in views it has already located, in this fixed parameter order; each field
   * is final and set only here, so a layout change must update the parameters and the subclass's
   * slot casts together.
   */
  protected FragmentGlossaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, MaterialButton fullTextModeButton, LinearLayout glossaryLinearShimmerLayout,
      RecyclerView glossaryRecyclerView, FragmentContainerView navHostFragment,
      SearchView searchGlossary, ShimmerFrameLayout shimmerLayout, SlidingPaneLayout slidingPaneLayout,
      MaterialButton termModeButton, MaterialButtonToggleGroup toggleButtonGroup,
      TextView tvNoSearchResults) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.fullTextModeButton = fullTextModeButton;
    this.glossaryLinearShimmerLayout = glossaryLinearShimmerLayout;
    this.glossaryRecyclerView = glossaryRecyclerView;
    this.navHostFragment = navHostFragment;
    this.searchGlossary = searchGlossary;
    this.shimmerLayout = shimmerLayout;
    this.slidingPaneLayout = slidingPaneLayout;
    this.termModeButton = termModeButton;
    this.toggleButtonGroup = toggleButtonGroup;
    this.tvNoSearchResults = tvNoSearchResults;
  }

  @NonNull
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component registered through DataBindingUtil, which may be null
    // when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the inflated root and the
    // caller adds the view itself.
    return ViewDataBinding.<FragmentGlossaryBinding>inflateInternal(inflater, R.layout.fragment_glossary, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload without a parent, again with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no parent layout params and is not attached.
    return ViewDataBinding.<FragmentGlossaryBinding>inflateInternal(inflater, R.layout.fragment_glossary, null, false, component);
  }

  public static FragmentGlossaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGlossaryBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view whose tree was inflated from fragment_glossary; the result is cast to this
    // type.
    return (FragmentGlossaryBinding)bind(component, view, R.layout.fragment_glossary);
  }
}
