/*
 * Final survey screen, which picks a tablet or phone layout and locks phones to portrait. The done
 * button and the back key both set the helper's later flag and close the screen.
 */
package com.meltavex.meltavex2.survey;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.R;

public class BYSurveyDone extends FragmentActivity {

    @BindView(R.id.done_button)
    Button done_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the inflated layout picks it up.
        if(!BYApplication.isTablet(getApplicationContext()))
            setTheme(R.style.SurveyNotTablet);
        super.onCreate(savedInstanceState);

        if (BYApplication.isTablet(getApplicationContext())) {
            setContentView(R.layout.activity_bysurvey_done_tablet);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_bysurvey_done);
        }
        ButterKnife.bind(this);
    }

    @OnClick(R.id.done_button)
    void done() {
        BYSurveyHelperClass.setLaterClickedOnSurvey(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled the same way as done, so leaving by either route sets the flag.
        BYSurveyHelperClass.setLaterClickedOnSurvey(true);
        finish();
        super.onBackPressed();
    }
}
