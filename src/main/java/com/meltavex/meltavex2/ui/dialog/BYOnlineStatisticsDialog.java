/*
 * Builds and shows the statistics of a learning session in an AlertDialog: elapsed time, seen
 * cards, right and wrong answers, a success percentage and the card count of each of six boxes.
 * The session is handed in through setSession or restored from the saved state, and it must be
 * present before onCreateDialog runs, since building the view reads it at once.
 * getOnlineStatisticsView fills the layout, optionally starts a Timer that refreshes the duration
 * every second, and onDismiss stops that timer. When voting is enabled, a ButterKnife binding made
 * in onStart routes the five rating buttons to voting, which reports the vote and then either ends
 * the exam or ends learning and closes the activity.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.model.BYLearnSession;
import com.meltavex.meltavex2.ui.BYLearningActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Diese Klasse ist die Repräsentation des Statistik-Dialogs
 *
 */
public class BYOnlineStatisticsDialog extends BYRetainableDialogFragment {
    private static final String CLASS_PREFIX = BYOnlineStatisticsDialog.class.getSimpleName();
    private static final String TITLE = "title";
    /**
     * Bundle key under which the session is serialized in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_SESSION = CLASS_PREFIX + "_session";

    /**
     * A null text id means the matching button is not added to the dialog.
     */
    private Integer mPositiveButtonTextId;
    private Integer mNegativeButtonTextId;
    private Integer mNeutralButtonTextId;

    /**
     * These flags are static, so they are shared by every instance, and the values from the latest
     * newInstance call apply to any dialog built afterward.
     */
    private static boolean cancelable;
    private static boolean showRating;
    private static boolean showRepeatText;
    /**
     * When true, getOnlineStatisticsView starts the once-per-second duration refresh.
     */
    private boolean isUpdating = true;

    private BYLearnSession session;

    private Unbinder unbinder;
    private TextView durationTextView;
    private TextView seenFilecardsTextView;
    private TextView rightAnswersTextView;
    private TextView wrongAnswersTextView;
    private TextView progressTextView;
    private TextView repeatTextView;
    private TextView[] boxTextViews;
    private TimerTask timeUpdater;
    private Timer timer;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructed
     * the dialog; the timer thread uses it to reach that thread.
     */
    private final Handler handler = new Handler();
    private boolean showPositiveButton = true;

    private android.content.DialogInterface.OnClickListener mPositiveButtonListener = null;
    private android.content.DialogInterface.OnClickListener mNegativeButtonListener = null;
    private android.content.DialogInterface.OnClickListener mNeutralButtonListener = null;

    /**
     * Erzeugt eine neue Instanz des Dialogs
     *
     * @return BYOnlineStatisticsDialog
     */
    public static BYOnlineStatisticsDialog newInstance(boolean cancelableDialog, boolean showRatingBar, boolean showRepeatText, Integer dialogTitle) {
        // dialogTitle is unboxed for putInt, so passing null throws a NullPointerException.
        BYOnlineStatisticsDialog dialog = new BYOnlineStatisticsDialog();

        BYOnlineStatisticsDialog.showRepeatText = showRepeatText;
        BYOnlineStatisticsDialog.cancelable = cancelableDialog;
        BYOnlineStatisticsDialog.showRating = showRatingBar;

        Bundle args = new Bundle();
        args.putInt(TITLE, dialogTitle);
        dialog.setArguments(args);

        return dialog;
    }

    public void setShowPositiveButton(boolean show) {
        showPositiveButton = show;
    }

    public void setPositiveButton(int buttonTextId, final android.content.DialogInterface.OnClickListener clickListener) {
        mPositiveButtonTextId = buttonTextId;
        mPositiveButtonListener = clickListener;
    }

    public void setNegativeButton(int buttonTextId, final android.content.DialogInterface.OnClickListener clickListener) {
        mNegativeButtonTextId = buttonTextId;
        mNegativeButtonListener = clickListener;
    }

