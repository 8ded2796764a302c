/*
 * Binds the contentview_login_form layout. It holds email and password fields, each with a
 * Material wrapper layout, a login button and a password-reset text. It also holds a
 * server-configuration group made of a searchable spinner, an edit text, a title and their
 * container. Both inflate overloads end in bind, and the outer login binding calls bind on this
 * layout's root as well. bind looks up ten children in a fixed order and returns a holder only if
 * all exist. Any absent child makes bind throw a NullPointerException naming that id, which also
 * aborts the enclosing login binding.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ContentviewLoginFormBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; when reached through the login screen it is
   * the view found under login_form.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText loginEditEmail;

  @NonNull
  public final TextInputLayout loginEditEmailLayout;

  @NonNull
  public final TextInputEditText loginEditPassword;

  @NonNull
  public final TextInputLayout loginEditPasswordLayout;

  @NonNull
  public final MaterialButton onLoginButton;

  @NonNull
  public final TextView passwordForgot;

  @NonNull
  public final SearchableSpinner serveConfigSpinner;

  @NonNull
  public final LinearLayout serverConfig;

  @NonNull
  public final EditText serverConfigEditText;

  @NonNull
  public final TextView serverConfigTitel;

  private ContentviewLoginFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText loginEditEmail, @NonNull TextInputLayout loginEditEmailLayout,
      @NonNull TextInputEditText loginEditPassword,
      @NonNull TextInputLayout loginEditPasswordLayout, @NonNull MaterialButton onLoginButton,
      @NonNull TextView passwordForgot, @NonNull SearchableSpinner serveConfigSpinner,
      @NonNull LinearLayout serverConfig, @NonNull EditText serverConfigEditText,
      @NonNull TextView serverConfigTitel) {
    this.rootView = rootView;
    this.loginEditEmail = loginEditEmail;
    this.loginEditEmailLayout = loginEditEmailLayout;
    this.loginEditPassword = loginEditPassword;
    this.loginEditPasswordLayout = loginEditPasswordLayout;
    this.onLoginButton = onLoginButton;
    this.passwordForgot = passwordForgot;
    this.serveConfigSpinner = serveConfigSpinner;
    this.serverConfig = serverConfig;
    this.serverConfigEditText = serverConfigEditText;
    this.serverConfigTitel = serverConfigTitel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached form; it is not placed in any container until the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the form's root, not parent, which only
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.contentview_login_form, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLoginFormBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.login_edit_email;
      // findViewById searches rootView and its descendants, returning the first view found with
      // the id or null if there is none.
      TextInputEditText loginEditEmail = rootView.findViewById(id);
      if (loginEditEmail == null) {
        break missingId;
      }

      id = R.id.login_edit_email_layout;
      TextInputLayout loginEditEmailLayout = rootView.findViewById(id);
      if (loginEditEmailLayout == null) {
        break missingId;
      }

      id = R.id.login_edit_password;
      TextInputEditText loginEditPassword = rootView.findViewById(id);
      if (loginEditPassword == null) {
        break missingId;
      }

      id = R.id.login_edit_password_layout;
      TextInputLayout loginEditPasswordLayout = rootView.findViewById(id);
      if (loginEditPasswordLayout == null) {
        break missingId;
      }

      id = R.id.onLoginButton;
      MaterialButton onLoginButton = rootView.findViewById(id);
      if (onLoginButton == null) {
        break missingId;
      }

      id = R.id.passwordForgot;
      TextView passwordForgot = rootView.findViewById(id);
      if (passwordForgot == null) {
        break missingId;
      }

      id = R.id.serveConfigSpinner;
      // Assigning to a SearchableSpinner relies on the view under this id being that class; a
      // different class there throws ClassCastException at this line rather than producing null.
      SearchableSpinner serveConfigSpinner = rootView.findViewById(id);
      if (serveConfigSpinner == null) {
        break missingId;
      }

      id = R.id.serverConfig;
      LinearLayout serverConfig = rootView.findViewById(id);
      if (serverConfig == null) {
        break missingId;
      }

      id = R.id.serverConfigEditText;
      EditText serverConfigEditText = rootView.findViewById(id);
      if (serverConfigEditText == null) {
        break missingId;
      }

      id = R.id.serverConfigTitel;
      TextView serverConfigTitel = rootView.findViewById(id);
      if (serverConfigTitel == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is called on a view that is not a
      // ConstraintLayout.
      return new ContentviewLoginFormBinding((ConstraintLayout) rootView, loginEditEmail,
          loginEditEmailLayout, loginEditPassword, loginEditPasswordLayout, onLoginButton,
          passwordForgot, serveConfigSpinner, serverConfig, serverConfigEditText,
          serverConfigTitel);
    }
    // getResourceName gives the "package:type/entry" form, e.g.
    // "com.meltavex.meltavex2:id/serverConfigTitel" when that TextView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // When reached through ContentviewLoginBinding.bind, this exception passes through that call
    // unchanged, so its message names the inner form id rather than login_form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
