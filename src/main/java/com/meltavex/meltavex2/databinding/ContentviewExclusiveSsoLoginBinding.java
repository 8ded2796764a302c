/*
 * Gives typed access to a ConstraintLayout root holding a ProgressBar, a WebView and a
 * SwipeRefreshLayout, all required. The inflate overloads create the tree and delegate to bind,
 * which resolves the three children in order, casts the root, and returns a binding with final
 * fields; the first absent child stops it with a NullPointerException naming that ID.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewExclusiveSsoLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView ssoWebView;

  @NonNull
  public final SwipeRefreshLayout swipeToRefreshLayout;

  private ContentviewExclusiveSsoLoginBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ProgressBar progressBar, @NonNull final WebView ssoWebView,
      @NonNull final SwipeRefreshLayout swipeToRefreshLayout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.ssoWebView = ssoWebView;
    this.swipeToRefreshLayout = swipeToRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewExclusiveSsoLoginBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewExclusiveSsoLoginBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates without attaching so the new root, not the parent, reaches bind; the parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.contentview_exclusive_sso_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewExclusiveSsoLoginBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order progressBar, ssoWebView, swipeToRefreshLayout; if the web view and
      // refresh layout are both absent, the message names ssoWebView.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ssoWebView;
      WebView ssoWebView = rootView.findViewById(id);
      if (ssoWebView == null) {
        break missingId;
      }

      id = R.id.swipeToRefreshLayout;
      // Found anywhere under the root, since findViewById searches all descendants, not only
      // direct children.
      SwipeRefreshLayout swipeToRefreshLayout = rootView.findViewById(id);
      if (swipeToRefreshLayout == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so missing children are reported before a wrong root
      // type would raise ClassCastException.
      return new ContentviewExclusiveSsoLoginBinding((ConstraintLayout) rootView, progressBar,
          ssoWebView, swipeToRefreshLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
