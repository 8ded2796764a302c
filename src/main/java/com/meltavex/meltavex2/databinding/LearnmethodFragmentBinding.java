/*
 * Wraps the learn-method fragment layout, whose root RelativeLayout is itself the tree view
 * container. Because of this, bind does no id lookup, and both fields refer to the same object.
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

/**
 * Holder whose root and container fields hold the same view.
 */
public final class LearnmethodFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout treeviewContainer;

  private LearnmethodFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout treeviewContainer) {
    this.rootView = rootView;
    this.treeviewContainer = treeviewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnmethodFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnmethodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand when asked, so bind receives the layout root.
    View root = inflater.inflate(R.layout.learnmethod_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The only ways this can fail are a null root or a root that is not a RelativeLayout.
   */
  @NonNull
  public static LearnmethodFragmentBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException with the message "rootView" when the
    // argument is null, even though it is annotated NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById is needed, because the container is the root itself.
    RelativeLayout treeviewContainer = (RelativeLayout) rootView;

    return new LearnmethodFragmentBinding((RelativeLayout) rootView, treeviewContainer);
  }
}
