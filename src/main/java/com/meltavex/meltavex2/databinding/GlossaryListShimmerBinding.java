/*
 * Inflates the glossary shimmer list-item layout and keeps its arrow image and two text views as
 * final fields. Both inflate overloads end in bind. bind looks each view up by id in a fixed order
 * and either builds the holder or throws, naming the first missing id. The root must be a
 * ConstraintLayout, because bind casts it.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Holder whose fields are fixed at construction; instances come only from bind.
 */
public final class GlossaryListShimmerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView glossaryShimmerArrow;

  @NonNull
  public final TextView glossaryShimmerListItemSubTextview;

  @NonNull
  public final TextView glossaryShimmerListItemTopTextview;

  private GlossaryListShimmerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView glossaryShimmerArrow, @NonNull TextView glossaryShimmerListItemSubTextview,
      @NonNull TextView glossaryShimmerListItemTopTextview) {
    this.rootView = rootView;
    this.glossaryShimmerArrow = glossaryShimmerArrow;
    this.glossaryShimmerListItemSubTextview = glossaryShimmerListItemSubTextview;
    this.glossaryShimmerListItemTopTextview = glossaryShimmerListItemTopTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlossaryListShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlossaryListShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and attached afterwards if asked. So root is the
    // inflated item itself and not the parent group that an attaching inflate would return.
    View root = inflater.inflate(R.layout.glossary_list_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the arrow first, then the sub text, then the top text. The first null leaves the
   * labeled block with id still set to that view's id.
   */
  @NonNull
  public static GlossaryListShimmerBinding bind(@NonNull View rootView) {
    // Keeps the id of the last lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.glossary_shimmer_arrow;
      ImageView glossaryShimmerArrow = rootView.findViewById(id);
      if (glossaryShimmerArrow == null) {
        break missingId;
      }

      id = R.id.glossary_shimmer_list_item_sub_textview;
      TextView glossaryShimmerListItemSubTextview = rootView.findViewById(id);
      if (glossaryShimmerListItemSubTextview == null) {
        break missingId;
      }

      id = R.id.glossary_shimmer_list_item_top_textview;
      TextView glossaryShimmerListItemTopTextview = rootView.findViewById(id);
      if (glossaryShimmerListItemTopTextview == null) {
        break missingId;
      }

      // All three views were found, so the holder is built with non-null fields.
      return new GlossaryListShimmerBinding((ConstraintLayout) rootView, glossaryShimmerArrow,
          glossaryShimmerListItemSubTextview, glossaryShimmerListItemTopTextview);
    }
    // For example, if only the top text view is absent, id equals
    // glossary_shimmer_list_item_top_textview, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
