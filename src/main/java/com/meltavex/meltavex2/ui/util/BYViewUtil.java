package com.meltavex.meltavex2.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Small helpers for views and screens.
 */
public final class BYViewUtil {

    private BYViewUtil() {
    }

    /**
     * Tints the drawable in place with the given colour.
     *
     * @return the tinted drawable (the same object), or null for a null drawable
     */
    public static Drawable tintItemIcon(Context context, Drawable drawable, @ColorRes int colorId) {
        if (drawable == null) {
            return null;
        }
        // mutate() so that other users of the same resource keep their colour
        Drawable icon = drawable.mutate();
        icon.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);
        return icon;
    }

    /**
     * Keeps the screen in its current orientation until {@link #unlockOrientation(Activity)}.
     */
    public static void lockOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(isLandscape(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Taps the web view at (x, y) so that the focused field of the page takes the input, and shows
     * the soft keyboard.
     */
    public static void simulateTapOnWebviewToShowKeyboard(Context context, WebView webView, int x, int y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0);
        webView.dispatchTouchEvent(down);
        webView.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
