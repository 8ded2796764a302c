/*
 * Settings screen with six pickers that hold a per-box value shown as a percentage, and one picker
 * that holds a card count for activation. Preferences are read and written through
 * BYSharedPreferences, which this activity returns for every getSharedPreferences call. Each
 * change refreshes the matching summary, and on pause the probability adjuster's pending changes
 * are committed. Any uncaught exception in the process is logged and leads to an app restart.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.ui.preferences.BYNumberPickerPreferenceActivation;
import com.meltavex.meltavex2.ui.preferences.BYNumberPickerPreferencePowerlevel;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

import java.util.LinkedHashMap;

public class BYPowerConfigActivity extends BYSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;
    /**
     * Maps each preference key to its box number, 1 to 6. Insertion order matters:
     * BYProbabilityAdjuster copies the keys into an array whose index i is box i+1, and
     * updateSummary uses the map to test whether a changed key belongs to a box.
     */
    public final static LinkedHashMap<String, Integer> lmRandomBoxes = new LinkedHashMap<>();
    
    static {
        lmRandomBoxes.put("box_1_prob", 1);
        lmRandomBoxes.put("box_2_prob", 2);
        lmRandomBoxes.put("box_3_prob", 3);
        lmRandomBoxes.put("box_4_prob", 4);
        lmRandomBoxes.put("box_5_prob", 5);
        lmRandomBoxes.put("box_6_prob", 6);
    }
    
    private BYNumberPickerPreferencePowerlevel lmRandomBox1;
    private BYNumberPickerPreferencePowerlevel lmRandomBox2;
    private BYNumberPickerPreferencePowerlevel lmRandomBox3;
    private BYNumberPickerPreferencePowerlevel lmRandomBox4;
    private BYNumberPickerPreferencePowerlevel lmRandomBox5;
    private BYNumberPickerPreferencePowerlevel lmRandomBox6;
    private BYNumberPickerPreferenceActivation lmRandomFCSession;
    private BYSharedPreferences bySharedPref;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.contentview_config);
        this.context = this;
        if (OVERRIDE_HOME_AS_UP) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        // getSharedPreferences returns this field, so it must be set before anything asks for
        // preferences.
        bySharedPref = new BYSharedPreferences(this);
        addPreferencesFromResource(R.xml.learnmethod_power_config);
        // Each key must exist in the XML with this picker type, or the cast or the later
        // setSummary call fails.
        lmRandomBox1 = (BYNumberPickerPreferencePowerlevel) findPreference("box_1_prob");
        lmRandomBox2 = (BYNumberPickerPreferencePowerlevel) findPreference("box_2_prob");
        lmRandomBox3 = (BYNumberPickerPreferencePowerlevel) findPreference("box_3_prob");
        lmRandomBox4 = (BYNumberPickerPreferencePowerlevel) findPreference("box_4_prob");
        lmRandomBox5 = (BYNumberPickerPreferencePowerlevel) findPreference("box_5_prob");
        lmRandomBox6 = (BYNumberPickerPreferencePowerlevel) findPreference("box_6_prob");
        lmRandomFCSession = (BYNumberPickerPreferenceActivation) findPreference("activation_buffer_size");
        bySharedPref.registerOnSharedPreferenceChangeListener(this);
        // The forced update fills all seven summaries at start; the empty key is never compared
        // because forceUpdate short-circuits each test.
        updateSummary(true, bySharedPref, "");
        final Context appContext = context.getApplicationContext();
        // Replaces the process-wide default handler: an uncaught exception on any thread is logged
        // and passed, with the application context, to LogoutHelper.restartApp. Only the
        // application context is captured, so the handler keeps no reference to this activity.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e("BYPowerConfigActivity", "Uncaught exception", throwable);
            LogoutHelper.restartApp(appContext);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With OVERRIDE_HOME_AS_UP, the home button acts as back and the event is consumed.
        // Otherwise the pie chart home screen is started and the event still goes on to the
        // superclass.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (OVERRIDE_HOME_AS_UP) {
                onBackPressed();
                return true;
            } else {
                Intent intentPieChart = new Intent(this, BYHomePieChartActivity.class);
                startActivity(intentPieChart);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the summary of the picker whose key changed, or of every picker when forceUpdate is
     * true. A box summary is the stored integer plus the percent string: box_3_prob stored as 25
     * shows 25 followed by that string, and a missing value shows 0. The activation summary uses
     * the plural resource, which picks the form for the count and formats the count into it.
     */
    private void updateSummary(boolean forceUpdate, final SharedPreferences sharedPreferences, String key) {
        Resources resources = getResources();
        // Keys outside the box map skip all six box checks.
        if (forceUpdate || lmRandomBoxes.containsKey(key)) {
            if (forceUpdate || key.equals("box_1_prob")) {
                String boxProb = sharedPreferences.getInt("box_1_prob", 0) + getString(R.string.learnmethod_percent);
                lmRandomBox1.setSummary(boxProb);
            }
            if (forceUpdate || key.equals("box_2_prob")) {
                String boxProb = sharedPreferences.getInt("box_2_prob", 0) + getString(R.string.learnmethod_percent);
                lmRandomBox2.setSummary(boxProb);
            }
            if (forceUpdate || key.equals("box_3_prob")) {
                String boxProb = sharedPreferences.getInt("box_3_prob", 0) + getString(R.string.learnmethod_percent);
                lmRandomBox3.setSummary(boxProb);
            }
            if (forceUpdate || key.equals("box_4_prob")) {
                String boxProb = sharedPreferences.getInt("box_4_prob", 0) + getString(R.string.learnmethod_percent);
                lmRandomBox4.setSummary(boxProb);
            }
            if (forceUpdate || key.equals("box_5_prob")) {
                String boxProb = sharedPreferences.getInt("box_5_prob", 0) + getString(R.string.learnmethod_percent);
                lmRandomBox5.setSummary(boxProb);
            }
            if (forceUpdate || key.equals("box_6_prob")) {
                String boxProb = sharedPreferences.getInt("box_6_prob", 0) + getString(R.string.learnmethod_percent);
                lmRandomBox6.setSummary(boxProb);
            }
        }
        if ((forceUpdate || key.equals("activation_buffer_size"))
        		&& (forceUpdate || key.equals("activation_buffer_size"))) {
            int chosenFCSession = sharedPreferences.getInt("activation_buffer_size", 0);
            lmRandomFCSession.setSummary(resources.getQuantityString(R.plurals.filecards, chosenFCSession, chosenFCSession));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Refreshes only the summary for the changed key.
        updateSummary(false, sharedPreferences, key);
    }

    /**
     * Every name and mode returns the same object, so all preference reads and writes in this
     * activity go through it.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return bySharedPref;
    }

    @Override
    protected void onPause() {
        // Sets the filecard-changed flag on the shared list activity state, then commits the
        // pending box values before the activity state handler runs.
        MeltaVex2.listActivityState().setFilecardChanged(true);
        bySharedPref.getProbabilityAdjuster().commitChanges();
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
