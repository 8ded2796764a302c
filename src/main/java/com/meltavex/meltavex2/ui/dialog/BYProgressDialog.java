/*
 * Shows progress with a custom layout, either as a tinted spinner or as a horizontal bar with a
 * step text. The four-argument constructor stores the title, the style and the owning activity,
 * and the content is built only in show, so the title and the style must be set before show to
 * take effect. setMax and setProgress then write to the bar from the custom layout, and
 * setProgress also fills the "step of max" text. The screen orientation of the activity is locked
 * while the dialog is started and unlocked when it stops.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.util.BYViewUtil;

/**
 * Subclass of ProgressDialog
 */
public class BYProgressDialog extends ProgressDialog {

    private static final String TAG = BYProgressDialog.class.getSimpleName();

    private Activity activity;
    private String title;

    private TextView stepsTextView;

    private ProgressBar progressBar1;
    private ProgressBar progressBar2;

    private int progressStyle;

    public BYProgressDialog(Context context) {
        super(context);
    }

    public BYProgressDialog(Context context, String title, boolean cancelable, int progressStyle) {
        super(context);

        // The context must be an Activity, or this cast throws; it is kept for locking and
        // unlocking the orientation.
        this.activity = (Activity) context;
        this.setCancelable(cancelable);
        this.title = title;
        this.progressStyle = progressStyle;
    }

    public BYProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public void show() {
        // The layout is replaced after super.show, so the title view looked up by setTitleText
        // exists only once this has run.
        super.show();

        if (this.progressStyle == ProgressDialog.STYLE_SPINNER) {
            setContentView(R.layout.custom_progress_dialog_spinner);
            this.progressBar1 = (ProgressBar) this.getWindow().findViewById(R.id.pb_spinner_dialog);
            // Tints the spinner's indeterminate drawable with the app's spinner color.
            this.progressBar1.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(MeltaVex2.applicationContext, R.color.progress_dialog_spinner_color), PorterDuff.Mode.SRC_IN);

        } else if (this.progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            super.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            setContentView(R.layout.custom_progress_dialog_horizontal);
            this.progressBar1 = (ProgressBar) this.getWindow().findViewById(R.id.syncProgress1);
            // Only the horizontal style has a steps text, so setProgress has an effect only in
            // this style.
            stepsTextView = (TextView) this.getWindow().findViewById(R.id.tv_steps);
        }

        setTitleText(this.title);
    }


    @Override
    public void setTitle(CharSequence title) {

        // Only stores the title; it reaches the view in show, and a null title throws on toString.
        this.title = title.toString();
    }

    /**
     * This Method sets the progressbar-style
     *
     * @param style - Progressbar-Style
     */
    public void setProgressStyle(int style) {
        // Stored for show, which chooses the layout from this value.
        this.progressStyle = style;
        super.setProgressStyle(style);
    }

    /**
     * This Method sets the Title of the ProgressDialog to a String
     */
    private void setTitleText(String title) {
        TextView titleText = (TextView) (this.getWindow().findViewById(R.id.tv_title));
        titleText.setText(title);
    }

    /**
     * This Method sets the maximum value of the Progressbar
     */
    public void setMax(int max) {
        // The check passes if either bar is set, but only progressBar1 receives the maximum.
        if (this.progressBar1 == null && this.progressBar2 == null) {
            Log.e(TAG, "ProgressBar1 | ProgressBar2 is null");
        } else {
            this.progressBar1.setMax(max);
        }
    }

    /**
     * This Method sets the progress of the Progressbar
     */
    public void setProgress(int progress) {
        if (this.progressBar1 == null || this.stepsTextView == null) {
            Log.e(TAG, "ProgressBar1 | StepsTextView is null");
        } else {
            this.progressBar1.setProgress(progress);
            // For example, with progress 3 and a maximum of 10, both values are passed as format
            // arguments to the sync_step string.
            this.stepsTextView.setText(getContext().getString(R.string.sync_step, progress, this.progressBar1.getMax()));
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Locks the orientation of the owning activity while the dialog is started; onStop
        // releases it.
        BYViewUtil.lockOrientation(this.activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BYViewUtil.unlockOrientation(this.activity);
    }
}
