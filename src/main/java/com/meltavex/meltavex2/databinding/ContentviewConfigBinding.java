/*
 * Binds a layout whose LinearLayout root contains a TextView and a ListView that carry platform
 * IDs rather than app IDs. bind casts the root once for the configView field, then looks up the
 * two children in order and throws on the first one missing.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView; bind casts the root and stores it here as well.
   */
  @NonNull
  public final LinearLayout configView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  private ContentviewConfigBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout configView, @NonNull final TextView empty,
      @NonNull final ListView list) {
    this.rootView = rootView;
    this.configView = configView;
    this.empty = empty;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewConfigBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewConfigBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewConfigBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    final LinearLayout configView = (LinearLayout) rootView;
    int id;
    // Because configView is cast before this block, a root that is not a LinearLayout throws
    // ClassCastException before either lookup runs.
    missingId: {
      // A platform ID from android.R, so a missing view is reported as, for example,
      // android:id/empty rather than a name in the app's package.
      id = android.R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      // Checked after empty; a layout missing both reports only android:id/empty.
      id = android.R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      return new ContentviewConfigBinding((LinearLayout) rootView, configView, empty, list);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
