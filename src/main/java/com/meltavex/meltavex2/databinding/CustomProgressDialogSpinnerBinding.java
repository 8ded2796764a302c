/*
 * Binds the spinner progress dialog layout: inflate builds the tree, and bind finds a ProgressBar
 * and a TextView under the LinearLayout root, returning a binding only when both exist.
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

public final class CustomProgressDialogSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbSpinnerDialog;

  @NonNull
  public final TextView tvTitle;

  private CustomProgressDialogSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbSpinnerDialog, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.pbSpinnerDialog = pbSpinnerDialog;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressDialogSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProgressDialogSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a true attachToParent with a non-null parent attaches through
    // addView below.
    View root = inflater.inflate(R.layout.custom_progress_dialog_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressDialogSpinnerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.pb_spinner_dialog;
      ProgressBar pbSpinnerDialog = rootView.findViewById(id);
      if (pbSpinnerDialog == null) {
        break missingId;
      }

      // R.id.tv_title is also used by the horizontal dialog binding; that works because each bind
      // searches only its own root's tree.
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both views passed the null checks; the cast requires the layout root to be a LinearLayout.
      return new CustomProgressDialogSpinnerBinding((LinearLayout) rootView, pbSpinnerDialog,
          tvTitle);
    }
    // Example: with pb_spinner_dialog missing, the break happens at the first check, id still
    // holds R.id.pb_spinner_dialog, and the message names it even if tv_title is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
