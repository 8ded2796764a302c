/*
 * Entry screen of the survey, using a tablet layout or a portrait-locked phone layout. Start opens
 * the age screen and closes this one. Later and the back key both set the helper's later flag and
 * close the screen without starting the survey. The learn session is read first from the
 * controller singleton and then replaced by the intent's "session" extra.
 */
package com.meltavex.meltavex2.survey;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.model.BYLearnSession;

public class BYSurveyMainActivity extends FragmentActivity {
    @BindView(R.id.start_button)
    Button start_button;

    @BindView(R.id.later_button)
    Button later_button;

    BYLearnSession mLearnSession;

    /**
     * Activities are created by the framework with this no-argument constructor, so the session
     * comes from the controller singleton here.
     */
    public BYSurveyMainActivity() {
        mLearnSession = BYLearnController.getInstance().getSession();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaces the constructor's value; it becomes null if the intent carries no "session"
        // extra.
        mLearnSession = (BYLearnSession) getIntent().getSerializableExtra("session");
        if(!BYApplication.isTablet(getApplicationContext()))
            setTheme(R.style.SurveyNotTablet);
        super.onCreate(savedInstanceState);

        if (BYApplication.isTablet(getApplicationContext())) {
            setContentView(R.layout.activity_survey_main_tablet);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_survey_main);
        }
        ButterKnife.bind(this);

    }

    @OnClick(R.id.start_button)
    void start() {
        // This screen is finished so back from the age screen does not return here.
        startActivity(new Intent(this, BYSurveyAgeActivity.class));
        finish();
    }

    @OnClick(R.id.later_button)
    void later() {
        BYSurveyHelperClass.setLaterClickedOnSurvey(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as choosing later, so the flag is set here too.
        super.onBackPressed();
        BYSurveyHelperClass.setLaterClickedOnSurvey(true);
        finish();
    }
}
