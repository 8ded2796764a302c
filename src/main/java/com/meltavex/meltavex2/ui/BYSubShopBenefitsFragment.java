/*
 * Shows one page of the subscription benefits pager: two icons, each with a title, taken from four
 * resource IDs that the caller puts in a bundle. newInstance nests that bundle inside the fragment
 * arguments. onCreateView inflates the layout, binds the views, reads the IDs back and applies
 * them to the two images and two titles.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.meltavex2.R;

/**
 *
 * This class represents a simple fragment that will be used as pager item in the
 * {@link BYSubShopPremiumFragment.SectionsPagerAdapter}. This pager is used in the current purchase steps,
 * to explain advantages of subscription.
 * <div/>
 */
public class BYSubShopBenefitsFragment extends Fragment {

    Bundle bundle;
    private static final String INTENT_PAYLOAD_BUNDLE = "bundle";
    public static final String INTENT_PAYLOAD_LEFT_ICON_TEXT_R_ID = "left_icon_text_r_id";
    public static final String INTENT_PAYLOAD_RIGHT_ICON_TEXT_R_ID = "right_icon_text_id";
    public static final String INTENT_PAYLOAD_RIGHT_ICON_DRAWABLE_R_ID = "right_icon_drawable_r_id";
    public static final String INTENT_PAYLOAD_LEFT_ICON_DRAWABLE_R_ID = "left_icon_drawable_r_id";

    //Title TextViews
    @BindView(R.id.tv_icon_title_left)
    TextView leftIconTitleTextView;

    @BindView(R.id.tv_icon_title_right)
    TextView rightIconTitleTextView;

    //ImageViews Benefits
    @BindView(R.id.iv_icon_left)
    ImageView iconLeftImageView;

    @BindView(R.id.iv_icon_right)
    ImageView iconRightImageView;


    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * data travels in the arguments bundle and not in constructor parameters.
     */
    public BYSubShopBenefitsFragment(){
    }


    public static BYSubShopBenefitsFragment newInstance(Bundle bundle){
        BYSubShopBenefitsFragment fragment = new BYSubShopBenefitsFragment();
        Bundle arguments = new Bundle();
        // Stored under a private key, so callers need only the four public keys for the inner
        // bundle.
        arguments.putBundle(INTENT_PAYLOAD_BUNDLE, bundle);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_benefits_banner, container, false);

        ButterKnife.bind(this, view);

        // Requires the fragment to have been created through newInstance; the inner bundle is read
        // again each time the view is created.
        bundle = getArguments().getBundle(INTENT_PAYLOAD_BUNDLE);

        // A missing key reads as 0, which is not a valid resource ID, so all four keys must be set
        // for these lookups to succeed.
        iconLeftImageView.setImageDrawable(getResources().getDrawable(bundle.getInt(INTENT_PAYLOAD_LEFT_ICON_DRAWABLE_R_ID)));
        iconRightImageView.setImageDrawable(getResources().getDrawable(bundle.getInt(INTENT_PAYLOAD_RIGHT_ICON_DRAWABLE_R_ID)));

        leftIconTitleTextView.setText(bundle.getInt(INTENT_PAYLOAD_LEFT_ICON_TEXT_R_ID));
        rightIconTitleTextView.setText(bundle.getInt(INTENT_PAYLOAD_RIGHT_ICON_TEXT_R_ID));

        return view;

    }
}
