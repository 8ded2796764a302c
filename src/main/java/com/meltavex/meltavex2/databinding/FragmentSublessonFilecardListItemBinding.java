/*
 * Declares the binding for the layout fragment_sublesson_filecard_list_item. It holds final
 * references to the layout's checkbox, favourite icon, IconTextView, interaction container, menu
 * icon and constraint root, plus two bindable variables: a BYFilecardDataModel and a String. The
 * static inflate and bind methods hand the layout id to the ViewDataBinding helpers. The abstract
 * setters leave it to a subclass to store each variable and refresh the views.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel;
import com.meltavex.meltavex2.ui.util.IconTextView;

public abstract class FragmentSublessonFilecardListItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkboxFilecard;

  @NonNull
  public final ImageView favouriteIcon;

  @NonNull
  public final IconTextView filecardTextview;

  @NonNull
  public final FrameLayout interactionContainer;

  @NonNull
  public final ImageView itemMenu;

  @NonNull
  public final ConstraintLayout sublessonFilecardListItemContentView;

  /**
   * Null until setFilecard is called; getFilecard returns whatever was last set.
   */
  @Bindable
  protected BYFilecardDataModel mFilecard;

  /**
   * Held separately from mFilecard, so the text can be set without touching the model.
   */
  @Bindable
  protected String mText;

  /**
   * Views arrive already resolved by the subclass and are stored without checks; _localFieldCount
   * is the number of observable slots the subclass tracks.
   */
  protected FragmentSublessonFilecardListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkboxFilecard, ImageView favouriteIcon,
      IconTextView filecardTextview, FrameLayout interactionContainer, ImageView itemMenu,
      ConstraintLayout sublessonFilecardListItemContentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxFilecard = checkboxFilecard;
    this.favouriteIcon = favouriteIcon;
    this.filecardTextview = filecardTextview;
    this.interactionContainer = interactionContainer;
    this.itemMenu = itemMenu;
    this.sublessonFilecardListItemContentView = sublessonFilecardListItemContentView;
  }

  /**
   * Abstract so the concrete binding decides how the new value marks the views for refresh; null
   * is accepted.
   */
  public abstract void setFilecard(@Nullable BYFilecardDataModel Filecard);

  @Nullable
  public BYFilecardDataModel getFilecard() {
    return mFilecard;
  }

  public abstract void setText(@Nullable String Text);

  @Nullable
  public String getText() {
    return mText;
  }

  @NonNull
  public static FragmentSublessonFilecardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSublessonFilecardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSublessonFilecardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends in inflateInternal with this layout id; attachToRoot adds the
    // root to the given parent.
    return ViewDataBinding.<FragmentSublessonFilecardListItemBinding>inflateInternal(inflater, R.layout.fragment_sublesson_filecard_list_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSublessonFilecardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSublessonFilecardListItemBinding>inflateInternal(inflater, R.layout.fragment_sublesson_filecard_list_item, null, false, component);
  }

  @NonNull
  public static FragmentSublessonFilecardListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSublessonFilecardListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentSublessonFilecardListItemBinding)bind(component, view, R.layout.fragment_sublesson_filecard_list_item);
  }
}
