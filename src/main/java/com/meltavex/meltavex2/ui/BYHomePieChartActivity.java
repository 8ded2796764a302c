/*
 * Home screen showing learning statistics as pie charts, one pager page per enabled learn method,
 * filtered by a picker whose entry 0 is the overall goal and whose other entries are categories or
 * lessons. onCreate wires the views and restores the picker value, the selected container and the
 * page. onResume then either opens SSO login or possibly starts a sync, rebuilds the picker and
 * hands the selected container to the adapter; showStaticsOverviewAfterSync repeats that rebuild.
 * handleUserIntroduction runs a chain of privacy settings, then the notification permission, then
 * the intro tour, and each step ends the chain for that pass. Picker changes reach the adapter
 * through delayed runnables on a Handler.
 */
package com.meltavex.meltavex2.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.intro.BYTourGuide;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;
import com.meltavex.meltavex2.ui.notifications.BYNotificationMessage;
import com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.privacy.BYPrivacySettingsActivity;
import com.meltavex.meltavex2.util.BYUtility;

import java.util.Collections;
import java.util.List;

public class BYHomePieChartActivity extends BYAbstractMenuActivity {

    /**
     * Each picker change posts a runnable after this many milliseconds; it reads the picker's
     * value when it runs, not the value given to the listener, and the mOldVal check makes later
     * runnables no-ops when the value has not moved since.
     */
    private static final long GET_VALUE_DELAY_AFTER_SPINNING = 250L;

    private static final boolean EXIT_TOAST_IS_ENABLED = MeltaVex2.EXIT_TOAST_IS_ENABLED;

    private static final String STATE_CURRENT_PICKER_VALUE = "currentValue";
    private static final String STATE_CURRENT_CATEGORY_OR_LESSON = "currentCategoryOrLesson";
    private static final String STATE_CURRENT_LEARNMETHOD_ID = "currentLearnmethodID";
    /**
     * Milliseconds within which a second back press exits: presses at 0 and 2000 exit, presses at
     * 0 and 3000 only show the toast again.
     */
    private static final int EXIT_TRESHOLD = 2500;
    /**
     * Reset to 0 in onResume, so the first back press after resuming always shows the toast,
     * because currentTime - 0 exceeds the threshold.
     */
    private long lastPressedTime;
    private ImageView mEmptystateImageView;
    /**
     * Picker index: 0 is the overall entry, n > 0 maps to mCategoryOrLessonList item n - 1.
     */
    private int mPickerValue;
    private BYPieChartTabsPagerAdapter mAdapter;
    private List<? extends BYContainerObject> mCategoryOrLessonList;
    private BYPieChartNumberpicker mCategoryPicker;
    private ViewPager mPieChartViewPager;
    private PagerTabStrip mPieChartPagerTabStrip;
    /**
     * Null stands for the overall statistics; whatever is here is passed to mAdapter.updateItems.
     */
    private BYContainerObject mCategoryOrLesson;
    /**
     * Only the most recently posted runnable is kept, so onSaveInstanceState can remove only that
     * one.
     */
    private Runnable mRunnable;
    private Handler mSpinnerHandler;
    /**
     * Picker value last applied to the adapter; a runnable updates the charts only when the value
     * differs from it.
     */
    private int mOldVal;
    /**
     * Used directly as the pager page index, loaded from the "current_learnengine" setting.
     */
    private int mCurrentLearnmethod;
    /**
     * Keeps the privacy settings screen from being started more than once by this activity
     * instance.
     */
    private boolean privacySettingsStarted;
    /**
     * Limits the notification permission request to one launch per activity instance.
     */
    private boolean notificationPermissionRequested;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches the started state.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        SharedPreferences sharedPreferences = MeltaVex2.applicationContext
                                .getSharedPreferences(
                                        MeltaVex2.packageName, 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The outcome is stored in the app-wide preferences named after the
                        // package, whether granted or denied.
                        editor.putBoolean("notifications_enabled", isGranted);
                        editor.apply();
                        BYLogger.log(
                                "Notification",
                                BYLogSettings.Module.WORKER,
                                BYLogSettings.Level.i,
                                "Notification permission: " + isGranted);
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mEmptystateImageView = findViewById(R.id.iv_home_emptystate);

        mSpinnerHandler = new Handler();

        mAdapter = new BYPieChartTabsPagerAdapter(getSupportFragmentManager(), this);
        mPieChartViewPager = findViewById(R.id.vp_pie_charts);
        mPieChartPagerTabStrip = findViewById(R.id.vp_pie_pager_tab_strip);

        // With exactly one enabled learn method the tab strip is hidden, as there is nothing to
        // switch between.
        boolean hideTabLayout = BYLearnMethodFactory.getEnabledLearnMethods().size() == 1;
        mPieChartPagerTabStrip.setVisibility(!hideTabLayout ? View.VISIBLE : View.GONE);
        mPieChartViewPager.setAdapter(mAdapter);

        mCategoryPicker = findViewById(R.id.np_categories);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by spinning.
        mCategoryPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mCurrentLearnmethod = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine");

        // On recreation the saved state wins; the learn method falls back to the stored setting.
        // onResume reapplies mPickerValue after the picker's range is rebuilt.
        if (savedInstanceState != null) {
            mPickerValue = savedInstanceState.getInt(STATE_CURRENT_PICKER_VALUE, 0);
            mCategoryPicker.setValue(mPickerValue);
            mCategoryOrLesson = (BYContainerObject) savedInstanceState.getSerializable(STATE_CURRENT_CATEGORY_OR_LESSON);
            mCurrentLearnmethod = savedInstanceState.getInt(STATE_CURRENT_LEARNMETHOD_ID, MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine"));
        }

        final SharedPreferences sharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, 0);
        boolean introTourRunning = sharedPreferences.getBoolean("introTourRunning", false);
        BYSharedPreferences preferences = new BYSharedPreferences(this);

        // A pending shop deeplink takes priority over the tutorial.
        if(preferences.getDeeplinkOpenShop()) {
            startActivity(new Intent(this, BYSubscriptionShopActivity.class));
        } else if (introTourRunning) {
            startTutorial();
        }
    }

