/*
 * Gives typed access to the choose-login screen: four MaterialButtons and an ImageView found under
 * a root kept as a plain View. Both inflate overloads end in bind, which resolves the five
 * children in a fixed order and builds the binding only when all are present; otherwise it throws
 * a NullPointerException naming the first absent one. The root is also exposed as
 * chooseLoginLayout.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;

public final class ContentviewChooseLoginBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class, so bind needs no cast and accepts any root type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnConnectServer;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialButton btnStartNow;

  /**
   * Same object as rootView; bind passes the root for both this field and the root.
   */
  @NonNull
  public final View chooseLoginLayout;

  @NonNull
  public final ImageView logoImageview;

  private ContentviewChooseLoginBinding(@NonNull final View rootView,
      @NonNull final MaterialButton btnConnectServer, @NonNull final MaterialButton btnLogin,
      @NonNull final MaterialButton btnRegister, @NonNull final MaterialButton btnStartNow,
      @NonNull final View chooseLoginLayout, @NonNull final ImageView logoImageview) {
    this.rootView = rootView;
    this.btnConnectServer = btnConnectServer;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.btnStartNow = btnStartNow;
    this.chooseLoginLayout = chooseLoginLayout;
    this.logoImageview = logoImageview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewChooseLoginBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewChooseLoginBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_choose_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewChooseLoginBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checks run connect-server, login, register, start-now, then logo; with both btn_login and
      // logo_imageview missing, the error names btn_login.
      id = R.id.btn_connect_server;
      MaterialButton btnConnectServer = rootView.findViewById(id);
      if (btnConnectServer == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_register;
      MaterialButton btnRegister = rootView.findViewById(id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btn_start_now;
      MaterialButton btnStartNow = rootView.findViewById(id);
      if (btnStartNow == null) {
        break missingId;
      }

      id = R.id.logo_imageview;
      ImageView logoImageview = rootView.findViewById(id);
      if (logoImageview == null) {
        break missingId;
      }

      // rootView appears twice, once as the root and once as chooseLoginLayout, so the binding
      // holds no separate container view.
      return new ContentviewChooseLoginBinding(rootView, btnConnectServer, btnLogin, btnRegister,
          btnStartNow, rootView, logoImageview);
    }
    // Reached only through break; a successful pass returns inside the block above.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
