/*
 * Inflates the single-license layout and keeps its license text view next to the LinearLayout
 * root. Each inflate path ends in bind, which finds the text view by id or throws, naming that id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Holder with one view field, built only by bind.
 */
public final class LibrariesSocialLicensesLicenseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView license;

  private LibrariesSocialLicensesLicenseBinding(@NonNull LinearLayout rootView,
      @NonNull TextView license) {
    this.rootView = rootView;
    this.license = license;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibrariesSocialLicensesLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibrariesSocialLicensesLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The detached inflate followed by addView keeps root as the license layout and not the
    // parent.
    View root = inflater.inflate(R.layout.libraries_social_licenses_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, any failure reports the license id.
   */
  @NonNull
  public static LibrariesSocialLicensesLicenseBinding bind(@NonNull View rootView) {
    // Keeps the id of the last lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.license;
      TextView license = rootView.findViewById(id);
      if (license == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new LibrariesSocialLicensesLicenseBinding((LinearLayout) rootView, license);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