    /**
     * Hides the empty-state image and rebuilds picker, charts and page from the database, then
     * continues the introduction chain.
     */
    public void showStaticsOverviewAfterSync() {
        mEmptystateImageView.setVisibility(View.GONE);
        initiateCategoryPicker();
        mAdapter.updateItems(mCategoryOrLesson);
        mPieChartViewPager.setCurrentItem(mCurrentLearnmethod);
        handleUserIntroduction();

    }

    /**
     * Does nothing until the initial sync has succeeded; afterwards at most one of privacy
     * settings, permission request or tour start happens per call, in that order.
     */
    private void handleUserIntroduction() {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        if (!sharedPreferencesUtil.hasInitialSyncSucceeded()) {
            return;
        }

        BYFirebasePreferences firebasePreferences = BYFirebasePreferences.getInstance(this);
        boolean privacySettingsShown = firebasePreferences.isPrivacySettingsAlreadyShown();
        if (!privacySettingsShown
                && BYPrivacySettingsActivity.Companion.arePrivacySettingsNeeded()) {
            // the sync's end can come before the screen started on resume shows: started once
            if (!privacySettingsStarted) {
                privacySettingsStarted = true;
                startActivity(new Intent(this, BYPrivacySettingsActivity.class));
            }
            return;
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip straight to the tour.
        if (BYNotificationCenter.APP_USES_NOTIFICATIONS
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean requestNotificationCalled = requestNotificationPermissionIfNeeded();
            if (requestNotificationCalled) {
                return;
            }
        }

        final SharedPreferences sharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, 0);
        // Defaults to true, so the tour keeps auto-starting until startTutorial writes false.
        boolean introTourRunningStart = sharedPreferences.getBoolean("introTourRunningStart", true);

        if (introTourRunningStart) {
             // The tour starts on a later main-thread pass, after the current onResume or refresh
             // has returned.
             new Handler().postDelayed(this::startTutorial, 10);
        }
    }

