/*
 * Binds the contentview_main layout: a FrameLayout root holding a drawer layout and a ViewStub,
 * both required. The inflate overloads build the tree and call bind, which throws a
 * NullPointerException naming the first missing id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * ViewStub replaces itself in its parent when inflated, so afterwards this field refers to a
   * detached stub and the inflated content must be reached another way.
   */
  @NonNull
  public final ViewStub stub;

  private ContentviewMainBinding(@NonNull FrameLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ViewStub stub) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.stub = stub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this layout's root for bind; parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.contentview_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewMainBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = rootView.findViewById(id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.stub;
      // bind has to run while the stub is still in the tree. Once the stub has inflated it is
      // gone, and this lookup succeeds only if another view carries the same id.
      ViewStub stub = rootView.findViewById(id);
      if (stub == null) {
        break missingId;
      }

      // ClassCastException if the bound view is not a FrameLayout.
      return new ContentviewMainBinding((FrameLayout) rootView, drawerLayout, stub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
