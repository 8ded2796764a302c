/*
 * Binds the views of fragment_subscription_benefits_banner through plain ViewBinding: inflate
 * creates the layout, and bind looks up each required child by id and throws if one is absent. The
 * root itself also serves as clBenefitsFragment, so it must be a ConstraintLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class FragmentSubscriptionBenefitsBannerBinding implements ViewBinding {
  /**
   * Returned by getRoot; clBenefitsFragment refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBenefitsFragment;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView ivIconLeft;

  @NonNull
  public final ImageView ivIconRight;

  @NonNull
  public final TextView tvIconTitleLeft;

  @NonNull
  public final TextView tvIconTitleRight;

  private FragmentSubscriptionBenefitsBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBenefitsFragment, @NonNull Guideline guideline2,
      @NonNull ImageView ivIconLeft, @NonNull ImageView ivIconRight,
      @NonNull TextView tvIconTitleLeft, @NonNull TextView tvIconTitleRight) {
    this.rootView = rootView;
    this.clBenefitsFragment = clBenefitsFragment;
    this.guideline2 = guideline2;
    this.ivIconLeft = ivIconLeft;
    this.ivIconRight = ivIconRight;
    this.tvIconTitleLeft = tvIconTitleLeft;
    this.tvIconTitleRight = tvIconTitleRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBenefitsBannerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionBenefitsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root only afterwards, so attachToParent true needs a non-null
    // parent, since addView on null throws.
    View root = inflater.inflate(R.layout.fragment_subscription_benefits_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBenefitsBannerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so that, if a lookup fails, the code after the labelled block
    // knows which view was missing.
    int id;
    missingId: {
      // A root of another type makes this cast throw ClassCastException before any lookup.
      ConstraintLayout clBenefitsFragment = (ConstraintLayout) rootView;

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        // Breaking out skips the constructor and leaves id at the missing view, for example
        // R.id.guideline2 when the guideline is absent.
        break missingId;
      }

      id = R.id.iv_icon_left;
      ImageView ivIconLeft = rootView.findViewById(id);
      if (ivIconLeft == null) {
        break missingId;
      }

      id = R.id.iv_icon_right;
      ImageView ivIconRight = rootView.findViewById(id);
      if (ivIconRight == null) {
        break missingId;
      }

      id = R.id.tv_icon_title_left;
      TextView tvIconTitleLeft = rootView.findViewById(id);
      if (tvIconTitleLeft == null) {
        break missingId;
      }

      id = R.id.tv_icon_title_right;
      TextView tvIconTitleRight = rootView.findViewById(id);
      if (tvIconTitleRight == null) {
        break missingId;
      }

      return new FragmentSubscriptionBenefitsBannerBinding((ConstraintLayout) rootView,
          clBenefitsFragment, guideline2, ivIconLeft, ivIconRight, tvIconTitleLeft,
          tvIconTitleRight);
    }
    // Turns the missing id into its resource name so the NullPointerException message names the
    // view; this runs only when the block was left by a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
