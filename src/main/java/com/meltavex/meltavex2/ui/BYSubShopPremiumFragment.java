/*
 * Shows three subscription options, each button labelled with its monthly price, plus either a
 * static header or an auto-scrolling pager of benefit pages, depending on which views the layout
 * has. onCreateView binds the views and subscribes to the billing view model's list of
 * subscription details. Each delivered entry is matched by product ID to a button, turned into a
 * per-month price and formatted in the product's currency. Once all three options have details,
 * the subheading shows the trial period and two options show their saving against the shortest
 * plan. Tapping an option starts a purchase through the view model with that option's details.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.billing.BillingViewModel;
import com.meltavex.meltavex2.util.BYUtility;
import com.meltavex.meltavex2.util.SpannedStringKt;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * This class is responsible for the first view the user sees when accessing the buy premium section:
 * the subscription options with their prices and a pager with the premium benefits.
 */
public class BYSubShopPremiumFragment extends Fragment {

    /**
     * Product IDs compared against SkuDetails.getSku() to decide which button a details entry
     * fills.
     */
    public static final String SKU_PREMIUM_SHORTEST_PERIOD = "tdfputku4wvmoy6";
    public static final String SKU_PREMIUM_MEDIUM_PERIOD = "9rnkgcl8hux6tcx";
    public static final String SKU_PREMIUM_LONGEST_PERIOD = "4ka3ajweedto30l";
    /**
     * Plan lengths in months, used both to divide the total price and as the plural quantity in
     * the button labels.
     */
    private static final Integer SUB_PERIOD_SHORTEST_IN_MONTH = 1;
    private static final Integer SUB_PERIOD_MEDIUM_IN_MONTH = 3;
    private static final Integer SUB_PERIOD_LONGEST_IN_MONTH = 12;
    /**
     * Billing prices come in micro-units, so dividing by one million gives the currency amount;
     * 4990000 becomes 4.99.
     */
    private static final double DIVISOR = Math.pow(10, 6);

    @BindView(R.id.iv_background_benefits)
    ImageView backgroundImageView;

    @BindView(R.id.tv_benefits_header)
    TextView benefitsHeaderTextView;

    @BindView(R.id.tv_image_view_header)
    TextView tvImageViewerHeader;

    @BindView(R.id.btn_option1)
    Button btnOption1;

    @BindView(R.id.btn_option2)
    Button btnOption2;

    @BindView(R.id.btn_option3)
    Button btnOption3;

    @BindView(R.id.tv_option1)
    TextView tvOption1;

    @BindView(R.id.tv_option2)
    TextView tvOption2;

    @BindView(R.id.tv_option3)
    TextView tvOption3;

    @BindView(R.id.tv_premium_subheading)
    TextView tvPremiumSubheading;

    @BindView(R.id.vp_premium_benefits)
    BYNonSwipeableAndAutoViewPager viewPager;

    //Monthly price for each subscription type
    private double monthlyPriceShortest;
    private double monthlyPriceMedium;
    private double monthlyPriceLongest;

    //Sku details for each of the 3 button
    private SkuDetails mSkuDetailsBtn1;
    private SkuDetails mSkuDetailsBtn2;
    private SkuDetails mSkuDetailsBtn3;

    private BillingViewModel billingViewModel;

    public BYSubShopPremiumFragment() {
    }

