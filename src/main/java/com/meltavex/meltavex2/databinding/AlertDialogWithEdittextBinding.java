/*
 * Wraps the single-field dialog layout: a LinearLayout root holding one TextInputEditText. The
 * inflate overloads build the tree detached and hand it to bind. bind either returns a binding
 * with the text field or throws naming the missing id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.textfield.TextInputEditText;

public final class AlertDialogWithEdittextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText dialogNameEt;

  private AlertDialogWithEdittextBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText dialogNameEt) {
    this.rootView = rootView;
    this.dialogNameEt = dialogNameEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogWithEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogWithEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind works on the standalone tree first.
    View root = inflater.inflate(R.layout.alert_dialog_with_edittext, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogWithEdittextBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, control breaks out of this labeled block and falls through to the throw.
    missingId: {
      id = R.id.dialogNameEt;
      TextInputEditText dialogNameEt = rootView.findViewById(id);
      if (dialogNameEt == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, the root type this binding expects.
      return new AlertDialogWithEdittextBinding((LinearLayout) rootView, dialogNameEt);
    }
    // The id is resolved to its resource name only to make the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
