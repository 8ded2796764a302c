/*
 * Shows the subscription shop as a pager with one page per entry in the shop tab-title array.
 * Every page is a new premium fragment. With a single title the tabs are hidden and that title
 * becomes the activity title; otherwise the tabs are linked to the pager. onCreate also clears the
 * stored deep-link "open shop" flag.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.google.android.material.tabs.TabLayout;

public class BYSubscriptionShopActivity extends BYAbstractActivity {

    @BindView(R.id.vp_benefits)
    BYNonSwipeableAndAutoViewPager viewPager;
    @BindView(R.id.sub_tabs)
    TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set here because getLayout returns -1. ButterKnife.bind must come after
        // it, since it looks the views up in this content.
        setContentView(R.layout.contentview_subscription_shop);
        ButterKnife.bind(this);

        SectionsPagerAdapter subscriptionShopAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(subscriptionShopAdapter);
        viewPager.setSwipeEnabled(true);

        // With one title, a tab strip would add nothing, so it is hidden and the single title is
        // shown as the screen title instead.
        if (subscriptionShopAdapter.getCount() == 1) {
            mTabLayout.setVisibility(View.GONE);
            setTitle(getResources().getStringArray(R.array.subscription_shop_tab_titles)[0]);
        } else {
            mTabLayout.setupWithViewPager(viewPager);
        }

        BYSharedPreferences sharedPreferences = new BYSharedPreferences(this);
        // Resets the stored flag to false when it is set, and skips the write when it is already
        // false.
        if (sharedPreferences.getDeeplinkOpenShop()) {
            sharedPreferences.setDeeplinkOpenShop(false);
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is ignored, so every page holds the same kind of fragment.
            // FragmentPagerAdapter only asks for a position it has no fragment for yet.
            return BYSubShopPremiumFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Read from the resource on every call. It must match the array that getPageTitle
            // indexes, or a title lookup goes out of range.
            return getResources()
                    .getStringArray(R.array.subscription_shop_tab_titles)
                    .length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.subscription_shop_tab_titles)[position];
        }
    }

    @Override
    protected int getLayout() {
        return -1;
    }

    public static void startSubShop(Context callerActivityContext) {
        // The Intent is built with the application context but started from the caller's context.
        callerActivityContext.startActivity(new Intent(callerActivityContext.getApplicationContext(), BYSubscriptionShopActivity.class));
    }

}
