/*
 * Shows learning statistics in four action-bar tabs, each bound through a BYStatisticsTabListener
 * to its own fragment. It also fills shared static label arrays that other statistics code reads
 * through the static getters. openStatistics is the entry point: it builds one data source per tab
 * from the current learn-engine setting and optional filters, and passes them as intent extras
 * under the four key constants. onCreate first builds the label arrays, then creates and tints the
 * tabs and adds them. Last, it restores the tab that was selected before a configuration change,
 * using the "index" value saved in onSaveInstanceState.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.ui.BYAbstractActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.util.BYViewUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BYStatisticsActivity extends BYAbstractActivity {
    public ActionBar actionBar;
    public static final String OVERVIEW_DATASOURCE = "OVERVIEW_DATASOURCE";
    public static final String SUCCESS_DATASOURCE = "SUCCESS_DATASOURCE";
    public static final String PROSPECT_DATASOURCE = "PROSPECT_DATASOURCE";
    public static final String DILIGENCE_DATASOURCE = "DILIGENCE_DATASOURCE";
    /**
     * Shared by every instance and filled by initializesTimeinterval during onCreate; until then
     * the static getters return null, and each later onCreate overwrites them with labels for the
     * current date.
     */
    private static String[] monthNames;
    private static String[] days;
    private static String[] daysNext;
    private static String[] weeks;
    private static String[] months;
    private static String[] year;

    /**
     * Chooses where BYStatisticsBeamView leaves its horizontal gap around a bar.
     */
    public enum MARGIN{RIGHT,LEFT,NO_MARGIN}

    @Override
    protected int getLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        initializesTimeinterval();


        ActionBar.Tab tab1 = actionBar
            .newTab()
                .setText(getString(R.string.statistics_overview))
                .setIcon(R.drawable.ic_action_statistics);

        ActionBar.Tab tab2 = actionBar.newTab()
            .setText(getString(R.string.statistics_success))
            .setIcon(R.drawable.ic_action_success);

        ActionBar.Tab tab3 = actionBar.newTab()
                .setText(getString(R.string.statistics_prospect))
                .setIcon(R.drawable.ic_action_prospect);

        ActionBar.Tab tab4 = actionBar.newTab()
                .setText(getString(R.string.statistics_diligence))
                .setIcon(R.drawable.ic_action_diligence);

        BYStatisticsOverviewFragment fragmentTab1 = new BYStatisticsOverviewFragment();
        BYStatisticsSuccessFragment fragmentTab2 = new BYStatisticsSuccessFragment();
        BYStatisticsProspectFragment fragmentTab3 = new BYStatisticsProspectFragment();
        BYStatisticsDiligenceFragment fragmentTab4 = new BYStatisticsDiligenceFragment();

        tab1.setTabListener(new BYStatisticsTabListener(this,fragmentTab1));
        tab2.setTabListener(new BYStatisticsTabListener(this,fragmentTab2));
        tab3.setTabListener(new BYStatisticsTabListener(this,fragmentTab3));
        tab4.setTabListener(new BYStatisticsTabListener(this,fragmentTab4));

        {
            // All four icons start with the unselected tint before the tabs are added.
            BYViewUtil.tintItemIcon(
                this,
                tab1.getIcon(),
                R.color.StatisticsActivityIconColorUnselected);

            BYViewUtil.tintItemIcon(
                    this,
                    tab2.getIcon(),
                    R.color.StatisticsActivityIconColorUnselected);

            BYViewUtil.tintItemIcon(
                    this,
                    tab3.getIcon(),
                    R.color.StatisticsActivityIconColorUnselected);

            BYViewUtil.tintItemIcon(
                    this,
                    tab4.getIcon(),
                    R.color.StatisticsActivityIconColorUnselected);
        }

        // Tabs are added as overview, success, diligence, then prospect only when the
        // long-term-memory method is enabled, so navigation indexes depend on that setting; tab1
        // is selected at once.
        actionBar.addTab(tab1, true);
        actionBar.addTab(tab2);
        actionBar.addTab(tab4);

        if (BYLearnMethodFactory.Method.LONG_TERM_MEMORY.isEnabled()) {
            actionBar.addTab(tab3);
        }

        // Runs after all tabs are added, since the saved index refers to a position among the
        // added tabs.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("index");
            actionBar.setSelectedNavigationItem(index);
        }

        FrameLayout actionBarContainer = (FrameLayout)findViewById(R.id.action_bar_container);

        // The container is looked up by id and may be absent, so it is only coloured when found.
        if (actionBarContainer != null) {
            actionBarContainer.setBackgroundColor(getResources().getColor(R.color.ActionBarBackgroundColor));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the override flag set, every menu item acts as Back and is consumed here.
        if (BYAbstractActivity.OVERRIDE_HOME_AS_UP) {
            onBackPressed();
            return true;
        }

        Intent homePieChartIntent = new Intent(this,BYHomePieChartActivity.class);

        // Only the home item starts the pie-chart screen, and it still falls through to the
        // superclass handler.
        if ((item.getItemId() == android.R.id.home)) {
            startActivity(homePieChartIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (actionBar != null) {
            // Stored under the same key that onCreate reads back.
            outState.putInt("index", actionBar.getSelectedNavigationIndex());
        }
    }

    /**
     * monthNames must be filled first because getLastMonths indexes into it.
     */
    private void initializesTimeinterval(){
        monthNames = new String[] {getResources().getString(R.string.january),
                getResources().getString(R.string.february),
                getResources().getString(R.string.march),
                getResources().getString(R.string.april),
                getResources().getString(R.string.may),
                getResources().getString(R.string.june),
                getResources().getString(R.string.july),
                getResources().getString(R.string.august),
                getResources().getString(R.string.september),
                getResources().getString(R.string.october),
                getResources().getString(R.string.november),
                getResources().getString(R.string.december)};

        // days runs from six days ago up to today, daysNext from today to six days ahead.
        days = sevenDaysLast();
        daysNext = sevenDaysNext();
        weeks = new String[] {getResources().getString(R.string.first_week),
                getResources().getString(R.string.week_before_last),
                getResources().getString(R.string.last_week),
                getResources().getString(R.string.this_week)};
        months = getLastMonths(4);
        year = getLastMonths(12);
    }

    /**
     * Fills the array backwards from today, so index 6 is today and index 0 is six days earlier;
     * each entry is the abbreviated weekday and two-digit day of month in the default locale.
     */
    private String[] sevenDaysLast(){
        String[] sevenDays = new String[7];
        final DateFormat df = new SimpleDateFormat("E, dd", Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();

        for(int i=6; i>= 0; i--) {
            sevenDays[i] = df.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return sevenDays;
    }

    /**
     * Fills forward from today, so index 0 is today and index 6 is six days later, in the same
     * format as sevenDaysLast.
     */
    private String[] sevenDaysNext(){
        String[] sevenDays = new String[7];
        final DateFormat df = new SimpleDateFormat("E, dd", Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();

        for(int i=0; i<7; i++) {
            sevenDays[i] = df.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return sevenDays;
    }



    /**
     * Returns the last length month names ending with the current month, oldest first, wrapping
     * past January by adding 12. Example in February (month 1) with length 4: indexes 10, 11, 0, 1
     * give November, December, January, February. Lengths up to 12 keep every index in range.
     */
    private String[] getLastMonths(int length){
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        String[] months = new String[length];
        int index =1 ;
        for(int i=length-1; i>=0; i--){
            index = currentMonth - i;
            if(index<0)index += 12;
            months[length-1-i] = monthNames[index];
        }
        return months;
    }

    public static String[] getMonths(){
        return months;
    }

    public static String[] getYear(){
        return year;
    }

    public static String[] getMonthNames(){
        return monthNames;
    }

    public static String[] getSevenDays(){
        return days;
    }

    public static String[] getSevenDaysNext(){
        return daysNext;
    }

    public static String[] getWeeks(){
        return weeks;
    }

    /**
     * Opens the screen with no category, lesson or content filter.
     */
    public static void openStatistics(Activity context) {
        openStatistics(
            context,
            null,
            null,
            null);
    }

    public static void openStatistics(
        Activity context,
        Long categoryIdFilter,
        Long lessonIdFilter,
        String contentFilter) {
        Intent statisticsIntent = new Intent(context, BYStatisticsActivity.class);

        // The stored engine id is unboxed below, so the setting is expected to be present.
        Integer learnEngineId
            = MeltaVex2
                .dataManager()
                .getSettingsDAO()
                .loadIntegerValue("current_learnengine");

        // Only the overview source receives all three filters and the prospect source gets
        // category and lesson; the success and diligence sources depend on the engine id alone.
        statisticsIntent.putExtra(
            OVERVIEW_DATASOURCE,
            BYStatisticsOverviewDataSource
                .createStatisticsDataSource(
                    learnEngineId.intValue(),
                    categoryIdFilter,
                    lessonIdFilter,
                    contentFilter));
        statisticsIntent.putExtra(
            SUCCESS_DATASOURCE,
            BYStatisticsSuccessDataSource
                .createStatisticsDataSource(
                    learnEngineId.intValue()));
        statisticsIntent.putExtra(
            DILIGENCE_DATASOURCE,
            BYStatisticsDiligenceDataSource
                .createStatisticsDataSource(
                    learnEngineId.intValue()));
        statisticsIntent.putExtra(
            PROSPECT_DATASOURCE,
            BYStatisticsProspectDataSource
                .createStatisticsDataSource(
                    learnEngineId.intValue(),
                    categoryIdFilter,
                    lessonIdFilter));

        context.startActivity(statisticsIntent);
    }
}
