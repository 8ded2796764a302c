/*
 * Binds fragment_legal_notice_list, whose root is itself the RecyclerView. That one view is
 * exposed both as getRoot and as legalNoticeRecycler, so bind does no child lookups.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class FragmentLegalNoticeListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView legalNoticeRecycler;

  private FragmentLegalNoticeListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView legalNoticeRecycler) {
    this.rootView = rootView;
    this.legalNoticeRecycler = legalNoticeRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLegalNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLegalNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout parameters. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_legal_notice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLegalNoticeListBinding bind(@NonNull View rootView) {
    // Rejects null up front. The cast below would accept null and store it, and this check
    // prevents that.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException.
    RecyclerView legalNoticeRecycler = (RecyclerView) rootView;

    return new FragmentLegalNoticeListBinding((RecyclerView) rootView, legalNoticeRecycler);
  }
}
