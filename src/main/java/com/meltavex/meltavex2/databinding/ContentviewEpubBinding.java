/*
 * Binds a layout with a LinearLayout root, which also serves as EpubLinearLayout, and one required
 * FrameLayout child. bind casts the root first, then looks up the frame by ID, throwing a
 * NullPointerException with its resource name if it is absent.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewEpubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, cast in bind before any lookup.
   */
  @NonNull
  public final LinearLayout EpubLinearLayout;

  @NonNull
  public final FrameLayout epubViewPlaceholder;

  private ContentviewEpubBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout EpubLinearLayout,
      @NonNull final FrameLayout epubViewPlaceholder) {
    this.rootView = rootView;
    this.EpubLinearLayout = EpubLinearLayout;
    this.epubViewPlaceholder = epubViewPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewEpubBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewEpubBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates detached so bind gets the new root; adding to the parent happens separately and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.contentview_epub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewEpubBinding bind(@NonNull final View rootView) {
    // Breaks out with the ID of the required view if it is missing.
    final LinearLayout EpubLinearLayout = (LinearLayout) rootView;
    // Can be final because the single lookup assigns it exactly once before the block exits either
    // way.
    final int id;
    missingId: {
      // With only one required child, a failed lookup here is the only way to reach the throw
      // below; a non-LinearLayout root fails earlier with ClassCastException.
      id = R.id.epubViewPlaceholder;
      FrameLayout epubViewPlaceholder = rootView.findViewById(id);
      if (epubViewPlaceholder == null) {
        break missingId;
      }

      return new ContentviewEpubBinding((LinearLayout) rootView, EpubLinearLayout,
          epubViewPlaceholder);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
