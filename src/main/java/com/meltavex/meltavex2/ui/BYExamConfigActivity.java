/*
 * Preference screen for exam settings that shows the chosen "random_order_sequence" value as the
 * summary of its list preference. It keeps that summary current through the change listener.
 * getSharedPreferences is overridden to return the BYSharedPreferences instance, and onCreate
 * registers this activity as that store's listener. onCreate also installs a process-wide handler
 * that restarts the app on any uncaught exception. Pause and resume are reported to
 * ActivityStateHandler.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.MenuItem;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

public class BYExamConfigActivity extends BYSettingsActivity implements OnSharedPreferenceChangeListener {

    private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;

    private BYSharedPreferences bySharedPref;

    private ListPreference lmExamOrderPref;

    private Context context;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.contentview_config);

        context = this;

        // When the override flag is on, a custom back icon is shown and the home button acts as
        // back; see onOptionsItemSelected.
        if (OVERRIDE_HOME_AS_UP) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }

        bySharedPref = new BYSharedPreferences(this);

        addPreferencesFromResource(R.xml.learnmethod_exam_config);
        // Must be looked up before the listener is registered and updateSummary runs, because both
        // use lmExamOrderPref.
        lmExamOrderPref = (ListPreference) findPreference("random_order_sequence");
        bySharedPref.registerOnSharedPreferenceChangeListener(this);

        // ignoreKey=true forces the first summary fill, so the empty key is never checked.
        updateSummary(true, bySharedPref, "");

        // Restart the app on any uncaught exception
        final Context appContext = getApplicationContext();
        // Replaces the default handler for every thread in the process. It captures the
        // application context rather than this activity.
        Thread.setDefaultUncaughtExceptionHandler((Thread thread, Throwable ex) -> LogoutHelper.restartApp(appContext));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Otherwise the home item opens BYHomePieChartActivity and is still passed on to
            // super.
            if (OVERRIDE_HOME_AS_UP) {
                onBackPressed();
                return true;
            }
            startActivity(new Intent(this, BYHomePieChartActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateSummary(boolean ignoreKey, final SharedPreferences sharedPreferences, String key) {
        getResources();
        // A missing value shows an empty summary. Changes to other keys leave the summary
        // untouched.
        if (ignoreKey || key.equals("random_order_sequence")) {
            lmExamOrderPref.setSummary(sharedPreferences.getString("random_order_sequence", ""));
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        updateSummary(false, sharedPreferences, key);
    }

    @Override
    public SharedPreferences getSharedPreferences(final String name, final int mode) {
        // Name and mode are ignored, so every lookup through this activity gets the same
        // BYSharedPreferences.
        return this.bySharedPref;
    }

    @Override
    protected void onPause() {
        // Flags filecards as changed on every pause, whether or not any setting was changed.
        MeltaVex2.listActivityState().setFilecardChanged(true);
        ActivityStateHandler.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateHandler.onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
