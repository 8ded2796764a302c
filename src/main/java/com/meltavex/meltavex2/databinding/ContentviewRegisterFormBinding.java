/*
 * Binds a registration form built on a ConstraintLayout: two text input layouts with their edit
 * fields, a MaterialButton, and an included block bound through ContentviewLegalBinding. bind
 * checks each child in turn, hands the included block to its own binding class, and throws a
 * NullPointerException naming the first missing ID. The resulting object is held as the
 * registerForm field of ContentviewRegisterBinding, which calls bind on the form's root.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentviewRegisterFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText emailForRegistrationEdit;

  @NonNull
  public final TextInputLayout emailForRegistrationEditLayout;

  /**
   * Not a view but the nested binding for the included block, built from the view found under ID
   * legal.
   */
  @NonNull
  public final ContentviewLegalBinding legal;

  @NonNull
  public final TextInputEditText passwordForRegistrationEdit;

  @NonNull
  public final TextInputLayout passwordForRegistrationEditLayout;

  @NonNull
  public final MaterialButton register;

  private ContentviewRegisterFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText emailForRegistrationEdit,
      @NonNull TextInputLayout emailForRegistrationEditLayout,
      @NonNull ContentviewLegalBinding legal,
      @NonNull TextInputEditText passwordForRegistrationEdit,
      @NonNull TextInputLayout passwordForRegistrationEditLayout,
      @NonNull MaterialButton register) {
    this.rootView = rootView;
    this.emailForRegistrationEdit = emailForRegistrationEdit;
    this.emailForRegistrationEditLayout = emailForRegistrationEditLayout;
    this.legal = legal;
    this.passwordForRegistrationEdit = passwordForRegistrationEdit;
    this.passwordForRegistrationEditLayout = passwordForRegistrationEditLayout;
    this.register = register;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewRegisterFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewRegisterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so the same bind path runs; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.contentview_register_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewRegisterFormBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the error message after a break names the missing view.
    int id;
    missingId: {
      id = R.id.emailForRegistrationEdit;
      TextInputEditText emailForRegistrationEdit = rootView.findViewById(id);
      if (emailForRegistrationEdit == null) {
        break missingId;
      }

      id = R.id.emailForRegistrationEdit_layout;
      TextInputLayout emailForRegistrationEditLayout = rootView.findViewById(id);
      if (emailForRegistrationEditLayout == null) {
        break missingId;
      }

      // The included block is found as a plain View, null-checked here, then handed to its own
      // binding's bind. Anything that bind throws passes straight out, and the password and button
      // lookups never run.
      id = R.id.legal;
      View legal = rootView.findViewById(id);
      if (legal == null) {
        break missingId;
      }
      ContentviewLegalBinding binding_legal = ContentviewLegalBinding.bind(legal);

      id = R.id.passwordForRegistrationEdit;
      TextInputEditText passwordForRegistrationEdit = rootView.findViewById(id);
      if (passwordForRegistrationEdit == null) {
        break missingId;
      }

      id = R.id.passwordForRegistrationEdit_layout;
      TextInputLayout passwordForRegistrationEditLayout = rootView.findViewById(id);
      if (passwordForRegistrationEditLayout == null) {
        break missingId;
      }

      id = R.id.register;
      MaterialButton register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      // The cast comes last, so a root that is not a ConstraintLayout throws ClassCastException
      // only after all six lookups have passed.
      return new ContentviewRegisterFormBinding((ConstraintLayout) rootView,
          emailForRegistrationEdit, emailForRegistrationEditLayout, binding_legal,
          passwordForRegistrationEdit, passwordForRegistrationEditLayout, register);
    }
    // For example, if passwordForRegistrationEdit_layout is absent, id holds that ID and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
