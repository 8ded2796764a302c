/*
 * Action bar tab listener that puts one statistics fragment into the activity's content area when
 * its tab is chosen, and removes it when another tab is chosen. The overview fragment is always
 * shown. Any other fragment needs the extended-statistics right; without it, a note dialog appears
 * instead.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.ui.BYSubscriptionShopActivity;
import com.meltavex.meltavex2.ui.util.BYViewUtil;

public class BYStatisticsTabListener implements ActionBar.TabListener {
    private Fragment fragment;
    private BYStatisticsActivity activity;

    public BYStatisticsTabListener(BYStatisticsActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment instanceof BYStatisticsOverviewFragment || BYAuthorityManager.getInstance()
                .hasUserRightOf(BYFeatureType.EXTENDEDSTATISTIC)) {
            ft.replace(android.R.id.content, fragment);
            BYViewUtil.tintItemIcon(activity, tab.getIcon(), R.color.StatisticsActivityIconColorSelected);
        } else {
            // Not cancelable, so the user must press a button; each button selects navigation item
            // 0, leaving the locked tab.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.note)
                    .setMessage(R.string.only_for_premium)
                    .setCancelable(false)
                    .setNegativeButton(R.string.back, (DialogInterface dialog, int which) -> {
                        activity.actionBar.setSelectedNavigationItem(0);
                    });

            // The purchase button is left out when the user has the right that disables in-app
            // purchases, leaving only the back button.
            if (!BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)) {
                builder.setPositiveButton(R.string.purchase_now, (DialogInterface dialog, int which) -> {
                    Intent intent = new Intent(activity, BYSubscriptionShopActivity.class);
                    activity.startActivity(intent);
                    activity.actionBar.setSelectedNavigationItem(0);
                });
            }

            builder.show();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Removing here pairs with the replace in onTabSelected, so only the selected tab's
        // fragment stays in the content area.
        BYViewUtil.tintItemIcon(activity, tab.getIcon(), R.color.StatisticsActivityIconColorUnselected);
        ft.remove(fragment);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
