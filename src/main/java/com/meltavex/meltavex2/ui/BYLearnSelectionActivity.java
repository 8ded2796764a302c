/*
 * Screen for choosing a learn method: a tab layout over a ViewPager with one
 * BYLearnSelectionFragment per learn method enabled in BYLearnMethodFactory. onCreate binds the
 * views, warns when there are no active cards, sets up the pager and hides the tabs when only one
 * method is enabled; onResume selects the page from the "current_learnengine" setting.
 * startLearning stores a chosen id under that setting and opens the learning screen.
 */
package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.intro.BYTourGuide;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.google.android.material.tabs.TabLayout;

public class BYLearnSelectionActivity extends BYAbstractActivity {

    private static final String TAG = "BYLearnSelectionAct";
    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected int getLayout() {
        return R.layout.contentview_learn_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The dialog cannot be cancelled and its OK button finishes the activity; the pager setup
        // below still runs while it is shown.
        if (MeltaVex2.dataManager().getFilecardDAO().loadActiveCardCount() < 1) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.catalog_no_cards_in_database)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                    .setCancelable(false)
                    .show();
        }

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one created.
        viewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(viewPager);
        if (adapter.getCount() == 1) {
            mTabLayout.setVisibility(View.GONE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }

        startFileCardSlidePageFragmentTutorial();
    }

    /**
     * Saves the id first so the learning screen and later resumes read the new method; SINGLE_TOP
     * reuses a BYLearningActivity already at the top of the task.
     */
    void startLearning(Integer id) {
        MeltaVex2.dataManager().getSettingsDAO().saveValue(id.intValue(), "current_learnengine");
        Intent intent = new Intent(this, BYLearningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored setting is used directly as the page position.
        Integer learnMethodId = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine");
        viewPager.setCurrentItem(learnMethodId);
    }

    void startFileCardSlidePageFragmentTutorial() {
        // Unlike the home screen, the running flag defaults to true here.
        boolean introTourRunning = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, 0).getBoolean("introTourRunning", true);
        if (BuildConfig.SHOW_INTRO_TOUR && introTourRunning) {
            BYTourGuide.getInstance().startLearnSelectionTour(this);
        }
    }

    /**
     * Count, pages and titles all come from the factory's list of enabled methods, so position n
     * always refers to the same method in all three.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return BYLearnSelectionFragment.newInstance(BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position).getId());
        }

        @Override
        public int getCount() {
            return BYLearnMethodFactory.getEnabledLearnMethods().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

           BYLearnMethodFactory.Method method = BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position);
           return getResources().getString(method.getShortNameId());
        }
    }
}
