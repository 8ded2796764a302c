/*
 * Exposes the views of the contentview_legal layout as final fields. These are three Buttons each
 * with a CheckBox of matching name, a fourth Button, and a LinearLayout container. The inflate
 * overloads build the tree and pass its root to bind. bind looks up eight children in a fixed
 * order and calls the private constructor only when every one is found. Otherwise it throws a
 * NullPointerException naming the first missing id, so callers can rely on every public field
 * being non-null.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewLegalBinding implements ViewBinding {
  /**
   * The layout root that bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptAGB;

  @NonNull
  public final CheckBox acceptAGBCheckBox;

  @NonNull
  public final Button acceptDataSecurity;

  @NonNull
  public final CheckBox acceptDataSecurityCheckBox;

  @NonNull
  public final Button acceptWithDrawal;

  @NonNull
  public final LinearLayout newsletterLayout;

  @NonNull
  public final Button receiveNewsletter;

  @NonNull
  public final CheckBox receiveNewsletterCheckBox;

  private ContentviewLegalBinding(@NonNull ConstraintLayout rootView, @NonNull Button acceptAGB,
      @NonNull CheckBox acceptAGBCheckBox, @NonNull Button acceptDataSecurity,
      @NonNull CheckBox acceptDataSecurityCheckBox, @NonNull Button acceptWithDrawal,
      @NonNull LinearLayout newsletterLayout, @NonNull Button receiveNewsletter,
      @NonNull CheckBox receiveNewsletterCheckBox) {
    this.rootView = rootView;
    this.acceptAGB = acceptAGB;
    this.acceptAGBCheckBox = acceptAGBCheckBox;
    this.acceptDataSecurity = acceptDataSecurity;
    this.acceptDataSecurityCheckBox = acceptDataSecurityCheckBox;
    this.acceptWithDrawal = acceptWithDrawal;
    this.newsletterLayout = newsletterLayout;
    this.receiveNewsletter = receiveNewsletter;
    this.receiveNewsletterCheckBox = receiveNewsletterCheckBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLegalBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller must add getRoot() to a container before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes the inflater return the layout root instead of the parent,
    // which bind needs.
    View root = inflater.inflate(R.layout.contentview_legal, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLegalBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.acceptAGB;
      // Each null check breaks out at once, so lookups after the first missing view never run.
      Button acceptAGB = rootView.findViewById(id);
      if (acceptAGB == null) {
        break missingId;
      }

      id = R.id.acceptAGBCheckBox;
      CheckBox acceptAGBCheckBox = rootView.findViewById(id);
      if (acceptAGBCheckBox == null) {
        break missingId;
      }

      id = R.id.acceptDataSecurity;
      Button acceptDataSecurity = rootView.findViewById(id);
      if (acceptDataSecurity == null) {
        break missingId;
      }

      id = R.id.acceptDataSecurityCheckBox;
      CheckBox acceptDataSecurityCheckBox = rootView.findViewById(id);
      if (acceptDataSecurityCheckBox == null) {
        break missingId;
      }

      id = R.id.acceptWithDrawal;
      Button acceptWithDrawal = rootView.findViewById(id);
      if (acceptWithDrawal == null) {
        break missingId;
      }

      id = R.id.newsletterLayout;
      LinearLayout newsletterLayout = rootView.findViewById(id);
      if (newsletterLayout == null) {
        break missingId;
      }

      id = R.id.receiveNewsletter;
      Button receiveNewsletter = rootView.findViewById(id);
      if (receiveNewsletter == null) {
        break missingId;
      }

      id = R.id.receiveNewsletterCheckBox;
      CheckBox receiveNewsletterCheckBox = rootView.findViewById(id);
      if (receiveNewsletterCheckBox == null) {
        break missingId;
      }

      // ClassCastException here if the bound view is not a ConstraintLayout.
      return new ContentviewLegalBinding((ConstraintLayout) rootView, acceptAGB, acceptAGBCheckBox,
          acceptDataSecurity, acceptDataSecurityCheckBox, acceptWithDrawal, newsletterLayout,
          receiveNewsletter, receiveNewsletterCheckBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the layout lacks both newsletterLayout and receiveNewsletterCheckBox, the
    // message names newsletterLayout, because it is looked up first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
