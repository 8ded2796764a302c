/*
 * Binds a layout with a LinearLayout root and one required ImageView. Both inflate overloads pass
 * the inflated root to bind, which finds the image by ID, casts the root, and throws a
 * NullPointerException naming the ID if the image is absent.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewHomeContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHomeEmptystate;

  private ContentviewHomeContainerBinding(@NonNull final LinearLayout rootView,
      @NonNull final ImageView ivHomeEmptystate) {
    this.rootView = rootView;
    this.ivHomeEmptystate = ivHomeEmptystate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewHomeContainerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewHomeContainerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_home_container, parent, false);
    // attachToParent true needs a non-null parent, or addView throws; false leaves attaching to
    // the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewHomeContainerBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    int id;
    missingId: {
      // With only one required child, a failed lookup here is the sole path to the exception
      // below.
      id = R.id.iv_home_emptystate;
      ImageView ivHomeEmptystate = rootView.findViewById(id);
      if (ivHomeEmptystate == null) {
        break missingId;
      }

      // The root cast happens after the lookup, so a wrong root type surfaces only when the image
      // was found.
      return new ContentviewHomeContainerBinding((LinearLayout) rootView, ivHomeEmptystate);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
