/*
 * Gives typed access to a number-picker preference dialog layout: a header row with a title and a
 * divider, plus negative and positive buttons, all under a LinearLayout root. inflate builds
 * numberpicker_preference_layout, optionally adds it to a parent, and always passes the new root
 * to bind. bind resolves five IDs in a fixed order and throws a NullPointerException naming the
 * first one missing. The fields are final, so a binding keeps the same views for its whole life.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class NumberpickerPreferenceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout dialogFragmentHeaderDivider;

  @NonNull
  public final LinearLayout dialogFragmentHeaderLinearlayout;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  private NumberpickerPreferenceLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout dialogFragmentHeaderDivider,
      @NonNull LinearLayout dialogFragmentHeaderLinearlayout, @NonNull TextView dialogTitle,
      @NonNull Button negativeButton, @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.dialogFragmentHeaderDivider = dialogFragmentHeaderDivider;
    this.dialogFragmentHeaderLinearlayout = dialogFragmentHeaderLinearlayout;
    this.dialogTitle = dialogTitle;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberpickerPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberpickerPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the returned view is the layout root that bind expects, while the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.numberpicker_preference_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberpickerPreferenceLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any of the five failed lookups jump straight past the constructor
    // call. id is reassigned before each search, so at a break it always names the view being
    // searched for.
    missingId: {
      id = R.id.dialog_fragment_header_divider;
      FrameLayout dialogFragmentHeaderDivider = rootView.findViewById(id);
      if (dialogFragmentHeaderDivider == null) {
        break missingId;
      }

      id = R.id.dialog_fragment_header_linearlayout;
      LinearLayout dialogFragmentHeaderLinearlayout = rootView.findViewById(id);
      if (dialogFragmentHeaderLinearlayout == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      // positive_button is checked last, so an error naming it means the four earlier views were
      // all found.
      id = R.id.positive_button;
      Button positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      return new NumberpickerPreferenceLayoutBinding((LinearLayout) rootView,
          dialogFragmentHeaderDivider, dialogFragmentHeaderLinearlayout, dialogTitle,
          negativeButton, positiveButton);
    }
    // For example, if dialog_title were absent, the block breaks after two successful lookups and
    // the exception reads "Missing required view with ID: " followed by the full resource name of
    // dialog_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