    /**
     * Returns true only when a request was launched: the permission is denied, no rationale is due
     * and no request was made yet by this instance. If a rationale is due it returns false and the
     * chain goes on to the tour.
     */
    private boolean requestNotificationPermissionIfNeeded() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_DENIED
                && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
                && !notificationPermissionRequested) {
            notificationPermissionRequested = true;
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        lastPressedTime = 0;
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        BYSharedPreferences preferences = new BYSharedPreferences(this);
        // With exclusive SSO and no stored user only the login screen is started; the picker and
        // charts are not refreshed.
        if (user == null && BuildConfig.ENABLE_EXCLUSIVE_SSO) {
            startActivity(new Intent(this, BYSSOLoginActivity.class));
        } else {
            // A nonzero value forces a new sync even when an initial sync is already stored.
            int status = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("default_force_new_sync");
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
            if (sharedPreferencesUtil.hasInitialSyncSucceeded() && status == 0) {
                // If there is already a successful sync stored on the local db
                // and status says that this flag does NOT need a new sync
                mEmptystateImageView.setVisibility(View.GONE);
            } else if (user != null && !preferences.getDeeplinkOpenShop()) {
                // A logged on user without a pending shop deeplink: start a sync
                BYSynchronizerService.sendCommand(this, BYSynchronizerService.CMD_SYNC);
            }

            // The picker is rebuilt from the database on every resume, then the saved index is
            // reapplied within the new range.
            initiateCategoryPicker();
            mCategoryPicker.setValue(mPickerValue);
            // Aligning mOldVal with the restored value stops a pending runnable from pushing the
            // same selection to the adapter again.
            mOldVal = mPickerValue;
            mAdapter.updateItems(mCategoryOrLesson);
            mCurrentLearnmethod = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine");
            mPieChartViewPager.setCurrentItem(mCurrentLearnmethod);

            BYNotificationMessage message = getIntent().getParcelableExtra("fromNotificationCalled");
            if (message != null) {
                SpannableString notificationMessage = message.getMessage();
                // The extra is removed so a later resume with the same intent does not show the
                // dialog again.
                getIntent().removeExtra("fromNotificationCalled");
                new AlertDialog.Builder(this)
                        .setTitle(R.string.notification_content_title)
                        .setMessage(notificationMessage.toString())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
            handleUserIntroduction();
        }
    }

    /**
     * By default lists non-empty categories. When jumpIntoLesson is set, a category root is
     * replaced by its lessons, and a lesson root by its sub-lessons, or by the root itself when it
     * has none or holds cards directly.
     */
    private void initiateCategoryPicker() {

        mCategoryOrLessonList = MeltaVex2.dataManager().getCategoryDAO().loadNotEmptyCategories();

        if (BYUtility.jumpIntoLesson(false)) {

            BYContainerObject rootObject = BYUtility.loadRootContainerObject(false);
            if (rootObject instanceof BYCategory) {
                mCategoryOrLessonList = MeltaVex2.dataManager().getLessonDAO().loadNotEmptyLessons((BYCategory) rootObject, false, true);
            } else if (rootObject instanceof BYLesson) {
                mCategoryOrLessonList = MeltaVex2.dataManager().getLessonDAO().loadNotEmptyLessons((BYLesson) rootObject, false);
                int filecardCount = MeltaVex2.dataManager().getLessonDAOKt().getFilecardCount(((BYLesson) rootObject).getLessonId());
                if (mCategoryOrLessonList.isEmpty() || filecardCount > 0) {
                    mCategoryOrLessonList = Collections.singletonList(rootObject);
                }
            }
        }

        // One slot more than the list for the overall entry: 3 categories give 4 entries and a max
        // value of 3; an empty list gives only the overall entry.
        String[] pickerValues = !mCategoryOrLessonList.isEmpty() ? new String[mCategoryOrLessonList.size() + 1] : new String[1];
        pickerValues[0] = getString(R.string.chart_overall_learngoal);

        for (int i = 0; i < mCategoryOrLessonList.size(); i++) {
            pickerValues[i + 1] = mCategoryOrLessonList.get(i).getName();
        }

        mCategoryPicker.setMinValue(0);
        // Displayed values are cleared before the range changes, so the old, possibly shorter
        // array is not indexed past its end under the new maximum.
        mCategoryPicker.setDisplayedValues(null);
        mCategoryPicker.setMaxValue(pickerValues.length - 1);
        mCategoryPicker.setDisplayedValues(pickerValues);
        // Without wrapping, the overall entry stays the first position and the last item is the
        // end of the wheel.
        mCategoryPicker.setWrapSelectorWheel(false);
        mCategoryPicker.setOnValueChangedListener(getOnValueChangeListener());
    }

    private NumberPicker.OnValueChangeListener getOnValueChangeListener() {

        return new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker numberPicker, int i, int i1) {

                mRunnable = new Runnable() {
                    @Override
                    public void run() {

                        mPickerValue = numberPicker.getValue();

                        if (mOldVal != mPickerValue) {

                            // Index 0 is the overall entry, so picker value 2 selects list item 1.
                            if (mPickerValue > 0) { // -1 because first value is "total stats"

                                mCategoryOrLesson = mCategoryOrLessonList.get(mPickerValue - 1);

                            } else {

                                mCategoryOrLesson = null;
                            }
                            mAdapter.updateItems(mCategoryOrLesson);
                            mOldVal = mPickerValue;
                        }
                    }
                };
                mSpinnerHandler.postDelayed(mRunnable, GET_VALUE_DELAY_AFTER_SPINNING);
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_PICKER_VALUE, mPickerValue);
        outState.putSerializable(STATE_CURRENT_CATEGORY_OR_LESSON, mCategoryOrLesson);
        // The page is read from the pager here because the user may have swiped since it was
        // loaded.
        mCurrentLearnmethod = mPieChartViewPager.getCurrentItem();
        outState.putInt(STATE_CURRENT_LEARNMETHOD_ID, mCurrentLearnmethod);
        // Dropping the pending runnable keeps it from changing state after the state has been
        // saved.
        mSpinnerHandler.removeCallbacks(mRunnable);
    }

    /**
     * Signals the exit notifier, then finishes this activity and every activity below it in the
     * same task.
     */
    @SuppressLint("NewApi")
    private void exit() {
        BYExitNotifier.getInstance().doExit(true);
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first; the exit logic runs only when it is not
        // shown.
        if (navMenu.isShown()) {
            navMenu.closeDrawers();
        } else if (EXIT_TOAST_IS_ENABLED) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastPressedTime > EXIT_TRESHOLD) {
                Toast.makeText(this, getApplicationContext().getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
                lastPressedTime = currentTime;
            } else {
                exit();
            }
        } else {
            exit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts the home tour only when the build enables it, the initial sync succeeded and the tour
     * is running (default true here), and in every case marks the auto-start as done so
     * handleUserIntroduction stops calling it.
     */
    public void startTutorial() {
        final SharedPreferences sharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(
                MeltaVex2.packageName, 0);

        boolean initialSyncSucceeded = sharedPreferences.getBoolean("initialSyncSucceeded", false);
        boolean introTourRunning = sharedPreferences.getBoolean("introTourRunning", true);

        if (BuildConfig.SHOW_INTRO_TOUR && initialSyncSucceeded && introTourRunning) {
            BYTourGuide.getInstance().startHomePieChartTour(this);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("introTourRunningStart", false);
        // commit writes synchronously, so the flag is stored before a following read.
        editor.commit();
    }

    @Override
    protected int getLayout() {
        return R.layout.contentview_home_container;
    }

    @Override
    protected int getMenu() {
        return R.menu.navmenu_home;
    }
}
