package com.meltavex.meltavex2.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.databinding.IntroOverlayBinding;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

/**
 * The intro tour: hint overlays (layout intro_overlay) laid over the screens of the first visit.
 * A tap on the overlay goes to the next step, its cancel button ends the whole tour.
 * <p>
 * The tour runs across screens: home (picker, chart, then on to the catalog), the catalog's
 * category, lesson and card lists and the card preview; each screen starts its own step while the
 * preference "introTourRunning" is true. A screen's step ends by asking the screen
 * (Callback.onFinishTourGuideStep) to go on to the next screen; when it cannot, or after the card
 * preview, the tour is finished: "introTourRunning" and "introTourRunningStart" become false, so
 * it does not start again. The learn selection has its own one-step hint, shown once.
 */
public class BYTourGuide {

    /**
     * A screen taking part in the tour. Called when the user taps on its hint; returns true when
     * the screen went on to the next tour screen, false when the tour cannot go on from here.
     */
    public interface Callback {
        boolean onFinishTourGuideStep();
    }

    private static BYTourGuide instance;

    private View overlay;

    private BYTourGuide() {
    }

    public static synchronized BYTourGuide getInstance() {
        if (instance == null) {
            instance = new BYTourGuide();
        }
        return instance;
    }

    public void startHomePieChartTour(final Activity activity) {
        setTourRunning(true);
        showSteps(activity, new int[]{R.string.intro_home_picker, R.string.intro_home_chart, R.string.intro_home_catalog}, 0,
                new Runnable() {
                    @Override
                    public void run() {
                        Intent catalogIntent = new Intent(activity, BYCatalogActivity.class);
                        catalogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(catalogIntent);
                    }
                });
    }

    /**
     * Shown once: the preference "introTourLearnSelectionRunning" turns false when it is done.
     */
    public void startLearnSelectionTour(Activity activity) {
        if (!preferences().getBoolean(BYSharedPreferences.INTRO_TOUR_LEARNSELECTION_RUNNING, true)) {
            return;
        }
        showSteps(activity, new int[]{R.string.intro_learn_selection}, 0, new Runnable() {
            @Override
            public void run() {
                preferences().edit().putBoolean(BYSharedPreferences.INTRO_TOUR_LEARNSELECTION_RUNNING, false).commit();
            }
        });
    }

    public void startCategoryListTour(Fragment fragment) {
        showScreenStep(fragment, R.string.intro_category_list);
    }

    public void startLessonListTour(Fragment fragment) {
        showScreenStep(fragment, R.string.intro_lesson_list);
    }

    public void startFilecardListTour(Fragment fragment) {
        showScreenStep(fragment, R.string.intro_filecard_list);
    }

    public void startFilecardPreviewTour(Fragment fragment) {
        showScreenStep(fragment, R.string.intro_filecard_preview);
    }

    /**
     * Ends the tour for good: removes a shown hint and stores that the tour is done.
     */
    public void finishTour(Activity activity) {
        removeOverlay();
        preferences().edit()
                .putBoolean(BYSharedPreferences.INTRO_TOUR_RUNNING, false)
                .putBoolean(BYSharedPreferences.INTRO_TOUR_RUNNING_START, false)
                .commit();
    }

    private void showScreenStep(final Fragment fragment, int textId) {
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        showSteps(activity, new int[]{textId}, 0, new Runnable() {
            @Override
            public void run() {
                boolean wentOn = fragment instanceof Callback && fragment.isAdded()
                        && ((Callback) fragment).onFinishTourGuideStep();
                if (!wentOn) {
                    finishTour(activity);
                }
            }
        });
    }

    /**
     * Shows texts[index]; a tap shows the next text, after the last one onDone runs.
     */
    private void showSteps(final Activity activity, final int[] texts, final int index, final Runnable onDone) {
        showOverlay(activity, texts[index], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index + 1 < texts.length) {
                    showSteps(activity, texts, index + 1, onDone);
                } else {
                    removeOverlay();
                    onDone.run();
                }
            }
        });
    }

    private void showOverlay(final Activity activity, int textId, View.OnClickListener onNext) {
        removeOverlay();
        ViewGroup content = activity.findViewById(android.R.id.content);
        IntroOverlayBinding binding = IntroOverlayBinding.inflate(LayoutInflater.from(activity), content, true);
        LinearLayout root = binding.getRoot();
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.intro_overlay_background));
        root.setClickable(true);
        root.setOnClickListener(onNext);

        TextView text = new TextView(activity);
        text.setText(textId);
        text.setTextColor(ContextCompat.getColor(activity, R.color.intro_overlay_text));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, activity.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        root.addView(text, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        binding.introFabCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTour(activity);
            }
        });
        overlay = root;
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private static void setTourRunning(boolean running) {
        preferences().edit().putBoolean(BYSharedPreferences.INTRO_TOUR_RUNNING, running).commit();
    }

    private static SharedPreferences preferences() {
        return MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, 0);
    }
}
