/*
 * Binds a layout whose root holds two optional image views and a required included form, which is
 * bound through its own binding class. bind looks up the form's root by ID, passes it to that
 * class's bind, and wraps both results in this object.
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

public final class ContentviewRegisterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final ImageView imageView1;

  @Nullable
  public final ImageView logo;

  @NonNull
  public final ContentviewRegisterFormBinding registerForm;

  private ContentviewRegisterBinding(@NonNull View rootView, @Nullable ImageView imageView1,
      @Nullable ImageView logo, @NonNull ContentviewRegisterFormBinding registerForm) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.logo = logo;
    this.registerForm = registerForm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional: looked up without a check, so imageView1 and logo stay null when absent.
      ImageView imageView1 = rootView.findViewById(R.id.imageView1);
      ImageView logo = rootView.findViewById(R.id.logo);
      // Only this lookup can take the error path here. Missing children inside the form are
      // reported by the nested bind with their own IDs.
      id = R.id.register_form;
      View registerForm = rootView.findViewById(id);
      if (registerForm == null) {
        break missingId;
      }
      // The nested bind casts the form's root to ConstraintLayout and checks its children, so its
      // exceptions propagate out of this method.
      ContentviewRegisterFormBinding binding_registerForm = ContentviewRegisterFormBinding.bind(registerForm);

      return new ContentviewRegisterBinding(rootView, imageView1, logo, binding_registerForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
