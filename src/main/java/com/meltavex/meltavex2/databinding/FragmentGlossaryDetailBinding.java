/*
 * Exposes typed, non-null references to the views of fragment_glossary_detail: a placeholder text,
 * a term text, a divider, a web view for the definition and a constraint Group, plus static
 * factories that inflate the layout or attach to an existing tree. It declares no bindable
 * variables, so the object only hands out these views.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

abstract public class FragmentGlossaryDetailBinding extends ViewDataBinding {
  @NonNull
  public final Group glossaryContent;

  @NonNull
  public final TextView glossaryDetailPlaceholder;

  @NonNull
  public final View glossaryDivider;

  @NonNull
  public final TextView tvTermDetail;

  @NonNull
  public final WebView wvDefinitionDetail;

  /**
   * The subclass passes in views it has already located; each field is final and set only here.
   */
  protected FragmentGlossaryDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group glossaryContent, TextView glossaryDetailPlaceholder, View glossaryDivider,
      TextView tvTermDetail, WebView wvDefinitionDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glossaryContent = glossaryContent;
    this.glossaryDetailPlaceholder = glossaryDetailPlaceholder;
    this.glossaryDivider = glossaryDivider;
    this.tvTermDetail = tvTermDetail;
    this.wvDefinitionDetail = wvDefinitionDetail;
  }

  @NonNull
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component registered through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller adds the view
    // itself.
    return ViewDataBinding.<FragmentGlossaryDetailBinding>inflateInternal(inflater, R.layout.fragment_glossary_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no parent layout params and is not attached.
    return ViewDataBinding.<FragmentGlossaryDetailBinding>inflateInternal(inflater, R.layout.fragment_glossary_detail, null, false, component);
  }

  public static FragmentGlossaryDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGlossaryDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view whose tree was inflated from fragment_glossary_detail; the result is cast to
    // this type.
    return (FragmentGlossaryDetailBinding)bind(component, view, R.layout.fragment_glossary_detail);
  }
}
