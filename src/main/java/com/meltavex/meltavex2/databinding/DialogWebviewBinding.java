/*
 * Wraps the dialog_webview layout, whose LinearLayout root holds one required WebView, in a holder
 * with a typed field for it. It follows the same inflate-then-bind path as the statistics dialog:
 * inflate inflates the layout unattached, optionally adds the root to the parent, and calls bind.
 * bind throws a NullPointerException naming dialog_webview if that WebView is absent, and throws
 * ClassCastException if the root is not a LinearLayout.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class DialogWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView dialogWebview;

  private DialogWebviewBinding(@NonNull LinearLayout rootView, @NonNull WebView dialogWebview) {
    this.rootView = rootView;
    this.dialogWebview = dialogWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root that bind needs. If
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.dialog_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dialog_webview;
      WebView dialogWebview = rootView.findViewById(id);
      if (dialogWebview == null) {
        break missingId;
      }

      return new DialogWebviewBinding((LinearLayout) rootView, dialogWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
