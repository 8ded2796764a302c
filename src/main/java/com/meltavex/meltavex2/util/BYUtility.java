package com.meltavex.meltavex2.util;

import android.content.Context;
import android.content.Intent;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYLesson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for dates, text and views. All day arithmetic works on UTC midnights, so due
 * dates computed from stored timestamps compare exactly with "today".
 */
public final class BYUtility {

    public static final long ONE_DAY_IN_MILLIS = 24L * 60L * 60L * 1000L;

    /**
     * ISO 8601 periods as used by Play Billing, e.g. "P1W", "P3D", "P1Y2M".
     */
    private static final Pattern ISO8601_PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

    private BYUtility() {
    }

    /**
     * @return the UTC midnight that starts the day of the given time
     */
    public static long getMidnightTimestamp(long timeInMillis) {
        long sinceMidnight = timeInMillis % ONE_DAY_IN_MILLIS;
        if (sinceMidnight < 0) {
            sinceMidnight += ONE_DAY_IN_MILLIS;
        }
        return timeInMillis - sinceMidnight;
    }

    public static long getCurrentUTCMidnightInMillis() {
        return getMidnightTimestamp(System.currentTimeMillis());
    }

    public static Date getCurrentUTCMidnightDate() {
        return new Date(getCurrentUTCMidnightInMillis());
    }

    /**
     * UTC has no daylight saving, so a day is always ONE_DAY_IN_MILLIS long.
     */
    public static Date addDays(Date date, int days) {
        return new Date(date.getTime() + days * ONE_DAY_IN_MILLIS);
    }

    /**
     * True when the build jumps straight into a single root container and that container exists
     * (it only does once the content has been synchronized).
     *
     * @param forCatalog see {@link #loadRootContainerObject(boolean)}
     */
    public static boolean jumpIntoLesson(boolean forCatalog) {
        return BuildConfig.JUMP_INTO_LESSON && loadRootContainerObject(forCatalog) != null;
    }

    /**
     * The container that replaces the category list when the build jumps into a lesson: the only
     * category, or its only root lesson if it has exactly one.
     *
     * @param forCatalog true: all non-deleted categories and root lessons of the catalog;
     *                   false: only those that hold filecards
     * @return null when the build does not jump into a lesson or there is not exactly one category
     */
    public static BYContainerObject loadRootContainerObject(boolean forCatalog) {
        if (!BuildConfig.JUMP_INTO_LESSON) {
            return null;
        }
        List<BYCategory> categories = forCatalog
                ? MeltaVex2.dataManager().getCategoryDAO().loadCategories(true, false)
                : MeltaVex2.dataManager().getCategoryDAO().loadNotEmptyCategories();
        if (categories.size() != 1) {
            return null;
        }
        BYCategory category = categories.get(0);
        List<BYLesson> rootLessons = forCatalog
                ? MeltaVex2.dataManager().getLessonDAO().loadLessons(category, true)
                : MeltaVex2.dataManager().getLessonDAO().loadNotEmptyLessons(category, false, true);
        if (rootLessons.size() == 1) {
            return rootLessons.get(0);
        }
        return category;
    }

    /**
     * Appends text to the builder and applies every span to exactly the appended part.
     */
    public static void appendStyled(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Turns an ISO 8601 period such as "P1W" or "P1M" into words in the user's language
     * ("1 week", "1 Monat"). Text that is not such a period is returned unchanged.
     */
    public static String createStringFromISO8601(String period, Context context) {
        if (period == null) {
            return "";
        }
        Matcher matcher = ISO8601_PERIOD.matcher(period.trim());
        if (!matcher.matches()) {
            return period;
        }
        int[] amounts = new int[4];
        for (int i = 0; i < amounts.length; i++) {
            String group = matcher.group(i + 1);
            amounts[i] = group == null ? 0 : Integer.parseInt(group);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MeasureUnit[] units = {MeasureUnit.YEAR, MeasureUnit.MONTH, MeasureUnit.WEEK, MeasureUnit.DAY};
            List<Measure> measures = new ArrayList<>();
            for (int i = 0; i < amounts.length; i++) {
                if (amounts[i] > 0) {
                    measures.add(new Measure(amounts[i], units[i]));
                }
            }
            if (measures.isEmpty()) {
                return period;
            }
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)
                    .formatMeasures(measures.toArray(new Measure[0]));
        }
        String[] names = {"year", "month", "week", "day"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < amounts.length; i++) {
            if (amounts[i] > 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(amounts[i]).append(' ').append(names[i]).append(amounts[i] == 1 ? "" : "s");
            }
        }
        return text.length() > 0 ? text.toString() : period;
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A long snackbar whose button opens this app's page in the system settings (e.g. to grant
     * a denied permission). The caller shows it.
     */
    public static Snackbar getSnackbarWithSystemSettingsButton(View view, String message, String buttonText) {
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(buttonText, v -> {
                    Context context = v.getContext();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                });
    }
}