    public void setNeutralButton(int buttonTextId, final android.content.DialogInterface.OnClickListener clickListener) {
        mNeutralButtonTextId = buttonTextId;
        mNeutralButtonListener = clickListener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Applied to the fragment and, further down, to the builder.
        super.setCancelable(cancelable);

        // The title argument may be a plain string or a string resource id, and each is passed to
        // the matching setTitle overload.
        Object obj = getArguments().get(TITLE);
        if(obj instanceof String){
            builder.setTitle(getArguments().getString(TITLE));
        }
        else{
            builder.setTitle(getArguments().getInt(TITLE));
        }

        // The positive button needs both a text id and showPositiveButton left true, so callers
        // can hide it without clearing the listener.
        if (showPositiveButton && mPositiveButtonTextId != null) {
            builder.setPositiveButton(mPositiveButtonTextId, mPositiveButtonListener);
        }

        if (mNegativeButtonTextId != null) {
            builder.setNegativeButton(mNegativeButtonTextId, mNegativeButtonListener);
        }

        if (mNeutralButtonTextId != null) {
            builder.setNeutralButton(mNeutralButtonTextId, mNeutralButtonListener);
        }

        // The content view is built here, so the session must already be set or restored at this
        // point.
        return builder
                .setView(getOnlineStatisticsView(getActivity()))
                .setCancelable(cancelable)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Attaches the generated binding, which wires the five voting buttons to voting;
        // onDestroyView releases it.
        this.unbinder = ButterKnife.bind(this, getDialog());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first creation there is no saved state, and the session comes only from setSession.
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.containsKey(KEY_SESSION)) {
            this.session = (BYLearnSession) savedInstanceState.getSerializable(KEY_SESSION);
        }
    }

    /**
     * Diese Methode konstruiert die View für einen Statistik-Dialog
     *
     * @param mActivity the parent activity
     * @return view for dialog
     */
    public View getOnlineStatisticsView(Activity mActivity) {
        LayoutInflater mLayoutInflater = mActivity.getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.dialog_online_statistics, null);

        // The text views must be looked up first, because setTextViewValues and the timer write to
        // them.
        this.findTextViews(view);
        this.setTextViewValues();

        if (this.isUpdating) {
            this.runTimeUpdater();
        }

        // The rating question and buttons stay in their layout state unless both the build flag
        // and the showRating flag are true.
        if (BuildConfig.ENABLE_SESSION_VOTING && showRating) {
            view.findViewById(R.id.voting_question).setVisibility(View.VISIBLE);
            view.findViewById(R.id.voting_view).setVisibility(View.VISIBLE);
        }

        this.repeatTextView.setVisibility(showRepeatText ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the session across recreation so onCreate can restore it before the dialog view is
        // built again.
        outState.putSerializable(KEY_SESSION, this.session);
    }

    private void findTextViews(View view) {
        durationTextView = (TextView) view.findViewById(R.id.dialog_online_statistics_duration);
        seenFilecardsTextView = (TextView) view.findViewById(R.id.dialog_online_statistics_seen);
        rightAnswersTextView = (TextView) view.findViewById(R.id.dialog_online_statistics_right);
        wrongAnswersTextView = (TextView) view.findViewById(R.id.dialog_online_statistics_wrong);
        progressTextView = (TextView) view.findViewById(R.id.dialog_online_statistics_progress);
        repeatTextView = (TextView) view.findViewById(R.id.dialog_online_statistics_repeat_text);
        // One view per box; setTextViewValues fills exactly six.
        boxTextViews = new TextView[6];
        boxTextViews[0] = (TextView) view.findViewById(R.id.dialog_online_statistics_box1);
        boxTextViews[1] = (TextView) view.findViewById(R.id.dialog_online_statistics_box2);
        boxTextViews[2] = (TextView) view.findViewById(R.id.dialog_online_statistics_box3);
        boxTextViews[3] = (TextView) view.findViewById(R.id.dialog_online_statistics_box4);
        boxTextViews[4] = (TextView) view.findViewById(R.id.dialog_online_statistics_box5);
        boxTextViews[5] = (TextView) view.findViewById(R.id.dialog_online_statistics_box6);
    }

    /**
     * Reads everything from the session, so a null session throws here.
     */
    private void setTextViewValues() {
        int rightAnswers = session.getRightAnsweredCount();
        int wrongAnswers = session.getWrongAnsweredCount();
        int totalAnswers = rightAnswers + wrongAnswers;
        int currentBox = session.getCurrentBox();
        int[] boxCount = session.getNumberOfFilecardsInBoxes();

        seenFilecardsTextView.setText("" + totalAnswers);
        rightAnswersTextView.setText("" + rightAnswers);
        wrongAnswersTextView.setText("" + wrongAnswers);
        durationTextView.setText(this.calculateCurrentDuration());

        // Stays 0 when nothing was answered, which avoids dividing by zero; for example, 3 right
        // and 1 wrong give (100.0 / 4) * 3 = 75.0, shown as "75 %".
        int percent = 0;
        if (rightAnswers != 0 || wrongAnswers != 0) {
            percent = (int) ((100.0 / totalAnswers) * rightAnswers);
        }

        progressTextView.setText(percent + " %");

        repeatTextView.setText(R.string.repeat);
        // In long-term memory mode the default repeat text is replaced by the finished text.
        if (BYLearnController.getInstance().isLongTermMemoryMode()) {
            repeatTextView.setText(R.string.learning_longterm_finished_long);
        }

        // boxCount needs at least six entries; currentBox is 1-based, so currentBox 2 marks
        // boxTextViews[1] as selected.
        for (int i = 0; i < 6; i++) {
            boxTextViews[i].setText("" + boxCount[i]);
            boxTextViews[i].setSelected(currentBox == i + 1);
        }
    }

    /**
     * Diese Methode berechnet die aktuelle Lerndauer und gibt sie formatiert zurück
     *
     * @return String
     */
    private String calculateCurrentDuration() {
        // Refreshes the stored duration before reading it, so each call shows the time up to now.
        this.session.calculateNewStatisticDuration();
        long millis = this.session.getStatisticDuration();

        // For example, 3,725,000 ms gives 5 seconds, 2 minutes and 1 hour, formatted as
        // "01:02:05"; hours wrap at 24, so 25 hours would show as 01.
        int seconds = (int) (millis / 1000) % 60;
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        int hours = (int) ((millis / (1000 * 60 * 60)) % 24);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private void runTimeUpdater() {
        timeUpdater = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the text change is posted through
                // the handler instead of touching the view directly.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against a tick arriving before the views have been looked up.
                            if (durationTextView != null) {
                                durationTextView.setText(calculateCurrentDuration());
                            }
                        }
                    });
                }
            }
        };

        // First update after one second, then every second until onDismiss cancels the timer.
        if (timer != null) {
            // Drops a timer left from an earlier view build, so only one task refreshes the
            // duration.
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(timeUpdater, 1000, 1000);
    }

    public void setSession(BYLearnSession session) {
        this.session = session;
    }

    public void setIsUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the per-second updates so no further posts reach the text view after the dialog is
        // gone.
        if (this.timeUpdater != null) {
            this.timeUpdater.cancel();
            this.timeUpdater = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Diese Methode reagiert auf das Voten und gibt das Ergebnis an den BYLearnController weiter.
     *
     * @param clickedButton the clicked voting button
     */
    @OnClick({
            R.id.voting_very_bad,
            R.id.voting_bad,
            R.id.voting_neutral,
            R.id.voting_positive,
            R.id.voting_very_positive
    })
    public void voting(ImageButton clickedButton) {
        // Maps the five buttons to a score from 1 (very bad) to 5 (very positive); any other id
        // leaves 0.
        int voting = 0;
        switch (clickedButton.getId()) {
            case R.id.voting_very_positive:
                voting = 5;
                break;
            case R.id.voting_positive:
                voting = 4;
                break;
            case R.id.voting_neutral:
                voting = 3;
                break;
            case R.id.voting_bad:
                voting = 2;
                break;
            case R.id.voting_very_bad:
                voting = 1;
                break;
        }

        // The vote is reported before either ending path runs.
        BYLearnController.getInstance().votingLearnSessionStatistic(voting);

        // In exam mode this dialog dismisses itself after showing the repeat dialog; otherwise the
        // vote ends learning as the OK button (hidden while voting) would.
        if (BYLearnController.getInstance().isExamMode()) {
            ((BYLearningActivity) this.getActivity()).showRepeatDialogAndEndExam();
            this.dismiss();
        } else {
            BYLearnController.getInstance().endLearning();
            // The host activity is closed after learning has been ended in the controller.
            this.getActivity().finish();
        }
    }
}
