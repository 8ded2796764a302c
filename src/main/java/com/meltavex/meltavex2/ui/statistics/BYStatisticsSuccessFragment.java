/*
 * Shows the success statistics: a summary line with the combined factor, plus one pair of right
 * and wrong bars per period bucket. onAttach reads the prepared data source from the hosting
 * activity's intent and copies its label arrays. Choosing a period in the spinner calls updateUI,
 * which recomputes the data source, picks the arrays for that period and rebuilds the bar grid.
 * The label arrays are static, so every instance shares them and each attach overwrites them.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.R;

import java.math.BigDecimal;

public class BYStatisticsSuccessFragment extends Fragment {

    private static final int BOX_WIDTH = 300;
    private static String[] months;
    private static String[] days;
    private static String[] weeks;
    private static String[] year;
    private TextView ownerTextView;
    private BYStatisticsActivity activity = null;
    private BYStatisticsSuccessDataSource dataSource;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the fragment to be hosted by BYStatisticsActivity; the data source is
        // whatever that activity's intent carries under SUCCESS_DATASOURCE.
        this.activity = (BYStatisticsActivity) activity;
        dataSource = (BYStatisticsSuccessDataSource) this.activity.getIntent()
                .getSerializableExtra("SUCCESS_DATASOURCE");

        year = BYStatisticsActivity.getYear();
        weeks = BYStatisticsActivity.getWeeks();
        months = BYStatisticsActivity.getMonths();
        days = BYStatisticsActivity.getSevenDays();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contentview_statistics_success_and_diligence, container, false);
        ownerTextView = (TextView) rootView.findViewById(R.id.statistics_summary_owner);
        Spinner spinner = (Spinner) rootView.findViewById(R.id.statistics_period_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.period_array,
                android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The grid lives beside the spinner, so the lookup starts from the spinner's
                // parent view.
                updateUI(parent.getParent(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Do nothing
            }
        });

        return rootView;
    }

    private void updateUI(ViewParent parent, int position) {
        LinearLayout sl = (LinearLayout) ((View) parent).findViewById(R.id.statistics_grid);
        // Cleared first so switching periods replaces the previous bars instead of adding to them.
        sl.removeAllViews();

        String allLessons = activity.getResources().getString(R.string.all_lessons);
        String success = activity.getResources().getString(R.string.statistics_factor_of_success);

        String successText = allLessons + " " + success + ": ";

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Recomputed on every selection, which also loads the history list that getFactor needs
        // below.
        dataSource.calculateData();

        Paint paintRight = new Paint();
        paintRight.setColor(getResources().getColor(R.color.correct));

        Paint paintWrong = new Paint();
        paintWrong.setColor(getResources().getColor(R.color.wrong));

        int[] rightAnswered = null;
        int[] wrongAnswered = null;
        // averageCardNumber is the number of buckets to draw; its default of 4 serves the week and
        // month positions, which do not set it.
        int maxNumberOfCards = 0, averageCardNumber = 4;
        String[] arrayValue = null;

        // Going through Float.toString keeps the decimal form the float prints as, e.g. 67.5. That
        // becomes 67.50 and shows as 67.5 again after floatValue.
        BigDecimal decimalVal = new BigDecimal(Float.toString(dataSource.getFactor()));
        // 2 decimals after comma. .ROUND_HALF_UP means 0.555 to 0.56
        decimalVal = decimalVal.setScale(2, BigDecimal.ROUND_HALF_UP);
        ownerTextView.setText(successText + decimalVal.floatValue());

        // Position 0 is seven days, 1 four weeks, 2 four months and 3 twelve months. Any other
        // position draws nothing, because averageCardNumber becomes 0 and the arrays stay null.
        switch (position) {
            case 0:
                averageCardNumber = 7;
                arrayValue = days;
                rightAnswered = dataSource.getSevenDaysRightAnswers();
                wrongAnswered = dataSource.getSevenDaysWrongAnswers();
                break;
            case 1:
                arrayValue = weeks;
                rightAnswered = dataSource.getFourWeeksRightAnswers();
                wrongAnswered = dataSource.getFourWeeksWrongAnswers();
                break;
            case 2:
                arrayValue = months;
                rightAnswered = dataSource.getFourMonthsRightAnswers();
                wrongAnswered = dataSource.getFourMonthsWrongAnswers();
                break;
            case 3:
                averageCardNumber = 12;
                arrayValue = year;
                rightAnswered = dataSource.getAnnualSurveyRightAnswers();
                wrongAnswered = dataSource.getAnnualSurveyWrongAnswers();
                break;
            default:
                averageCardNumber = 0;
        }

        // One maximum over both arrays gives every bar the same reference value, so heights
        // compare across buckets and between right and wrong.
        for (int i = 0; i < averageCardNumber; i++) {
            if (rightAnswered[i] > maxNumberOfCards) {
                maxNumberOfCards = rightAnswered[i];
            }
            if (wrongAnswered[i] > maxNumberOfCards) {
                maxNumberOfCards = wrongAnswered[i];
            }
        }

        for (int j = 0; j < averageCardNumber; j++) {
            View view = inflater.inflate(R.layout.contentview_statistics_success_single_block, null);
            // Each bucket gets a fresh block of fixed width, appended in index order with the
            // oldest bucket first.
            view.setLayoutParams(new RelativeLayout.LayoutParams(BOX_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
            sl.addView(view);
            BYStatisticsBeamView rightAnsweredCanvas = (BYStatisticsBeamView) view
                    .findViewById(R.id.statistics_success_canvas_view_right);
            BYStatisticsBeamView wrongAnsweredCanvas = (BYStatisticsBeamView) view
                    .findViewById(R.id.statistics_success_canvas_view_wrong);
            TextView textView = (TextView) view.findViewById(R.id.statistics_success_textview);

            // Right bars get the correct color and one margin side, wrong bars the other; both
            // receive the shared maximum.
            rightAnsweredCanvas.setValues(rightAnswered[j], maxNumberOfCards, paintRight, BYStatisticsActivity.MARGIN.RIGHT);
            wrongAnsweredCanvas.setValues(wrongAnswered[j], maxNumberOfCards, paintWrong, BYStatisticsActivity.MARGIN.LEFT);

            // The label comes from the same index of the period's label array.
            textView.setText(arrayValue[j] + "");
        }
    }
}
