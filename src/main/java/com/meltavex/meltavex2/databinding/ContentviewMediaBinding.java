/*
 * Gives typed access to a media layout whose LinearLayout root contains a VideoView. The inflate
 * overloads inflate the layout, and bind checks that the VideoView is present before building the
 * instance.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final VideoView VideoView;

  private ContentviewMediaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull VideoView VideoView) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.VideoView = VideoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.contentview_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException before the VideoView check. LinearLayout01 and rootView are the same
      // object.
      LinearLayout LinearLayout01 = (LinearLayout) rootView;

      id = R.id.VideoView;
      VideoView VideoView = rootView.findViewById(id);
      if (VideoView == null) {
        break missingId;
      }

      return new ContentviewMediaBinding((LinearLayout) rootView, LinearLayout01, VideoView);
    }
    // Reached only when the VideoView lookup returns null; id still holds that view's ID, which
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