    public static BYSubShopPremiumFragment newInstance(){
        return new BYSubShopPremiumFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backgroundImageView.setImageDrawable(getResources().getDrawable(R.drawable.sub_shop_foto_1));
        // When the layout has the header text view it only gets the title; otherwise the benefits
        // pager is configured and given its three pages.
        if (tvImageViewerHeader != null) {
            tvImageViewerHeader.setText(getString(R.string.subscription_premium_title));
        }
        else {
            viewPager.startAutoScroll(4000);
            viewPager.setInterval(3000);
            viewPager.setCycle(true);
            viewPager.setSwipeEnabled(true);
            viewPager.setStopScrollWhenTouch(true);
            SectionsPagerAdapter sectionPagerAdapter;
            ArrayList<Bundle> premiumBenefitsBundleArrayList = new ArrayList<>();
            // Each bundle describes one pager page with the keys the benefits fragment reads back,
            // and the list order sets the page order.
            Bundle firstResources = new Bundle();
            Bundle secondResources = new Bundle();
            Bundle thirdResources = new Bundle();

            firstResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_RIGHT_ICON_DRAWABLE_R_ID, R.drawable.ic_sub_benefit_statistics);
            firstResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_RIGHT_ICON_TEXT_R_ID, R.string.subscription_statistics);
            firstResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_LEFT_ICON_DRAWABLE_R_ID, R.drawable.ic_sub_benefit_group_add);
            firstResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_LEFT_ICON_TEXT_R_ID, R.string.subscription_groups);
            secondResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_RIGHT_ICON_DRAWABLE_R_ID, R.drawable.ic_sub_benefit_cloud_upload);
            secondResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_RIGHT_ICON_TEXT_R_ID, R.string.subscription_cloud);
            secondResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_LEFT_ICON_DRAWABLE_R_ID, R.drawable.ic_sub_benefit_settings_applications);
            secondResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_LEFT_ICON_TEXT_R_ID, R.string.subscription_settings);
            thirdResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_RIGHT_ICON_DRAWABLE_R_ID, R.drawable.ic_sub_benefit_devices);
            thirdResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_RIGHT_ICON_TEXT_R_ID, R.string.subscription_devices);
            thirdResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_LEFT_ICON_DRAWABLE_R_ID, R.drawable.ic_sub_benefit_headset_mic);
            thirdResources.putInt(BYSubShopBenefitsFragment.INTENT_PAYLOAD_LEFT_ICON_TEXT_R_ID, R.string.subscription_headphone);

            premiumBenefitsBundleArrayList.add(firstResources);
            premiumBenefitsBundleArrayList.add(secondResources);
            premiumBenefitsBundleArrayList.add(thirdResources);
            // The adapter uses the activity's fragment manager and hands each page its bundle
            // through BYSubShopBenefitsFragment.newInstance.
            sectionPagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager(), premiumBenefitsBundleArrayList);

            viewPager.setAdapter(sectionPagerAdapter);
        }

        // Runs for both layout variants.
        benefitsHeaderTextView.setText(R.string.subscription_reasons);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_by_subscription_type, container, false);
        // Views must be bound here, before onViewCreated and the observer below touch them.
        ButterKnife.bind(this, view);

        // The view model is scoped to this fragment, and the observer is tied to the view
        // lifecycle, so lists stop arriving once the view is destroyed.
        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        billingViewModel.getSubsSkuDetailsListLiveData().observe(getViewLifecycleOwner(), this::fillViewForSkuList);
        return view;

    }

    private void setInfoText(){
        // Runs after every list entry but fills the texts only once all three options have
        // details, since the savings need all three monthly prices.
        if (mSkuDetailsBtn1 != null && mSkuDetailsBtn2 != null && mSkuDetailsBtn3 != null) {
            // The trial period comes from the shortest plan only and is rendered from its ISO 8601
            // duration text.
            String freeTrialPeriodString = mSkuDetailsBtn1.getFreeTrialPeriod();
            // Each saving is the drop from the shortest plan's monthly price, rounded to whole
            // percent; with 10.00, 9.00 and 8.00 per month, the value from the medium price is 10
            // and goes to tvOption2, and the value from the longest price is 20 and goes to
            // tvOption3.
            long savingsPercentageMedium = Math.round(((monthlyPriceShortest - monthlyPriceLongest) / monthlyPriceShortest) * 100);
            long savingsPercentageLong = Math.round(((monthlyPriceShortest - monthlyPriceMedium) / monthlyPriceShortest) * 100);

            tvPremiumSubheading.setText(SpannedStringKt.getHtmlSpannedString(MeltaVex2.applicationContext, R.string.subscription_trial,
                    BYUtility.createStringFromISO8601(freeTrialPeriodString, MeltaVex2.applicationContext)));
            // The shortest plan is the baseline for savings, so its hint is hidden.
            tvOption1.setVisibility(View.GONE);
            tvOption2.setText(SpannedStringKt.getHtmlSpannedString(MeltaVex2.applicationContext, R.string.subscription_savings, savingsPercentageLong));
            tvOption3.setText(SpannedStringKt.getHtmlSpannedString(MeltaVex2.applicationContext, R.string.subscription_savings, savingsPercentageMedium));
        }
    }

    public void fillViewForSkuList(List<SkuDetails> subSkuList) {
        // Entries whose product ID matches none of the three constants change nothing but still
        // trigger setInfoText.
        for ( SkuDetails subSkuDetail : subSkuList) {
            String price;
            NumberFormat numberFormat;
            // Currency.getInstance throws for a code that is not a valid ISO 4217 code; the
            // formatter uses the device locale for layout and the product's currency for the
            // symbol.
            Currency currency = Currency.getInstance(subSkuDetail.getPriceCurrencyCode());
            numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
            // Rounding down keeps the shown monthly price from exceeding the real share; 29.99
            // over 3 months is 9.9966, shown as 9.99 in a two-decimal currency.
            numberFormat.setRoundingMode(RoundingMode.DOWN);
            numberFormat.setCurrency(currency);

            switch (subSkuDetail.getSku()) {
                case SKU_PREMIUM_SHORTEST_PERIOD:
                    mSkuDetailsBtn1 = subSkuDetail;

                    // The Integer divisor is unboxed into double division, so fractions survive;
                    // for this one-month plan the monthly price equals the total.
                    monthlyPriceShortest = (subSkuDetail.getPriceAmountMicros() / DIVISOR) / SUB_PERIOD_SHORTEST_IN_MONTH;
                    price = numberFormat.format(monthlyPriceShortest);
                    Spanned  formattedText1 = SpannedStringKt.getQuantityHtmlSpannedString(MeltaVex2.applicationContext, R.plurals.subscription_button_text,
                            SUB_PERIOD_SHORTEST_IN_MONTH, SUB_PERIOD_SHORTEST_IN_MONTH, price);
                    btnOption1.setText(formattedText1);
                    // Details are stored before the button is enabled, so a later click passes
                    // them to the purchase.
                    btnOption1.setEnabled(true);
                    break;
                case SKU_PREMIUM_MEDIUM_PERIOD:
                    mSkuDetailsBtn2 = subSkuDetail;

                    monthlyPriceMedium = (subSkuDetail.getPriceAmountMicros() / DIVISOR) / SUB_PERIOD_MEDIUM_IN_MONTH;
                    String price2 = numberFormat.format(monthlyPriceMedium);

                   Spanned  formattedText2 =    SpannedStringKt.getQuantityHtmlSpannedString(MeltaVex2.applicationContext, R.plurals.subscription_button_text,
                           SUB_PERIOD_MEDIUM_IN_MONTH, SUB_PERIOD_MEDIUM_IN_MONTH, price2);
                    btnOption2.setText(formattedText2);
                    btnOption2.setEnabled(true);
                    break;
                case SKU_PREMIUM_LONGEST_PERIOD:
                    mSkuDetailsBtn3 = subSkuDetail;

                    // Example: 95880000 micros is 95.88, and 95.88 / 12 gives 7.99 per month.
                    monthlyPriceLongest = (subSkuDetail.getPriceAmountMicros() / DIVISOR) / SUB_PERIOD_LONGEST_IN_MONTH;
                    String price3 = numberFormat.format(monthlyPriceLongest);

                    Spanned  formattedText3 =  SpannedStringKt.getQuantityHtmlSpannedString(MeltaVex2.applicationContext, R.plurals.subscription_button_text,
                            SUB_PERIOD_LONGEST_IN_MONTH, SUB_PERIOD_LONGEST_IN_MONTH, price3);
                    btnOption3.setText(formattedText3);
                    btnOption3.setEnabled(true);
                    break;
            }
            setInfoText();
        }
    }

    /**
     * This method handles button click for all of the buttons..
     * @param view
     */
    @OnClick({R.id.btn_option1, R.id.btn_option2, R.id.btn_option3})
    public void purchase(View view) {
        // Each button maps to the details that fillViewForSkuList stored for it; the view model
        // receives the hosting activity to start the purchase flow.
        switch (view.getId()) {
            case R.id.btn_option1:
                // Make purchase for custom subs sku store value
                billingViewModel.makePurchase(getActivity(), mSkuDetailsBtn1);
                break;
            case R.id.btn_option2:
                // Make purchase for custom subs sku store value
                billingViewModel.makePurchase(getActivity(), mSkuDetailsBtn2);
                break;
            case R.id.btn_option3:
                // Make purchase for custom subs sku store value
                billingViewModel.makePurchase(getActivity(), mSkuDetailsBtn3);
                break;
        }
    }

    /**
     * This adapter will be used to handle the pager view with all of the values: Analytics, cloud etc.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter{

        ArrayList<Bundle> premiumBenefitsBundleArrayList;
        Bundle bundle;

        SectionsPagerAdapter(FragmentManager fm, ArrayList<Bundle> premiumBenefitsBundleArrayList) {
            super(fm);
            this.premiumBenefitsBundleArrayList = premiumBenefitsBundleArrayList;
        }

        @Override
        public Fragment getItem(int position) {
            // A new benefits fragment is created per position from the bundle at that index, with
            // positions from 0 up to the list size minus one.
            return BYSubShopBenefitsFragment.newInstance(premiumBenefitsBundleArrayList.get(position));
        }

        @Override
        public int getCount() {
            // Three pages here, one per bundle built in onViewCreated.
            return premiumBenefitsBundleArrayList.size();
        }
    }

}
