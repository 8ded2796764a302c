/*
 * Binds a layout whose root is itself a NavigationView, so there are no children to look up. bind
 * only checks for a null argument and casts, storing the same view as both the root and navmenu.
 * Both inflate methods reach bind after inflating navmenu.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.navigation.NavigationView;

public final class NavmenuBinding implements ViewBinding {
  @NonNull
  private final NavigationView rootView;

  @NonNull
  public final NavigationView navmenu;

  private NavmenuBinding(@NonNull NavigationView rootView, @NonNull NavigationView navmenu) {
    this.rootView = rootView;
    this.navmenu = navmenu;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static NavmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.navmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavmenuBinding bind(@NonNull View rootView) {
    // Casting null would succeed and store null, so this explicit check makes a null argument fail
    // at once with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // navmenu and rootView end up as the same object; a root of any other type throws
    // ClassCastException here.
    NavigationView navmenu = (NavigationView) rootView;

    return new NavmenuBinding((NavigationView) rootView, navmenu);
  }
}
