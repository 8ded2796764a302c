/*
 * Binds the contentview_login layout, including a nested holder for the embedded login form. bind
 * looks up the form's root view by id and hands it to ContentviewLoginFormBinding.bind, so the
 * outer holder reaches the form's fields through loginForm. One child, the scroll view, may be
 * absent and then stays null. Every other lookup is required, and a missing one ends bind with a
 * NullPointerException naming its id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView1;

  /**
   * Holds the nested binding, not a View; its getRoot() is the view found under login_form.
   */
  @NonNull
  public final ContentviewLoginFormBinding loginForm;

  /**
   * Typed as plain View, so a caller needs a cast to use methods of a specific subclass.
   */
  @NonNull
  public final View loginLayout;

  @NonNull
  public final FrameLayout progressBarHolder;

  /**
   * Null when the inflated layout has no scrollView, so callers must check before use.
   */
  @Nullable
  public final ScrollView scrollView;

  @NonNull
  public final TextView userInfo;

  private ContentviewLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView1, @NonNull ContentviewLoginFormBinding loginForm,
      @NonNull View loginLayout, @NonNull FrameLayout progressBarHolder,
      @Nullable ScrollView scrollView, @NonNull TextView userInfo) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.loginForm = loginForm;
    this.loginLayout = loginLayout;
    this.progressBarHolder = progressBarHolder;
    this.scrollView = scrollView;
    this.userInfo = userInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root; a null parent with
    // attachToParent true throws at addView below.
    View root = inflater.inflate(R.layout.contentview_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLoginBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.login_form;
      View loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }
      // The nested bind runs before the remaining outer lookups, so a view missing inside the form
      // throws from that call, naming the form's inner id, before loginLayout or later ids are
      // checked.
      ContentviewLoginFormBinding binding_loginForm = ContentviewLoginFormBinding.bind(loginForm);

      id = R.id.loginLayout;
      View loginLayout = rootView.findViewById(id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = rootView.findViewById(id);
      if (progressBarHolder == null) {
        break missingId;
      }

      // Optional: not every layout variant contains the scroll view.
      ScrollView scrollView = rootView.findViewById(R.id.scrollView);

      // The scroll view lookup above never sets id or breaks out, so a failure here reports
      // user_info.
      id = R.id.user_info;
      TextView userInfo = rootView.findViewById(id);
      if (userInfo == null) {
        break missingId;
      }

      // ClassCastException if the bound view is not a RelativeLayout.
      return new ContentviewLoginBinding((RelativeLayout) rootView, imageView1, binding_loginForm,
          loginLayout, progressBarHolder, scrollView, userInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
