/*
 * Binds a layout whose root is a single CheckedTextView, offering it both as the root and as
 * text1. No child lookup occurs: bind rejects a null root, casts it, and uses the same object for
 * both fields.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class CategoriesSpinnerItemDropdownBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Same instance as rootView, so changes through either reference affect one view.
   */
  @NonNull
  public final CheckedTextView text1;

  private CategoriesSpinnerItemDropdownBinding(@NonNull final CheckedTextView rootView,
      @NonNull final CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoriesSpinnerItemDropdownBinding inflate(@NonNull final LayoutInflater inflater
      ) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoriesSpinnerItemDropdownBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(R.layout.categories_spinner_item_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoriesSpinnerItemDropdownBinding bind(@NonNull final View rootView) {
    // Casting null would succeed silently, so this check is what keeps a null root from producing
    // a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is, for example, a plain TextView rather than a
    // CheckedTextView.
    final CheckedTextView checkedTextView = (CheckedTextView) rootView;
    return new CategoriesSpinnerItemDropdownBinding((CheckedTextView) rootView, checkedTextView);
  }
}
