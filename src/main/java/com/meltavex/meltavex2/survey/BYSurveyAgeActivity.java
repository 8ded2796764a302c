/*
 * Lets the user pick an age with a seek bar and passes it on to the next survey screen. Bar
 * progress maps linearly to an age between min and max; the first touch reveals the number and
 * enables the next button, and onRestart puts those views back to their dimmed starting look. Next
 * sends the age as the "Age" extra to BYSurveyChooseItemsActivity and back returns to
 * BYSurveyMainActivity, each finishing this screen.
 */
package com.meltavex.meltavex2.survey;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.R;

/**
 * Age picker for the survey flow; shows the chosen age as a number.
 */
public class BYSurveyAgeActivity extends FragmentActivity {

    int step = 1;
    /**
     * With step 1 the bar runs over progress 0..60, each unit one year, from 10 to 70.
     */
    int max = 70, min = 10;
    /**
     * Set only by the seek bar listener, so it stays 0 until the bar is touched or its progress
     * changes.
     */
    int ageValue;

    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.age)
    TextView textView_age;
    @BindView(R.id.survey_age_select)
    TextView textview_choose_age;
    @BindView(R.id.years)
    TextView textview_years;
    @BindView(R.id.survey_max)
    TextView textview_survey_max;
    @BindView(R.id.survey_min)
    TextView textview_survey_min;
    @BindView(R.id.next_button)
    Button next_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views created afterwards use it;
        // phones also get a portrait lock and the phone layout.
        if (BYApplication.isTablet(getApplicationContext()) == false)
            setTheme(R.style.SurveyNotTablet);
        super.onCreate(savedInstanceState);
        if (BYApplication.isTablet(getApplicationContext()) == true)
            setContentView(R.layout.activity_bysurvey_age_tablet);
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_bysurvey_age);
        }

        ButterKnife.bind(this);


        //set max value
        seekBar.setMax((max - min) / step);

        //set text age
        textView_age.setText(getString(R.string.survey_age, min));
        //seekbar listener, change value
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // For example progress 25 gives 10 + 25 * 1 = 35.
                ageValue = min + (progresValue * step);
                textView_age.setText(getString(R.string.survey_age, ageValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Captures the value at first touch, so a tap without any drag still gives an age
                // in range.
                ageValue = min + (seekBar.getProgress() * step);
                seekBar.setAlpha(1);
                textview_survey_max.setAlpha(1);
                textview_survey_min.setAlpha(1);
                textview_choose_age.setVisibility(View.INVISIBLE);
                textView_age.setVisibility(View.VISIBLE);
                textview_years.setVisibility(View.VISIBLE);
                next_button.setEnabled(true);
                next_button.setAlpha(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textView_age.setText(getString(R.string.survey_age, ageValue));
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        seekBar.setAlpha(0.38f);
        // Moves the thumb to the middle, progress 30; if that changes the progress, the listener
        // sets ageValue to 40, and the last line then sets the hidden text back to the min of 10.
        seekBar.setProgress((max - min) / 2);
        textview_survey_max.setTextColor(getResources().getColor(R.color.divider));
        textview_survey_min.setTextColor(getResources().getColor(R.color.divider));
        textview_survey_max.setAlpha(0.38f);
        textview_survey_min.setAlpha(0.38f);
        textview_choose_age.setVisibility(View.VISIBLE);
        textView_age.setVisibility(View.INVISIBLE);
        textview_years.setVisibility(View.INVISIBLE);
        next_button.setEnabled(false);
        next_button.setAlpha(0.38f);
        textView_age.setText(getString(R.string.survey_age, min));

    }

    @OnClick(R.id.next_button)
    void next() {
        // Finishing after the start means back from the next screen does not return here.
        Intent intent = new Intent(BYSurveyAgeActivity.this, BYSurveyChooseItemsActivity.class);
        intent.putExtra("Age", ageValue);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(BYSurveyAgeActivity.this, BYSurveyMainActivity.class));
        finish();
    }

}
