/*
 * Inflates the intro overlay layout and keeps its cancel floating action button, from the clans
 * fab library, together with the LinearLayout root. Every inflate path ends in bind, which finds
 * the button by id or throws, naming that id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.github.clans.fab.FloatingActionButton;

/**
 * Holder with one view field; bind is the only way to create it.
 */
public final class IntroOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton introFabCancel;

  private IntroOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton introFabCancel) {
    this.rootView = rootView;
    this.introFabCancel = introFabCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the overlay root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after a detached inflate, so the value passed to bind is the
    // overlay root and not the parent.
    View root = inflater.inflate(R.layout.intro_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroOverlayBinding bind(@NonNull View rootView) {
    // Keeps the id of the last lookup so a missing view can be reported by name.
    int id;
    // Only intro_fab_cancel is looked up, so it is the only id a failure can name.
    missingId: {
      id = R.id.intro_fab_cancel;
      FloatingActionButton introFabCancel = rootView.findViewById(id);
      if (introFabCancel == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the overlay layout's root element to be one.
      return new IntroOverlayBinding((LinearLayout) rootView, introFabCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
