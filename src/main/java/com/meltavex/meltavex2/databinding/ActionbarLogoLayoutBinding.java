/*
 * Wraps the RelativeLayout root of the actionbar_logo_layout resource in a typed object and looks
 * up no child views. Both inflate overloads end in bind, which casts the root.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ActionbarLogoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActionbarLogoLayoutBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarLogoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarLogoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater return the layout's own root rather than the parent,
    // so the cast in bind holds; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.actionbar_logo_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarLogoLayoutBinding bind(@NonNull View rootView) {
    // No lookup runs on rootView, so this check is the only null guard.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActionbarLogoLayoutBinding((RelativeLayout) rootView);
  }
}
