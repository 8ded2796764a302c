/*
 * Binds the activity_connect_server layout, which has at least two variants: seven child views are
 * required, and two image views may be absent. bind looks up the required views in layout order
 * and stops at the first one missing, naming it in a NullPointerException. The two optional images
 * are fetched without checks and stored as null when absent. The root is kept as a plain View with
 * no cast, so this binding accepts any root type across the variants.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityConnectServerBinding implements ViewBinding {
  /**
   * Typed as View, not a layout subclass, because no cast is applied to the root in bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnConnectIServ;

  @NonNull
  public final MaterialButton btnQrCode;

  @NonNull
  public final TextInputLayout editURLLayout;

  /**
   * Edit field inside editURLLayout; the name is used as it stands.
   */
  @NonNull
  public final TextInputEditText editURl;

  // Present only in some layout variants
  @Nullable
  public final ImageView imageView1;

  // Present only in some layout variants
  @Nullable
  public final ImageView imgLogo;

  @NonNull
  public final TextView orText;

  @NonNull
  public final TextView qrCodeTitle;

  /**
   * Argument order follows the declared fields, which are alphabetical by name rather than in
   * lookup order.
   */
  private ActivityConnectServerBinding(@NonNull View rootView, @NonNull MaterialButton btnApply,
      @NonNull MaterialButton btnConnectIServ, @NonNull MaterialButton btnQrCode,
      @NonNull TextInputLayout editURLLayout, @NonNull TextInputEditText editURl,
      @Nullable ImageView imageView1, @Nullable ImageView imgLogo, @NonNull TextView orText,
      @NonNull TextView qrCodeTitle) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnConnectIServ = btnConnectIServ;
    this.btnQrCode = btnQrCode;
    this.editURLLayout = editURLLayout;
    this.editURl = editURl;
    this.imageView1 = imageView1;
    this.imgLogo = imgLogo;
    this.orText = orText;
    this.qrCodeTitle = qrCodeTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connect_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectServerBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent required lookup; after a break it is the id that was not
    // found.
    int id;
    missingId: {
      id = R.id.btn_apply;
      // Each required lookup casts before its null check, so a view with the right id but the
      // wrong class throws ClassCastException instead.
      MaterialButton btnApply = (MaterialButton) rootView.findViewById(id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_connect_iServ;
      MaterialButton btnConnectIServ = (MaterialButton) rootView.findViewById(id);
      if (btnConnectIServ == null) {
        break missingId;
      }

      id = R.id.btn_qr_code;
      MaterialButton btnQrCode = (MaterialButton) rootView.findViewById(id);
      if (btnQrCode == null) {
        break missingId;
      }

      // The layout and its edit field are looked up separately, so both ids must exist.
      id = R.id.edit_URL_Layout;
      TextInputLayout editURLLayout = (TextInputLayout) rootView.findViewById(id);
      if (editURLLayout == null) {
        break missingId;
      }

      id = R.id.edit_URl;
      TextInputEditText editURl = (TextInputEditText) rootView.findViewById(id);
      if (editURl == null) {
        break missingId;
      }

      // The id variable is not set for the optional images, so if one is absent it stays
      // R.id.edit_URl. This has no effect, because neither optional lookup breaks out of the
      // block.
      ImageView imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);

      ImageView imgLogo = (ImageView) rootView.findViewById(R.id.imgLogo);

      // Once the optional lookups are past, the required checks resume; if or_text is missing, the
      // message names or_text.
      id = R.id.or_text;
      TextView orText = (TextView) rootView.findViewById(id);
      if (orText == null) {
        break missingId;
      }

      id = R.id.qr_code_title;
      TextView qrCodeTitle = (TextView) rootView.findViewById(id);
      if (qrCodeTitle == null) {
        break missingId;
      }

      return new ActivityConnectServerBinding(rootView, btnApply, btnConnectIServ, btnQrCode,
          editURLLayout, editURl, imageView1, imgLogo, orText, qrCodeTitle);
    }
    // Only required ids can reach this line, since only their checks break out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
