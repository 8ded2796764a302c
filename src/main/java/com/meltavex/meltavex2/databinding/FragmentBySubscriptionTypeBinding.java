/*
 * Wraps the fragment_by_subscription_type layout in one holder with a typed field per view.
 * inflate inflates the layout unattached, optionally adds it to a parent, and calls bind. bind
 * treats the views in two groups. Those marked @NonNull are null-checked, and bind throws a
 * NullPointerException naming the first absent id. Those marked @Nullable are looked up without a
 * check and hold null whenever the inflated tree lacks them, so callers must test each nullable
 * field before using it.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYNonSwipeableAndAutoViewPager;

/**
 * The root is stored twice, as rootView and as clSubTypeFragment, and bind fills both from the
 * same cast.
 */
public final class FragmentBySubscriptionTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOption1;

  @NonNull
  public final Button btnOption2;

  @NonNull
  public final Button btnOption3;

  @Nullable
  public final ConstraintLayout clBenefits;

  /**
   * Holds the view with id cl_Bottom, not cl_bottom, because bind passes its local clBottom1,
   * which was looked up by cl_Bottom, in this constructor position.
   */
  @Nullable
  public final ConstraintLayout clBottom;

  /**
   * Holds the view with id cl_bottom, because bind passes its local clBottom in this constructor
   * position.
   */
  @Nullable
  public final ConstraintLayout clBottom1;

  @Nullable
  public final ConstraintLayout clButtons;

  @Nullable
  public final ConstraintLayout clLeft;

  @Nullable
  public final ConstraintLayout clRight;

  /**
   * The same object as rootView and getRoot; it is never null because bind casts the root instead
   * of searching for an id.
   */
  @NonNull
  public final ConstraintLayout clSubTypeFragment;

  @Nullable
  public final ConstraintLayout clTop;

  /**
   * The three help views are typed as plain View, so any widget-specific call needs a cast first.
   */
  @Nullable
  public final View helpView1;

  @Nullable
  public final View helpView2;

  @Nullable
  public final View helpView3;

  /**
   * Required, unlike the icons around it, so a tree without iv_alpha_layer stops bind with an
   * exception.
   */
  @NonNull
  public final ImageView ivAlphaLayer;

  @NonNull
  public final ImageView ivBackgroundBenefits;

  @Nullable
  public final ImageView ivIcon1;

  @Nullable
  public final ImageView ivIcon2;

  @Nullable
  public final ImageView ivIcon3;

  @Nullable
  public final ImageView ivIcon4;

  @Nullable
  public final ImageView ivIcon5;

  @Nullable
  public final ImageView ivIcon6;

  @Nullable
  public final ScrollView scrollView;

  @Nullable
  public final ScrollView svRight;

  @NonNull
  public final TextView tvBenefitsHeader;

  @Nullable
  public final TextView tvIcon1Title;

  @Nullable
  public final TextView tvIcon2Title;

  @Nullable
  public final TextView tvIcon3Title;

  @Nullable
  public final TextView tvIcon4Title;

  @Nullable
  public final TextView tvIcon5Title;

  @Nullable
  public final TextView tvIcon6Title;

  @Nullable
  public final TextView tvImageViewHeader;

  @NonNull
  public final TextView tvOption1;

  @NonNull
  public final TextView tvOption2;

  @NonNull
  public final TextView tvOption3;

  @NonNull
  public final TextView tvPremiumHeader;

  @NonNull
  public final TextView tvPremiumSubheading;

  @Nullable
  public final BYNonSwipeableAndAutoViewPager vpPremiumBenefits;

  private FragmentBySubscriptionTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOption1, @NonNull Button btnOption2, @NonNull Button btnOption3,
      @Nullable ConstraintLayout clBenefits, @Nullable ConstraintLayout clBottom,
      @Nullable ConstraintLayout clBottom1, @Nullable ConstraintLayout clButtons,
      @Nullable ConstraintLayout clLeft, @Nullable ConstraintLayout clRight,
      @NonNull ConstraintLayout clSubTypeFragment, @Nullable ConstraintLayout clTop,
      @Nullable View helpView1, @Nullable View helpView2, @Nullable View helpView3,
      @NonNull ImageView ivAlphaLayer, @NonNull ImageView ivBackgroundBenefits,
      @Nullable ImageView ivIcon1, @Nullable ImageView ivIcon2, @Nullable ImageView ivIcon3,
      @Nullable ImageView ivIcon4, @Nullable ImageView ivIcon5, @Nullable ImageView ivIcon6,
      @Nullable ScrollView scrollView, @Nullable ScrollView svRight,
      @NonNull TextView tvBenefitsHeader, @Nullable TextView tvIcon1Title,
      @Nullable TextView tvIcon2Title, @Nullable TextView tvIcon3Title,
      @Nullable TextView tvIcon4Title, @Nullable TextView tvIcon5Title,
      @Nullable TextView tvIcon6Title, @Nullable TextView tvImageViewHeader,
      @NonNull TextView tvOption1, @NonNull TextView tvOption2, @NonNull TextView tvOption3,
      @NonNull TextView tvPremiumHeader, @NonNull TextView tvPremiumSubheading,
      @Nullable BYNonSwipeableAndAutoViewPager vpPremiumBenefits) {
    this.rootView = rootView;
    this.btnOption1 = btnOption1;
    this.btnOption2 = btnOption2;
    this.btnOption3 = btnOption3;
    this.clBenefits = clBenefits;
    this.clBottom = clBottom;
    this.clBottom1 = clBottom1;
    this.clButtons = clButtons;
    this.clLeft = clLeft;
    this.clRight = clRight;
    this.clSubTypeFragment = clSubTypeFragment;
    this.clTop = clTop;
    this.helpView1 = helpView1;
    this.helpView2 = helpView2;
    this.helpView3 = helpView3;
    this.ivAlphaLayer = ivAlphaLayer;
    this.ivBackgroundBenefits = ivBackgroundBenefits;
    this.ivIcon1 = ivIcon1;
    this.ivIcon2 = ivIcon2;
    this.ivIcon3 = ivIcon3;
    this.ivIcon4 = ivIcon4;
    this.ivIcon5 = ivIcon5;
    this.ivIcon6 = ivIcon6;
    this.scrollView = scrollView;
    this.svRight = svRight;
    this.tvBenefitsHeader = tvBenefitsHeader;
    this.tvIcon1Title = tvIcon1Title;
    this.tvIcon2Title = tvIcon2Title;
    this.tvIcon3Title = tvIcon3Title;
    this.tvIcon4Title = tvIcon4Title;
    this.tvIcon5Title = tvIcon5Title;
    this.tvIcon6Title = tvIcon6Title;
    this.tvImageViewHeader = tvImageViewHeader;
    this.tvOption1 = tvOption1;
    this.tvOption2 = tvOption2;
    this.tvOption3 = tvOption3;
    this.tvPremiumHeader = tvPremiumHeader;
    this.tvPremiumSubheading = tvPremiumSubheading;
    this.vpPremiumBenefits = vpPremiumBenefits;
  }

  /**
   * Returns the same object as clSubTypeFragment, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBySubscriptionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to the parent after inflation, so bind receives the layout root and not the
   * parent; attachToParent true requires a non-null parent.
   */
  @NonNull
  public static FragmentBySubscriptionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_by_subscription_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first failed required check. A required view that
   * is absent later in the order is therefore only reported once every earlier required view is
   * present.
   */
  @NonNull
  public static FragmentBySubscriptionTypeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing;
    // views that only exist in some layout variants are looked up without a check.
    int id;
    missingId: {
      id = R.id.btn_option1;
      Button btnOption1 = rootView.findViewById(id);
      if (btnOption1 == null) {
        break missingId;
      }

      id = R.id.btn_option2;
      Button btnOption2 = rootView.findViewById(id);
      if (btnOption2 == null) {
        break missingId;
      }

      id = R.id.btn_option3;
      Button btnOption3 = rootView.findViewById(id);
      if (btnOption3 == null) {
        break missingId;
      }

      // Optional lookups do not assign id, so id keeps the last required id. That does no harm,
      // because the block is left early only by a break, and each break follows a required check
      // that has just set id.
      ConstraintLayout clBenefits = rootView.findViewById(R.id.cl_benefits);

      // cl_Bottom and cl_bottom are separate ids that differ only in letter case, so both views
      // can exist in the tree and both can be found.
      ConstraintLayout clBottom1 = rootView.findViewById(R.id.cl_Bottom);

      ConstraintLayout clBottom = rootView.findViewById(R.id.cl_bottom);

      ConstraintLayout clButtons = rootView.findViewById(R.id.cl_buttons);

      ConstraintLayout clLeft = rootView.findViewById(R.id.cl_left);

      ConstraintLayout clRight = rootView.findViewById(R.id.cl_right);

      // Taken from the root by cast and so never null; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout clSubTypeFragment = (ConstraintLayout) rootView;

      ConstraintLayout clTop = rootView.findViewById(R.id.cl_top);

      View helpView1 = rootView.findViewById(R.id.help_view_1);

      View helpView2 = rootView.findViewById(R.id.help_view_2);

      View helpView3 = rootView.findViewById(R.id.help_view_3);

      // If the tree has all three buttons but no iv_alpha_layer, the block is left here with id
      // equal to R.id.iv_alpha_layer, and the views already found are discarded.
      id = R.id.iv_alpha_layer;
      ImageView ivAlphaLayer = rootView.findViewById(id);
      if (ivAlphaLayer == null) {
        break missingId;
      }

      id = R.id.iv_background_benefits;
      ImageView ivBackgroundBenefits = rootView.findViewById(id);
      if (ivBackgroundBenefits == null) {
        break missingId;
      }

      ImageView ivIcon1 = rootView.findViewById(R.id.iv_icon_1);

      ImageView ivIcon2 = rootView.findViewById(R.id.iv_icon_2);

      ImageView ivIcon3 = rootView.findViewById(R.id.iv_icon_3);

      ImageView ivIcon4 = rootView.findViewById(R.id.iv_icon_4);

      ImageView ivIcon5 = rootView.findViewById(R.id.iv_icon_5);

      ImageView ivIcon6 = rootView.findViewById(R.id.iv_icon_6);

      ScrollView scrollView = rootView.findViewById(R.id.scrollView);

      ScrollView svRight = rootView.findViewById(R.id.sv_right);

      // The only required lookup between the two runs of optional ones; it sets id so that a break
      // reports tv_benefits_header.
      id = R.id.tv_benefits_header;
      TextView tvBenefitsHeader = rootView.findViewById(id);
      if (tvBenefitsHeader == null) {
        break missingId;
      }

      TextView tvIcon1Title = rootView.findViewById(R.id.tv_icon_1_title);

      TextView tvIcon2Title = rootView.findViewById(R.id.tv_icon_2_title);

      TextView tvIcon3Title = rootView.findViewById(R.id.tv_icon_3_title);

      TextView tvIcon4Title = rootView.findViewById(R.id.tv_icon_4_title);

      TextView tvIcon5Title = rootView.findViewById(R.id.tv_icon_5_title);

      TextView tvIcon6Title = rootView.findViewById(R.id.tv_icon_6_title);

      TextView tvImageViewHeader = rootView.findViewById(R.id.tv_image_view_header);

      // The three option texts and the two premium headers are required like the three buttons, so
      // each one sets id before its lookup.
      id = R.id.tv_option1;
      TextView tvOption1 = rootView.findViewById(id);
      if (tvOption1 == null) {
        break missingId;
      }

      id = R.id.tv_option2;
      TextView tvOption2 = rootView.findViewById(id);
      if (tvOption2 == null) {
        break missingId;
      }

      id = R.id.tv_option3;
      TextView tvOption3 = rootView.findViewById(id);
      if (tvOption3 == null) {
        break missingId;
      }

      id = R.id.tv_premium_header;
      TextView tvPremiumHeader = rootView.findViewById(id);
      if (tvPremiumHeader == null) {
        break missingId;
      }

      id = R.id.tv_premium_subheading;
      TextView tvPremiumSubheading = rootView.findViewById(id);
      if (tvPremiumSubheading == null) {
        break missingId;
      }

      // findViewById returns its generic type, so this assignment casts to the app's pager class,
      // and a view with this id but another class throws ClassCastException.
      BYNonSwipeableAndAutoViewPager vpPremiumBenefits =
          rootView.findViewById(R.id.vp_premium_benefits);

      // The local clBottom1 fills the constructor's clBottom slot and the local clBottom fills
      // clBottom1, so changing either lookup changes the field with the other name.
      return new FragmentBySubscriptionTypeBinding((ConstraintLayout) rootView, btnOption1,
          btnOption2, btnOption3, clBenefits, clBottom1, clBottom, clButtons, clLeft, clRight,
          clSubTypeFragment, clTop, helpView1, helpView2, helpView3, ivAlphaLayer,
          ivBackgroundBenefits, ivIcon1, ivIcon2, ivIcon3, ivIcon4, ivIcon5, ivIcon6, scrollView,
          svRight, tvBenefitsHeader, tvIcon1Title, tvIcon2Title, tvIcon3Title, tvIcon4Title,
          tvIcon5Title, tvIcon6Title, tvImageViewHeader, tvOption1, tvOption2, tvOption3,
          tvPremiumHeader, tvPremiumSubheading, vpPremiumBenefits);
    }
    // Reached only through a break after a required check, so id always holds the required id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
