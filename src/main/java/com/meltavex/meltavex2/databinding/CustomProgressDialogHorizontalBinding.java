/*
 * Binds the horizontal progress dialog layout: inflate builds it under a LinearLayout root, and
 * bind looks up one ProgressBar and two TextViews in a fixed order before building the binding
 * through the private constructor. The first absent view in that order stops bind with a
 * NullPointerException naming it.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class CustomProgressDialogHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar syncProgress1;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final TextView tvTitle;

  private CustomProgressDialogHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar syncProgress1, @NonNull TextView tvSteps, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.syncProgress1 = syncProgress1;
    this.tvSteps = tvSteps;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressDialogHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProgressDialogHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflated root is returned and left unattached; attaching, if asked for,
    // happens through addView.
    View root = inflater.inflate(R.layout.custom_progress_dialog_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressDialogHorizontalBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.syncProgress1;
      ProgressBar syncProgress1 = rootView.findViewById(id);
      if (syncProgress1 == null) {
        break missingId;
      }

      // Order matters only for the error: if tv_steps and tv_title are both absent, the break
      // happens here and only tv_steps is named.
      id = R.id.tv_steps;
      TextView tvSteps = rootView.findViewById(id);
      if (tvSteps == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root; the three views were all checked non-null
      // above.
      return new CustomProgressDialogHorizontalBinding((LinearLayout) rootView, syncProgress1,
          tvSteps, tvTitle);
    }
    // id still holds the value set just before the failed lookup, so the message gives that view's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
