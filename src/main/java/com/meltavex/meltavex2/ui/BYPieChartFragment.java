/*
 * Shows one learn method's cards for the current selection as an animated pie chart: one slice for
 * unseen cards and one for each of six boxes. Tapping the chart opens the learn selection screen.
 * The learn method id and the selection (a category, a lesson or null) travel in the fragment
 * arguments. onCreateView builds the chart, and onResume or the pager adapter calls updatePieChart
 * to reload it. Each build loads the statistics first, then builds the data set, which sets
 * mCardsToLearn, and only then configures the chart, whose centre text depends on that flag.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYStatisticOverview;
import com.meltavex.meltavex2.persistence.dao.BYPieChartStatisticsDAO;
import com.meltavex.meltavex2.util.BYUtility;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class BYPieChartFragment extends Fragment {

    public static final String INTENT_CATEGORY_ID = "categoryID";
    private static final String ARG_PAGE_NUMBER = "page_number";
    private static final String ARG_PAGE_CATEGORY_OR_LESSON = "categoryOrLesson";
    private static final String PIE_DATA_SET = "PieDataSet";
    /**
     * Statistics last loaded by getBYPieChartStatistics; getEntries and getCenterText read them.
     */
    private BYStatisticOverview mPieChartStatistics;
    private PieChart mPieChart;
    private int mLearnmethodID;
    private Activity mActivity;
    private BYContainerObject mCategoryOrLesson;
    private static final int ANIMATION_DURATION = 800;
    /**
     * Set by getEntries to true only when statistics with a positive count were loaded; it chooses
     * between the goal text and the empty-selection text in the chart centre.
     */
    private boolean mCardsToLearn;

    /**
     * Creates a page for one learn method; the method id and the possibly null selection are
     * stored in the arguments, so both survive when the fragment is recreated.
     */
    public static BYPieChartFragment newInstance(BYLearnMethodFactory.Method method, BYContainerObject categoryOrLesson) {
        BYPieChartFragment fragment = new BYPieChartFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, method.getId());
        args.putSerializable(ARG_PAGE_CATEGORY_OR_LESSON, categoryOrLesson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.piechart_fragment, container, false);
        mPieChart = (PieChart) view.findViewById(R.id.chart);
        // Falls back to learn method id 1 when the argument is absent.
        mLearnmethodID = getArguments().getInt(ARG_PAGE_NUMBER, 1);
        mCategoryOrLesson = (BYContainerObject) getArguments().getSerializable(ARG_PAGE_CATEGORY_OR_LESSON);
        createAndSetupPieChart();
        // The click listener reads mActivity only when tapped, so assigning it after the chart is
        // set up is enough.
        mActivity = getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows statistics that changed while another screen was in
        // front.
        updatePieChart(mCategoryOrLesson);
    }

    private void createAndSetupPieChart() {
        getBYPieChartStatistics();
        PieDataSet pds = createSet();
        PieData data = new PieData(pds);
        data.setDrawValues(false);
        setupPieChart();
        mPieChart.setData(data);
        mPieChart.animateXY(ANIMATION_DURATION,ANIMATION_DURATION);
    }

    /**
     * Replaces the selection and rebuilds the chart data in place. The selection is also written
     * back into the arguments, so a later onCreateView restores the newest one. While mPieChart is
     * null, only the selection is stored and onCreateView later reads it from the arguments.
     */
    public void updatePieChart(BYContainerObject categoryOrLesson) {
        mCategoryOrLesson = categoryOrLesson;
        getArguments().putSerializable(ARG_PAGE_CATEGORY_OR_LESSON, mCategoryOrLesson);
        if (mPieChart != null) {
            PieData data = mPieChart.getData();
            // Removes the single data set so the freshly built one takes index 0.
            data.removeDataSet(0);
            // Statistics must be reloaded before createSet, and createSet must run before
            // setupPieChart, because the centre text depends on mCardsToLearn, which is set while
            // the entries are built.
            getBYPieChartStatistics();
            data.setDataSet(createSet());
            data.setDrawValues(false);
            setupPieChart();
            // Both the data and the chart are told of the change so the library recomputes its
            // values before the animation redraws.
            data.notifyDataChanged();
            mPieChart.notifyDataSetChanged();
            mPieChart.animateXY(ANIMATION_DURATION, ANIMATION_DURATION);
        }
    }

    /**
     * Picks the DAO query by selection type: a category filters by category id and a lesson by
     * lesson id. Anything else, including null, uses the query that takes only the learn method
     * id.
     */
    private void getBYPieChartStatistics() {
        BYPieChartStatisticsDAO pieChartStatisticsDAO = MeltaVex2.dataManager().getPieChartStatisticsDAO();
        if (mCategoryOrLesson instanceof BYCategory) {
            mPieChartStatistics = pieChartStatisticsDAO.loadPieChartStatistics(mLearnmethodID, mCategoryOrLesson.getCategoryId());
        } else if (mCategoryOrLesson instanceof BYLesson) {
            mPieChartStatistics = pieChartStatisticsDAO.loadPieChartStatisticsForLesson(mLearnmethodID, ((BYLesson) mCategoryOrLesson).getLessonId());
        } else {
            mPieChartStatistics = pieChartStatisticsDAO.loadPieChartStatistics(mLearnmethodID);
        }
    }

    private void setupPieChart() {
        mPieChart.setTouchEnabled(false);
        mPieChart.setHoleColor(this.getResources().getColor(R.color._MainBackgroundColor));
        Typeface l_font = ResourcesCompat.getFont(MeltaVex2.applicationContext, R.font.app_font);
        mPieChart.setCenterTextTypeface(l_font);
        mPieChart.setDrawCenterText(true);
        mPieChart.setCenterText(getCenterText());
        mPieChart.setCenterTextRadiusPercent(75.f);
        mPieChart.setOnClickListener(createOnClickListener());
        // An empty description hides the chart library's default description label.
        Description l_description = new Description();
            l_description.setText("");
        mPieChart.setDescription(l_description);
        // A hole radius of 95 percent with no transparent circle draws a thin ring and leaves most
        // of the area for the centre text.
        mPieChart.setHoleRadius(95);
        mPieChart.getLegend().setEnabled(false);
        // Tablets get larger top and bottom margins; phones get no bottom margin.
        if (BYApplication.isTablet(MeltaVex2.applicationContext)) {
            mPieChart.setExtraOffsets(10 , 15 , 10 , 10);
        } else {
            mPieChart.setExtraOffsets(10 , 8 , 10 , 0);
        }
        mPieChart.setTransparentCircleRadius(0);
    }

    /**
     * On tap, stores this page's learn method id as the current learn engine setting and opens the
     * learn selection screen with the lesson or category id as preselection. Lessons are tested
     * first, and with no selection no extra is added.
     */
    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                MeltaVex2.dataManager().getSettingsDAO().saveValue(mLearnmethodID, "current_learnengine");
                Intent intent = new Intent(mActivity, BYLearnSelectionActivity.class);
                if (mCategoryOrLesson != null) {
                    if (mCategoryOrLesson instanceof BYLesson) {
                        intent.putExtra("PreSelectionLessonId", ((BYLesson) mCategoryOrLesson).getLessonId());
                    } else if (mCategoryOrLesson instanceof BYCategory) {
                        intent.putExtra("PreSelectionCategoryId", mCategoryOrLesson.getCategoryId());
                    }
                }
                mActivity.startActivity(intent);
            }
        };
    }

    /**
     * With cards to learn, the centre shows the target as a large bold number, a smaller bold
     * percent sign and the goal caption; a target of 42 gives "42%" followed by the caption.
     * Otherwise only the empty-selection caption is shown.
     */
    private SpannableStringBuilder getCenterText() {
        SpannableStringBuilder centerText = new SpannableStringBuilder("");
        if (mCardsToLearn) {
            BYUtility.appendStyled(centerText, String.format("%d", mPieChartStatistics.getTarget()), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan((float) 5.5));
            BYUtility.appendStyled(centerText, "%", new StyleSpan(Typeface.BOLD), new RelativeSizeSpan((float) 3.5));
            BYUtility.appendStyled(centerText, getString(R.string.chart_learngoal), new RelativeSizeSpan((float) 1.5));
        } else {
            BYUtility.appendStyled(centerText, getString(R.string.chart_empty_learnselection), new RelativeSizeSpan((float) 1.5));
        }
        return centerText;
    }

    /**
     * Colours are applied in entry order: index 0 (unseen) gets the unseen colour and indexes 1 to
     * 6 get the box 1 to 6 colours. A slice space of 2 separates neighbouring slices.
     */
    private PieDataSet createSet() {
        PieDataSet pds;
        pds = new PieDataSet(getEntries(), PIE_DATA_SET);
        pds.setColors(ContextCompat.getColor(MeltaVex2.applicationContext,R.color.unseen_cards_color),
                ContextCompat.getColor(MeltaVex2.applicationContext,R.color.box_1_color),
                ContextCompat.getColor(MeltaVex2.applicationContext,R.color.box_2_color),
                ContextCompat.getColor(MeltaVex2.applicationContext,R.color.box_3_color),
                ContextCompat.getColor(MeltaVex2.applicationContext,R.color.box_4_color),
                ContextCompat.getColor(MeltaVex2.applicationContext,R.color.box_5_color),
                ContextCompat.getColor(MeltaVex2.applicationContext,R.color.box_6_color));
        pds.setSliceSpace(2);
        return pds;
    }

    /**
     * With a positive count, returns seven entries: unseen cards followed by boxes 1 to 6.
     * Otherwise it returns six placeholder entries, the first of value 0, so the unseen slice has
     * no size and five equal slices are drawn in the box 1 to 5 colours.
     */
    private List<PieEntry> getEntries() {
        List<PieEntry> entries = new ArrayList<>();
        if (mPieChartStatistics != null && mPieChartStatistics.getCount() > 0) {
            entries.add(new PieEntry(mPieChartStatistics.getCardsUnseen()));
            entries.add(new PieEntry(getCardsInBoxForCategory(1)));
            entries.add(new PieEntry(getCardsInBoxForCategory(2)));
            entries.add(new PieEntry(getCardsInBoxForCategory(3)));
            entries.add(new PieEntry(getCardsInBoxForCategory(4)));
            entries.add(new PieEntry(getCardsInBoxForCategory(5)));
            entries.add(new PieEntry(getCardsInBoxForCategory(6)));
            mCardsToLearn = true;
        } else {
            entries.add(new PieEntry(0));
            entries.add(new PieEntry(1));
            entries.add(new PieEntry(1));
            entries.add(new PieEntry(1));
            entries.add(new PieEntry(1));
            entries.add(new PieEntry(1));
            mCardsToLearn = false;
        }
        return entries;
    }

    /**
     * Maps box numbers 1 to 6 to the matching statistics getter; any other number is logged and
     * counts as 0.
     */
    private int getCardsInBoxForCategory(int boxNumber) {
        int result;
        switch (boxNumber) {
            case 1:
                result = mPieChartStatistics.getCardsInBox1();
                break;
            case 2:
                result = mPieChartStatistics.getCardsInBox2();
                break;
            case 3:
                result = mPieChartStatistics.getCardsInBox3();
                break;
            case 4:
                result = mPieChartStatistics.getCardsInBox4();
                break;
            case 5:
                result = mPieChartStatistics.getCardsInBox5();
                break;
            case 6:
                result = mPieChartStatistics.getCardsInBox6();
                break;
            default:
                Log.d("ContentValues", "getCardsInBoxForCategory: Box existiert nicht!");
                result = 0;
        }
        return result;
    }

}
