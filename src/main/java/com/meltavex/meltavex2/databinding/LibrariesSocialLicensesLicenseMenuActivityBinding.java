/*
 * Inflates the license menu layout and keeps the list view that shows the licenses, next to the
 * LinearLayout root. Each inflate overload ends in bind, which finds the list by id or throws,
 * naming that id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Holder whose fields are fixed once by the private constructor.
 */
public final class LibrariesSocialLicensesLicenseMenuActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView licenseList;

  private LibrariesSocialLicensesLicenseMenuActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView licenseList) {
    this.rootView = rootView;
    this.licenseList = licenseList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibrariesSocialLicensesLicenseMenuActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibrariesSocialLicensesLicenseMenuActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards, so bind sees the menu layout's own root and not
    // the parent group.
    View root = inflater.inflate(R.layout.libraries_social_licenses_license_menu_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only license_list is looked up, so it is the only id a failure can report.
   */
  @NonNull
  public static LibrariesSocialLicensesLicenseMenuActivityBinding bind(@NonNull View rootView) {
    // Keeps the id of the last lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.license_list;
      ListView licenseList = rootView.findViewById(id);
      if (licenseList == null) {
        break missingId;
      }

      // The cast requires the menu layout's root element to be a LinearLayout.
      return new LibrariesSocialLicensesLicenseMenuActivityBinding((LinearLayout) rootView,
          licenseList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
