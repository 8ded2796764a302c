package com.meltavex.meltavex2.ui.html;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.meltavex.meltavex2.ui.BYWBTWebViewActivity;
import com.meltavex.meltavex2.ui.dialog.BYImageDialog;

import java.io.Serializable;

/**
 * Interface the card pages (learning, crib, editor previews) and the web based training page call.
 * It is kept in the learning screen's saved state with the choices marked so far; the context is
 * not saved and must be set again with setContext after a restore.
 */
public class BYJavaScriptInterface implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String IMAGE_DIALOG_TAG = "BYImageDialog";

    private transient Context context;
    /** One flag per choice of the current multiple-choice card, true = marked by the user. */
    private boolean[] selections = new boolean[0];

    public BYJavaScriptInterface(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean[] getSelections() {
        return selections;
    }

    /** Starts a new card: all of its numberOfChoices choices are unmarked. */
    public void setNumberOfChoices(int numberOfChoices) {
        selections = new boolean[Math.max(numberOfChoices, 0)];
    }

    /** The page marks or unmarks the choice at index; indexes outside the card are ignored. */
    @JavascriptInterface
    public void setSelection(int index, boolean selected) {
        if (index >= 0 && index < selections.length) {
            selections[index] = selected;
        }
    }

    /** Shows the tapped image (a media file name or a path) full screen. */
    @JavascriptInterface
    public void showImage(final String src) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        // Calls from the page arrive on a WebView thread; the dialog is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
                return;
            }
            BYImageDialog dialog = new BYImageDialog();
            dialog.setImagePath(src);
            dialog.show(activity.getSupportFragmentManager(), IMAGE_DIALOG_TAG);
        });
    }

    /** Web based training: the training reports that it was passed. */
    @JavascriptInterface
    public void markLessonAsPassed() {
        if (context instanceof BYWBTWebViewActivity) {
            final BYWBTWebViewActivity activity = (BYWBTWebViewActivity) context;
            new Handler(Looper.getMainLooper()).post(activity::markLessonAsPassed);
        }
    }

    /** Web based training: the training reports its progress (its own format, kept as text). */
    @JavascriptInterface
    public void setProgress(final String progress) {
        if (context instanceof BYWBTWebViewActivity) {
            final BYWBTWebViewActivity activity = (BYWBTWebViewActivity) context;
            new Handler(Looper.getMainLooper()).post(() -> activity.setProgress(progress));
        }
    }
}
