/*
 * Lets the user edit the long term learning method settings: the days for six boxes and the file
 * cards per day, with a checkbox for no daily limit. onCreate loads the preference screen, looks
 * up each picker and the checkbox, registers the activity as a change listener on its
 * BYSharedPreferences and runs updateSummary once with init true. Each later change comes through
 * onSharedPreferenceChanged into updateSummary. That method first checks that the six box day
 * values never decrease, writing the defaults back if they do, then rewrites the summaries of the
 * affected pickers.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.ui.preferences.BYNumberPickerPreference;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

import java.util.LinkedHashMap;

/**
 * Settings screen for the long term learning method: the days of each box and the
 * number of file cards per day.
 */
public class BYLongtermConfigActivity extends BYSettingsActivity
                                        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys of the box day values in the SharedPreferences, in box order.
     * The values stored under these keys must be ascending in this order; if they
     * are not, they are reset to their defaults.
     */
    static public final LinkedHashMap<String, Integer> lmLongtermMemoryBoxes
            = new LinkedHashMap<>();
    static {
        // LinkedHashMap keeps insertion order, so keySet yields box 1 through box 6, the order the
        // ascending check walks. Only the keys are read by this class.
        lmLongtermMemoryBoxes.put("box_1_days", 1);
        lmLongtermMemoryBoxes.put("box_2_days", 2);
        lmLongtermMemoryBoxes.put("box_3_days", 3);
        lmLongtermMemoryBoxes.put("box_4_days", 4);
        lmLongtermMemoryBoxes.put("box_5_days", 5);
        lmLongtermMemoryBoxes.put("box_6_days", 6);
    }

    /**
     * Key of the preference that makes the number of file cards per day unlimited.
     */
    public static final String LM_LONGTERM_MEMORY_FC_DAY_INF = "filecards_per_day_infinite";

    /**
     * Copied once from MeltaVex2 and decides both the home indicator icon and what the home button
     * does.
     */
    private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;

    /**
     * Pickers for the days of the six boxes and the number of file cards per day.
     */
    private BYNumberPickerPreference lmLongtermMemoryBox1;
    private BYNumberPickerPreference lmLongtermMemoryBox2;
    private BYNumberPickerPreference lmLongtermMemoryBox3;
    private BYNumberPickerPreference lmLongtermMemoryBox4;
    private BYNumberPickerPreference lmLongtermMemoryBox5;
    private BYNumberPickerPreference lmLongtermMemoryBox6;
    private BYNumberPickerPreference lmLongtermMemoryFCDay;

    /**
     * Checked when the number of file cards per day is unlimited; the file cards per day
     * picker is then disabled.
     */
    private CheckBoxPreference lmLongtermMemoryFCDayInf;

    /**
     * The SharedPreferences used by this activity.
     */
    private BYSharedPreferences bySharedPref;

    /**
     * Used by the OK button of the not ascending dialog; it only closes the dialog.
     */
    private static void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }

    private Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.contentview_config);
        context = this;

        if (OVERRIDE_HOME_AS_UP) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        // Created before the preferences are loaded, so getSharedPreferences below can already
        // return it.
        bySharedPref = new BYSharedPreferences(this);

        addPreferencesFromResource(R.xml.learnmethod_longterm_config);

        // These casts assume the preference XML declares these keys with these exact types, or a
        // ClassCastException is thrown here.
        lmLongtermMemoryFCDayInf
                = (CheckBoxPreference) findPreference(LM_LONGTERM_MEMORY_FC_DAY_INF);

        lmLongtermMemoryBox1
                = (BYNumberPickerPreference) findPreference("box_1_days");
        lmLongtermMemoryBox2
                = (BYNumberPickerPreference) findPreference("box_2_days");
        lmLongtermMemoryBox3
                = (BYNumberPickerPreference) findPreference("box_3_days");
        lmLongtermMemoryBox4
                = (BYNumberPickerPreference) findPreference("box_4_days");
        lmLongtermMemoryBox5
                = (BYNumberPickerPreference) findPreference("box_5_days");
        lmLongtermMemoryBox6
                = (BYNumberPickerPreference) findPreference("box_6_days");
        lmLongtermMemoryFCDay
                = (BYNumberPickerPreference) findPreference("filecards_per_day_longterm");

        // Registered before the first updateSummary, which unregisters and re-registers it itself.
        bySharedPref.registerOnSharedPreferenceChangeListener(this);
        // The empty key is never compared because init is true and short circuits every key check.
        updateSummary(true, bySharedPref, "");

        // restart the app on any uncaught exception
        final Context appContext = getApplicationContext();
        // Every thread without its own handler now logs the exception and calls
        // LogoutHelper.restartApp with the application context.
        Thread.setDefaultUncaughtExceptionHandler((arg0, arg1) -> {
            // This replaces the process-wide default handler for every thread, not just this
            // screen. It only keeps the application context.
            Log.e("BYLongtermConfigActivity", "Uncaught exception in " + arg0.getName(), arg1);
            LogoutHelper.restartApp(appContext);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With the override, home acts like back and the event is consumed here.
                if (OVERRIDE_HOME_AS_UP) {
                    this.onBackPressed();
                    return true;
                } else {
                    // Without the override, the home chart screen is started and control falls
                    // through to default, so the result then comes from the superclass.
                    startActivity(new Intent(this, BYHomePieChartActivity.class));
                }

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks that the box days are ascending and refreshes the summaries of the
     * preferences affected by the given key, or of all of them.
     */
    private void updateSummary(boolean init, final SharedPreferences sharedPreferences, String key) {

        // update summaries
        Resources res = getResources();

        // reading the SharedPreferences values in order to verify if they are ascending...
        bySharedPref.unregisterOnSharedPreferenceChangeListener(this);
        // The listener was removed just above so that the reset writes below do not call back into
        // this method while it is still running. Starting at MIN_VALUE lets box 1 pass with any
        // value.
        int iPrecedingDays = Integer.MIN_VALUE;

        for (String lmLongtermMemoryBoxKey : lmLongtermMemoryBoxes.keySet()) {
            // A missing key reads as 0.
            int iDay = sharedPreferences.getInt(lmLongtermMemoryBoxKey, 0);

            // Equal neighbours are accepted: 1, 2, 2, 4, 5, 6 passes, while 1, 3, 2 fails at box 3
            // and resets all six boxes.
            if (iDay >= iPrecedingDays) {
                iPrecedingDays = iDay;
            } else {
                // set the values of Learnmethod Long Term Configuration to default:
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("box_1_days",
                        this.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_box1));
                editor.putInt("box_2_days",
                        this.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_box2));
                editor.putInt("box_3_days",
                        this.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_box3));
                editor.putInt("box_4_days",
                        this.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_box4));
                editor.putInt("box_5_days",
                        this.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_box5));
                editor.putInt("box_6_days",
                        this.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_box6));
                // apply writes asynchronously, but the in-memory values change at once, so the
                // getInt calls below already see the defaults.
                editor.apply();

                new AlertDialog.Builder(this)
                        .setTitle(R.string.note)
                        .setMessage(R.string.error_longertm_days_not_ascending)
                        .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                            onClick(dialog, which);
                        })
                        .show();
                // After a reset every summary is rewritten, whatever key triggered the call.
                init = true;
                // ... the execution is then interrupted ...
                break;
            }
        }
        // Re-registered whether or not a reset happened, so the listener stays active for later
        // edits.
        bySharedPref.registerOnSharedPreferenceChangeListener(this);
        // ... otherwise, the execution continues:

        // BYNumberPickerPreference summary refresh:
        if (init
                || lmLongtermMemoryBoxes.containsKey(key)
                || key.equals("filecards_per_day_longterm")) {

            // Each box summary is only rebuilt when its own key changed or on init;
            // getQuantityString picks the plural form from iDay and also inserts it as the number.
            if (init || key.equals("box_1_days")) {
                int iDay = sharedPreferences.getInt("box_1_days", 0);
                lmLongtermMemoryBox1
                        .setSummary(res.getQuantityString(R.plurals.days, iDay, iDay));
            }

            if (init || key.equals("box_2_days")) {
                int iDay = sharedPreferences.getInt("box_2_days", 0);
                lmLongtermMemoryBox2
                        .setSummary(res.getQuantityString(R.plurals.days, iDay, iDay));
            }

            if (init || key.equals("box_3_days")) {
                int iDay = sharedPreferences.getInt("box_3_days", 0);
                lmLongtermMemoryBox3
                        .setSummary(res.getQuantityString(R.plurals.days, iDay, iDay));
            }

            if (init || key.equals("box_4_days")) {
                int iDay = sharedPreferences.getInt("box_4_days", 0);
                lmLongtermMemoryBox4
                        .setSummary(res.getQuantityString(R.plurals.days, iDay, iDay));
            }

            if (init || key.equals("box_5_days")) {
                int iDay = sharedPreferences.getInt("box_5_days", 0);
                lmLongtermMemoryBox5
                        .setSummary(res.getQuantityString(R.plurals.days, iDay, iDay));
            }

            if (init || key.equals("box_6_days")) {
                int iDay = sharedPreferences.getInt("box_6_days", 0);
                lmLongtermMemoryBox6
                        .setSummary(res.getQuantityString(R.plurals.days, iDay, iDay));
            }

            // Outside init, only the file cards per day key reaches this block, because the outer
            // condition does not include the checkbox key.
            if (init
                    || key.equals("filecards_per_day_longterm")
                    || key.equals(LM_LONGTERM_MEMORY_FC_DAY_INF)) {

                // A stored -1 marks unlimited file cards per day.
                int iFC = sharedPreferences.getInt("filecards_per_day_longterm", 0);

                // In the unlimited case the checkbox is checked, the picker is disabled and its
                // summary shows the fixed count 30 instead of the stored -1.
                if (iFC == -1) {
                    lmLongtermMemoryFCDayInf.setChecked(true);
                    lmLongtermMemoryFCDay.setEnabled(false);
                    lmLongtermMemoryFCDay.
                            setSummary(res.getQuantityString(R.plurals.filecards, 30, 30));
                } else {
                    // Any other value, including the 0 read when the key is missing, unchecks the
                    // box and shows that value.
                    lmLongtermMemoryFCDayInf.setChecked(false);
                    lmLongtermMemoryFCDay.setEnabled(true);
                    lmLongtermMemoryFCDay.
                            setSummary(res.getQuantityString(R.plurals.filecards, iFC, iFC));
                }

            }

        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Called for every change in the registered store, including the reset writes made after
        // the listener is re-registered.
        updateSummary(false, sharedPreferences, key);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // The same store is returned for any name and mode, so preferences loaded through this
        // activity read and write the store it listens on.
        return bySharedPref;
    }

    @Override
    protected void onPause() {
        // Leaving the screen always marks the file cards as changed, even if no setting was
        // edited.
        MeltaVex2.listActivityState().setFilecardChanged(true);
        // The handler runs before super.onPause, and in onResume after super.onResume.
        ActivityStateHandler.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateHandler.onResume(this);
    }

    /**
     * Initialise the logo menu.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The logo menu is added before the superclass adds any items of its own.
        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
