/*
 * Binds a layout holding a MaterialButton, an info TextView and two optional image views. inflate
 * inflates it and hands the root to bind, which resolves all four children. Only the button and
 * the text view are checked; a missing one ends binding with a NullPointerException naming its ID.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.google.android.material.button.MaterialButton;

public final class ContentviewRegisterAnonymouslyBinding implements ViewBinding {
  /**
   * Kept as a plain View because bind casts nothing, so any root type is accepted.
   */
  @NonNull
  private final View rootView;

  /**
   * Nullable because bind takes it without a null check, so code using it or logoImageview must
   * test for null.
   */
  @Nullable
  public final ImageView imageView1;

  @Nullable
  public final ImageView logoImageview;

  @NonNull
  public final MaterialButton register;

  @NonNull
  public final TextView tvAnonymousInfo;

  private ContentviewRegisterAnonymouslyBinding(@NonNull View rootView,
      @Nullable ImageView imageView1, @Nullable ImageView logoImageview,
      @NonNull MaterialButton register, @NonNull TextView tvAnonymousInfo) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.logoImageview = logoImageview;
    this.register = register;
    this.tvAnonymousInfo = tvAnonymousInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewRegisterAnonymouslyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewRegisterAnonymouslyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_register_anonymously, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewRegisterAnonymouslyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These two lookups do not set id and never break out, so their absence never triggers the
      // missing-view error.
      ImageView imageView1 = rootView.findViewById(R.id.imageView1);
      ImageView logoImageview = rootView.findViewById(R.id.logo_imageview);
      // id is set only from here on, so the error path can name only register or
      // tv_anonymous_info.
      id = R.id.register;
      MaterialButton register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_info;
      TextView tvAnonymousInfo = rootView.findViewById(id);
      if (tvAnonymousInfo == null) {
        break missingId;
      }

      return new ContentviewRegisterAnonymouslyBinding(rootView, imageView1, logoImageview, register,
          tvAnonymousInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
