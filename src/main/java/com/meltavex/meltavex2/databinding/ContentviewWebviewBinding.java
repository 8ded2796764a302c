/*
 * Binds the contentview_webview layout, a LinearLayout root with one BYWebView: inflate builds the
 * tree, and bind either wraps root and web view in a binding or throws with the missing id's name.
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
import com.meltavex.meltavex2.ui.BYWebView;

public final class ContentviewWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BYWebView infoWebview;

  private ContentviewWebviewBinding(@NonNull LinearLayout rootView, @NonNull BYWebView infoWebview) {
    this.rootView = rootView;
    this.infoWebview = infoWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true, addView below attaches, and a null
    // parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.contentview_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewWebviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.info_webview;
      // The view with info_webview must be a BYWebView; another type fails with ClassCastException
      // at this assignment.
      BYWebView infoWebview = rootView.findViewById(id);
      if (infoWebview == null) {
        break missingId;
      }

      // rootView is cast, not looked up, so the layout's outermost view must be a LinearLayout.
      return new ContentviewWebviewBinding((LinearLayout) rootView, infoWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
