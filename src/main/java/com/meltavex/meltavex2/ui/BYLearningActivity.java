/*
 * Runs a flashcard learning screen. Cards come from the shared BYLearnController singleton and are
 * rendered as HTML into a question WebView and an answer WebView. When the user answers, the input
 * is checked in a way that depends on the card type (text, typed vocab, multiple choice or cloze),
 * and the result goes back to the controller through markCurrentFilecard, followed by a delayed
 * sync request. The usual cycle is showNextQuestion, then showQuestion/loadQuestion, then
 * onClickAnswer and a type-specific answer method, then a Known, Not known or Continue click,
 * which calls showNextQuestion again. The controller answers through messageReceiver, which opens
 * the statistics, exam-end and abort dialogs. Across pauses the controller is serialized to a
 * private file, and the current card, answer state and JS bridge are kept in the instance Bundle.
 */
package com.meltavex.meltavex2.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.cloud.BYSynchronizingWorker;
import com.meltavex.meltavex2.features.catalog.core.data.WebView.WebViewType;
import com.meltavex.meltavex2.features.catalog.core.data.learning.ClozeAnswer;
import com.meltavex.meltavex2.features.catalog.core.data.learning.SelectedChoices;
import com.meltavex.meltavex2.features.catalog.presentation.html.ClozeCardHtml;
import com.meltavex.meltavex2.features.catalog.presentation.html.MultipleChoiceCardHtml;
import com.meltavex.meltavex2.features.catalog.presentation.html.TextcardHtml;
import com.meltavex.meltavex2.features.catalog.presentation.html.VocabCardHtml;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.logical.learnmethod.BYMessage;
import com.meltavex.meltavex2.logical.learnmethod.BYMessageReceiver;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLearnSession;
import com.meltavex.meltavex2.model.LearnMethod;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.survey.BYSurveyHelperClass;
import com.meltavex.meltavex2.survey.BYSurveyMainActivity;
import com.meltavex.meltavex2.ui.dialog.BYOnlineStatisticsDialog;
import com.meltavex.meltavex2.ui.html.BYJavaScriptInterface;
import com.meltavex.meltavex2.ui.learncoach.RNLearnCoachActivity;
import com.meltavex.meltavex2.ui.util.BYViewUtil;
import com.meltavex.meltavex2.util.diff_match_patch;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Besides acting as the click listener for the answer and vocab-submit buttons, the activity
 * receives animation-end callbacks from BYFilecardViewSwitcher so it can rerun the page's fitText
 * script once a side has finished switching.
 */
public class BYLearningActivity extends BYAbstractActivity implements BYFilecardViewSwitcher.BYFilecardViewSwitcherListener, View.OnClickListener {

       /**
        * Layout resource used by BYAbstractActivity; every id looked up in onCreate and
        * configureWebViews is cast and used straight away, so each must exist in this layout.
        */
       @Override
       protected int getLayout(){
           return R.layout.contentview_learning;
       }
    /**
     * Used to blank a WebView before new content is loaded, and as the "nothing typed" value when
     * a vocab answer is checked.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; a key must match on
     * both sides or that state comes back as null or false.
     */
    private static final String FILECARD = "filecard";
    private static final String SHOWED_ANSWER = "showed_answer";
    private static final String SHOWED_CRIB = "showed_crib";
    /**
     * Serves as the Bundle key for the saved JS bridge and as the JavaScript object name under
     * which the bridge is exposed in every WebView here, including the crib dialog.
     */
    public static final String JAVASCRIPT_INTERFACE = "BYJavaScriptInterface";

    private Button answerButton;
    private BYButtonRowViewFlipper buttonRowViewFlipper;
    private BYFilecard filecard;
    private WebView webViewQuestion;
    private WebView webViewAnswer;
    private BYFilecardViewSwitcher filecardViewSwitcher;
    /**
     * Set true in initShowAnswer and reset in showNextQuestion; while it is true,
     * updateTwistedMenuItem hides the twist menu item.
     */
    private boolean alreadyAnswered;
    private EditText vocabEditText;
    private ImageButton learningSendImageButton;
    private LinearLayout vocabTextRelativeLayout;
    /**
     * Levenshtein distance from the last typed vocab check; onClickContinue treats 0 as a right
     * answer, and initShowAnswer shows the continue button only when it is below 1.
     */
    private int mErrorCount;
    private BYJavaScriptInterface javaScriptInterface;
    private MenuItem twistedMenuItem = null;
    /**
     * Name of the file in the app's private files directory that holds the serialized
     * BYLearnController between onPause and a later restore.
     */
    private String learnSessionFilename = "learnSession";


    /**
     * Equals 180,000 ms. Once the session duration reaches it, showNextQuestion may open the
     * rating dialog (strictly greater) or the user survey (greater or equal).
     */
    private static final long RATING_TIME = 1000 * 60 * 3; /* 3 minutes in ms */


    /**
     * Saved in the Bundle; on recreation onCreate uses it to rebuild either the answer side or the
     * question side.
     */
    private boolean showsAnswer = false;
    /**
     * Saved and restored alongside showsAnswer; besides that it is only reset in showNextQuestion.
     */
    private boolean showsCrib = false;
    private Menu menu = null;
    /**
     * Stays false for the first card shown by onCreate on a fresh start and becomes true right
     * after it, so later question switches and the multiple-choice and cloze answer reveals
     * animate. When the activity is recreated with a saved card it stays false.
     */
    private boolean animationActivated = false;
    /**
     * Read and reset only in leaveActivity; while true, leaving opens BYHomePieChartActivity
     * before finishing.
     */
    private boolean homeButtonPressed = false;
    /**
     * True when the setting "twist_question_answer" is 0. The question loaders pass !twistCards
     * and the text answer loader passes twistCards, and the vocab check compares input against the
     * question text instead of the answer text when it is true.
     */
    private boolean twistCards = false;
    /**
     * True when the setting "always_show_crib" is 1; it is passed to every HTML builder and to the
     * question button row.
     */
    private boolean showAlwaysCrib = false;
    protected static final String INTENT_PAYLOAD_LEARN_CONTROLLER = "learn_controller";
    public boolean mHasSurvey = true;
    /**
     * Set by "remind later" in the rating dialog and never persisted, so it only suppresses
     * rateApp until this activity instance is gone.
     */
    private boolean rateLater = false;

    /**
     * Message ids switched on in messageReceiver; ids not listed in that switch are ignored.
     */
    private static final int MESSAGE_FINISH = 1;
    private static final int MESSAGE_SHOW_ONLINE_STATISTICS = 3;
    private static final int MESSAGE_ACCEPT_ABORT = 4;
    private static final int MESSAGE_CONFIRM_ABORT = 5;
    private static final int MESSAGE_LONGTERM_FINISHED = 6;
    private static final int MESSAGE_EXAM_FINISHED = 86196515;

    // MESSAGING
    private BYMessageReceiver messageReceiver = new BYMessageReceiver() {
        @Override
        public void sendMessage(BYMessage message) {
            // This receiver is registered under RECEIVER_UI. Each case turns a controller message
            // into a UI action: finishing, showing the exam-finished statistics, the
            // long-term-finished dialog, the abort confirmation, plain statistics, or accepting an
            // abort.
            switch (message.getMessageId()) {
                case MESSAGE_FINISH:
                    BYLearningActivity.this.finish();
                    break;
                case MESSAGE_EXAM_FINISHED:
                    BYLearningActivity.this.showOnlineStatisticsAndDismiss(R.string.learning_exam_finished_short);
                    break;
                case MESSAGE_LONGTERM_FINISHED:
                    // With session voting off, a non-cancelable dialog is shown whose OK ends
                    // learning through leaveActivity; the user has no other way out of it.
                    if (BuildConfig.ENABLE_SESSION_VOTING)
                        BYLearningActivity.this.showStatisticAndVoting();
                    else
                        new AlertDialog.Builder(BYLearningActivity.this).setTitle(R.string.learning_longterm_finished_short).setMessage(R.string.learning_longterm_finished_long)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> leaveActivity())
                        .setCancelable(false).show();
                    break;
                case MESSAGE_CONFIRM_ABORT:
                    BYLearningActivity.this.showConfirmAbortOfExamDialog();
                    break;
                case MESSAGE_SHOW_ONLINE_STATISTICS:
                    BYLearningActivity.this.showOnlineStatistics();
                    break;
                case MESSAGE_ACCEPT_ABORT:
                    BYLearningActivity.this.acceptAbort();
                    break;
            }
        }
    };

    /**
     * Called from onCreate after any restore, so the receiver is registered on whichever
     * controller instance the singleton holds at that point.
     */
    private void initLearnController(){
        //Register this activity as the listener/handler of BYLearnController messages
        BYLearnController.getInstance().addMessageReceiver(BYLearnController.RECEIVER_UI, this.messageReceiver);
    }

    /**
     * Reads the serialized controller back from the private file and hands it to the singleton
     * twice, once through setLearnControllerAfterRestore and once through restoreLearnController.
     * It then registers this activity's receiver again and ends the pause that onPause began. Any
     * exception is logged and swallowed, which leaves the singleton as it was.
     */
    protected void restoreLearnController(){
        try {
            File file = getApplicationContext().getFileStreamPath(learnSessionFilename);
            // A fresh onCreate deletes this file, so the onResume that follows a fresh start finds
            // no file and returns here without touching the controller.
            if(!file.exists())return;
            BYLearnController learnController;
            try (FileInputStream fis = getApplicationContext().openFileInput(learnSessionFilename);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                // A stream or class mismatch throws here, and the catch below only logs it.
                learnController = (BYLearnController) ois.readObject();
            }
            BYLearnController.getInstance().setLearnControllerAfterRestore(learnController);
            BYLearnController.getInstance().restoreLearnController(learnController);
            // Registering again ensures that controller messages reach this activity instance
            // after restoring.
            BYLearnController.getInstance().addMessageReceiver(BYLearnController.RECEIVER_UI, this.messageReceiver);
            // Pairs with beginPause in onPause, so the time spent paused is closed off in the
            // restored session.
            BYLearnController.getInstance().getSession().endPause();
        } catch (Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Calls prepareForSerialization before writing so the singleton is in the state it expects for
     * serialization. The write uses MODE_PRIVATE, which replaces any earlier file. Failures are
     * logged only, so onPause always completes.
     */
    protected void storeLearnController() {
        BYLearnController.getInstance().prepareForSerialization();
        try {
            try (FileOutputStream fos = getApplicationContext().openFileOutput(learnSessionFilename, MODE_PRIVATE);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(BYLearnController.getInstance());
            }
        } catch (Exception ex) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, ExceptionUtils.getStackTrace(ex));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BYLogger.log("BYLearnController", BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i,"BYLearning Activty onPause");
        BYLearnController.getInstance().getSession().beginPause();
        storeLearnController();
    }

    @Override
    public void onResume() {
        super.onResume();
        BYLogger.log("BYLearnController", BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i,"BYLearning Activty onResume");
        BYLogger.log("BYLearnController", BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i,"Start restore from file from onResume");
        restoreLearnController();
        // When no card is held, the next one is fetched instead of rebuilding the page; the
        // exception is only reported to the crash log, not thrown.
        if(filecard == null){
            BYLogger.crashlyticsLog(new Exception("filecard is null (keine Ahnung warum)"));
            showNextQuestion();
        }else{
            loadQuestion(filecard);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the cancel drawable and uses it as the up indicator, so the action bar's home
        // button shows a cancel icon.
        if (getSupportActionBar() != null) {
            BYViewUtil.tintItemIcon(this, ContextCompat.getDrawable(this, R.drawable.ic_action_cancel), R.color.ActionBarItemColor);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        }

        // The survey flags are only refreshed when the device is online and the survey feature is
        // built in; showNextQuestion later reads them to decide whether to start the survey.
        if(BYApplication.isOnline(getApplicationContext()) && BuildConfig.ENABLE_USER_SURVEY) {
            BYSurveyHelperClass.setLaterClickedOnSurvey(false);
            BYSurveyHelperClass.hasUserSurvey();
        }

        // When the activity is recreated, the card, the answer/crib flags and the serialized JS
        // bridge come from the Bundle; setContext attaches the restored bridge to this new
        // activity.
        if (savedInstanceState != null) {
            filecard = (BYFilecard) savedInstanceState.getSerializable(FILECARD);
            showsAnswer = savedInstanceState.getBoolean(SHOWED_ANSWER, false);
            showsCrib = savedInstanceState.getBoolean(SHOWED_CRIB, false);
            javaScriptInterface = ((BYJavaScriptInterface) savedInstanceState.getSerializable(JAVASCRIPT_INTERFACE));
            if(javaScriptInterface != null) {
                javaScriptInterface.setContext(this);
                BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                        BYLogSettings.Level.d, Arrays.toString(javaScriptInterface.getSelections()));
            }
        }

        // A new bridge is created when nothing was restored; it must exist before
        // configureWebViews adds it to both WebViews.
        if(javaScriptInterface == null){
            javaScriptInterface = new BYJavaScriptInterface(this);
        }

        filecardViewSwitcher = (BYFilecardViewSwitcher) findViewById(R.id.learning_filecard_viewswitcher);
        filecardViewSwitcher.setAnimationDoneListener(this);

        answerButton = (Button) findViewById(R.id.learning_answer_button);
        answerButton.setOnClickListener(this);

        buttonRowViewFlipper = (BYButtonRowViewFlipper) findViewById(R.id.learning_buttonrow_viewswitcher);
        // Maps each row button's view id to its Button so the flipper can show and hide the rows
        // for the question and answer states.
        SparseArray<Button> buttons = new SparseArray<>();
        buttons.put(R.id.learning_crib_button, (Button) findViewById(R.id.learning_crib_button));
        buttons.put(R.id.learning_answer_button, answerButton);
        buttons.put(R.id.learning_notknown_button, (Button) findViewById(R.id.learning_notknown_button));
        buttons.put(R.id.learning_known_button, (Button) findViewById(R.id.learning_known_button));
        buttons.put(R.id.learning_continuelearning_button, (Button) findViewById(R.id.learning_continuelearning_button));
        buttons.put(R.id.learning_still_in_correct_button, (Button) findViewById(R.id.learning_still_in_correct_button));
        buttons.put(R.id.learning_still_in_correct_continue_button, (Button) findViewById(R.id.learning_still_in_correct_continue_button));

        buttonRowViewFlipper.setButtons(buttons);


        // Example: a stored value of 0 gives twistCards = true, so the question pages are built
        // with false and the text answer page with true.
        twistCards = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("twist_question_answer") == 0;
        showAlwaysCrib = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("always_show_crib") == 1;

        // Must run before any show or load call below, because those use the WebViews and the
        // vocab input views it looks up.
        configureWebViews();

        // The serialized copy is read only when the singleton reports it is not initialized;
        // otherwise the controller set up by startLearning stays in use.
        if(!BYLearnController.getInstance().isInit()) {
            BYLogger.log("BYLearnController", BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i,"Start restore from file from onCreate");
            restoreLearnController();
        }
        initLearnController();

        // With zero cards at the start, a non-cancelable dialog is shown whose only button
        // finishes the activity.
        if (BYLearnController.getInstance().getInitialNumberOfFilecards() == 0) {
            showNoCardsInErrorDialog();
        }

        // A fresh start (no Bundle, no card) fetches the first card and switches animation on for
        // later cards. Recreation with a saved card redraws the answer or question side without
        // animation. Recreation without a card does nothing here, and onResume then fetches one.
        if (savedInstanceState == null || filecard != null) {
            if(filecard == null) {
                showNextQuestion();
                animationActivated = true;
            }else if (showsAnswer)
                showAnswer(filecard, false);
            else
                showQuestion(filecard, false);

        }

        // On a fresh start any session file left from earlier is deleted, so the onResume that
        // follows cannot restore an old controller over the one just set up.
        if (savedInstanceState == null) {
            File sessionFile = getApplicationContext().getFileStreamPath(learnSessionFilename);
            if(sessionFile.exists()) {
                sessionFile.delete();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four entries are what onCreate reads back. The flags are stored as serializable
        // Booleans, which getBoolean still reads.
        outState.putSerializable(JAVASCRIPT_INTERFACE, javaScriptInterface);
        outState.putSerializable(FILECARD, filecard);
        outState.putSerializable(SHOWED_ANSWER, showsAnswer);
        outState.putSerializable(SHOWED_CRIB, showsCrib);
    }

    @Override
    public void onBackPressed() {
        learningStopped();
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, so the history is saved and the exam history cleared even when no
        // dialog ended the session.
        BYLogger.log("BYLearnController", BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i,"BYLearning Activty onDestroy");
        super.onDestroy();
        BYLearnController.getInstance().saveHistory();
        BYLearnController.getInstance().setExamLearnHistory(null);
    }

    @Override
    public void onClick(View view) {
        // The answer button and the vocab submit button share one path; all other ids fall through
        // without action.
        switch (view.getId()) {
            case R.id.learning_answer_button:
            case R.id.learning_vocab_submit_button:
                onClickAnswer();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        BYLogger.log("BYLearnController", BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i,"BYLearningActivity onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_learning, menu);
        twistedMenuItem = menu.findItem(R.id.menu_learning_twisted);
        this.menu = menu;
        updateTwistedMenuItem();
        switchFavouriteButtonVisibility();
        super.onCreateOptionsMenu(menu);
        menu.removeItem(R.id.menu_logo_image);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favourite:
                favouriteFilecard();
                break;
            case R.id.action_text_size:
                // Both pages run their own openTextScale script; the load is posted to each view's
                // message queue.
                webViewQuestion.post(() -> webViewQuestion.loadUrl("javascript:openTextScale();"));
                webViewAnswer.post(() -> webViewAnswer.loadUrl("javascript:openTextScale();"));
                break;
            case R.id.menu_learning_statistics:
                showOnlineStatistics();
                break;
            case R.id.menu_learning_twisted:
                changeTwistedState();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the flag on the in-memory card, writes it through the DAO, refreshes the statistics
     * overview table, and then updates the star icon. Nothing happens while no card is shown.
     */
    private void favouriteFilecard(){
        if( filecard == null){
            return;
        }
        filecard.setFavourite(!filecard.isFavourite());
        MeltaVex2.dataManager().getFilecardUserDataDAO().favouriteFilecard(filecard.getFilecardId(), filecard.isFavourite());
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        switchFavouriteButtonVisibility();
    }



    /**
     * The icon state is read from the DAO, not from the card object, so it reflects what was
     * stored. This is a no-op until both the menu and a card exist.
     */
    public void switchFavouriteButtonVisibility() {
        if (menu == null || filecard == null)
            return;
        int resource = R.drawable.ic_menu_star;

        if (MeltaVex2.dataManager().getFilecardUserDataDAO().loadFavouriteByCardId(filecard.getFilecardId()))
            resource = R.drawable.ic_menu_star_filled;

        menu.findItem(R.id.action_favourite).setIcon(resource);
    }

    public void showOnlineStatistics() {
        // Opens the statistics dialog for the current controller session; this is also reached
        // from the menu and from a controller message.
        BYOnlineStatisticsDialog dialog = BYOnlineStatisticsDialog.newInstance(true, false, false, R.string.statistics);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.setSession(BYLearnController.getInstance().getSession());
        dialog.show(getSupportFragmentManager(), "onlineStatisticsDialog");
    }

    /**
     * The item is visible only for BYFilecardText cards (vocab cards included) when twisting is
     * built in and the card has not been answered. Icon 1 stands for twistCards false and icon 2
     * for true. This relies on twistedMenuItem having been set by onCreateOptionsMenu.
     */
    private void updateTwistedMenuItem() {
        if (filecard instanceof BYFilecardText && BuildConfig.ENABLE_TWIST_CARDS && !alreadyAnswered) {
            twistedMenuItem.setVisible(true);
            if (twistCards == false){
               BYViewUtil.tintItemIcon(this, ContextCompat.getDrawable(this, R.drawable.ic_question_answer_twisted_1), R.color.ActionBarItemColor);
                twistedMenuItem.setIcon(R.drawable.ic_question_answer_twisted_1);
            }
            else
            {
                BYViewUtil.tintItemIcon(this, ContextCompat.getDrawable(this, R.drawable.ic_question_answer_twisted_2), R.color.ActionBarItemColor);
                twistedMenuItem.setIcon(R.drawable.ic_question_answer_twisted_2);
            }
        } else {
            twistedMenuItem.setVisible(false);
        }
    }

    /**
     * Only text cards can be twisted. The flag change stays in this activity and is not written to
     * the settings, and the question is reloaded with animation so the other side shows.
     */
    public void changeTwistedState() {
        if (!(filecard instanceof BYFilecardText))
            return;

        twistCards = !twistCards;

        updateTwistedMenuItem();

        showQuestion(filecard, true);
    }

    @JavascriptInterface
    public void changeTextSize(final int currentTextSize) {
        webViewAnswer.post(new Runnable() {
            @Override
            public void run() {
                webViewAnswer.getSettings().setTextZoom(currentTextSize);
            }
        });
        webViewQuestion.post(new Runnable() {
            @Override
            public void run() {
                webViewQuestion.getSettings().setTextZoom(currentTextSize);
            }
        });
    }

    @JavascriptInterface
    public void saveTextSize(int newsize) {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
        spu.setFilecardZoom(newsize);
    }

    /**
     * Initializes the singleton with the category of the first lesson id, the learn method's
     * ordinal and all lesson ids, so the list must not be empty. It then starts three activities
     * as one stack with the learning screen on top, which puts the learn coach and the pie chart
     * screen underneath it for Back. NEW_TASK lets this run from a non-activity context.
     */
    public static void startLearning(Context context, List<Long> lessonCloudIds, LearnMethod learnMethod){
        BYLearnController.getInstance().initLearnController(
                MeltaVex2.dataManager().getCategoryDAO().loadCategoryForLessonCloudId(lessonCloudIds.get(0)),
                learnMethod.ordinal(),
                lessonCloudIds);

        Intent intentLearn = new Intent(context, BYLearningActivity.class);
        intentLearn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLearn.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent intentPieChart = new Intent(context, BYHomePieChartActivity.class);
        intentPieChart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intentLearnCoach = new Intent(context, RNLearnCoachActivity.class);
        context.startActivities(new Intent[]{intentPieChart, intentLearnCoach, intentLearn});

    }

    public void showNextQuestion() {
        // The total usage time is read in milliseconds; the check below requires at least
        // 7,200,000 ms, which is two hours.
        SharedPreferences sp = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, MODE_PRIVATE);
        long fullTime = sp.getLong("fullUsageTime", 0L);

        // The survey starts only when all of these hold: the feature is built in, no survey is
        // pending, the user is not anonymous, total usage is at least two hours, the session has
        // run at least three minutes, and "later" was not chosen. A card is still loaded below
        // whether or not the survey starts.
        if (BuildConfig.ENABLE_USER_SURVEY == true && !BYSurveyHelperClass.getHasSurvey()
                && !MeltaVex2.dataManager().getUserDAO().loadUser().isAnonymous()
                && fullTime >= 2 * 60 * 60 * 1000
                && BYLearnController.getInstance().getSession().getDuration() >= RATING_TIME
                && !BYSurveyHelperClass.isLaterClickedOnSurvey()){
            startUserSurvey();
        }

        // When nextFilecard returns null, the flags, the views and the favourite icon are left as
        // they are.
        filecard = BYLearnController.getInstance().nextFilecard();
        if (filecard != null) {
            showsAnswer = false;
            showsCrib = false;
            alreadyAnswered = false;

            if (filecard instanceof BYFilecardMultipleChoice) {
                // Tells the shared JS bridge how many choices the new multiple-choice page offers.
                javaScriptInterface.setNumberOfChoices(((BYFilecardMultipleChoice) filecard).getChoices().size());
            }

            if (BuildConfig.ENABLE_APP_RATING_DIALOG) {
                // Uses strict "greater than", so a session of exactly 180,000 ms does not trigger
                // the rating prompt. rateApp itself suppresses repeats through the stored
                // preference and rateLater.
                if (BYLearnController.getInstance().getSession().getDuration() > RATING_TIME)
                    rateApp();
            }
            showQuestion(filecard, animationActivated);

            switchFavouriteButtonVisibility();
        }

    }

    /**
     * The history is saved first. In exam mode the user must confirm the abort; otherwise the
     * statistics dialog opens with its default title, because 0 makes
     * showOnlineStatisticsAndDismiss fall back to R.string.statistics.
     */
    public void learningStopped() {
        BYLearnController learnController = BYLearnController.getInstance();
        if (learnController != null) {
            learnController.saveHistory();
            if (learnController.isExamMode()) {
                showConfirmAbortOfExamDialog();
            } else {
                showOnlineStatisticsAndDismiss(0);
            }
        }
    }

    public void didFinishLearning() {
        // Blanks both pages so no card content stays visible after learning ends.
        webViewQuestion.loadData(EMPTY_STRING, "text/html", "UTF-8");
        webViewAnswer.loadData(EMPTY_STRING, "text/html", "UTF-8");
    }


    /**
     * Both WebViews get JavaScript, file access and two script objects: the JS bridge under
     * JAVASCRIPT_INTERFACE, and this activity under "CurrentActivity" for changeTextSize and
     * saveTextSize. Every link a page tries to open is handed to another app with ACTION_VIEW.
     */
    private void configureWebViews() {
        webViewQuestion = (WebView) findViewById(R.id.learning_question_webview);
        webViewQuestion.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webViewQuestion.getSettings().setJavaScriptEnabled(true);
        webViewQuestion.getSettings().setAllowFileAccess(true);
        webViewQuestion.addJavascriptInterface(javaScriptInterface, JAVASCRIPT_INTERFACE);
        webViewQuestion.addJavascriptInterface(this, "CurrentActivity");
        webViewQuestion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Only the question view runs fitText after every page load; the answer view gets
                // fitText from onShowAnswerAnimationEnd instead.
                webView.loadUrl("javascript:fitText()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this link; ignore it
                }
                // Returning true keeps the WebView on the card page even when no app could handle
                // the URI and the exception was swallowed.
                return true;
            }
        });

        // The console and alert logging client is installed only outside release mode.
        if (MeltaVex2.RELEASE_MODE == false) {
            webViewQuestion.setWebChromeClient(createDebugWebChromeClient());
        }

        webViewAnswer = (WebView) findViewById(R.id.learning_answer_webview);
        webViewAnswer.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webViewAnswer.getSettings().setJavaScriptEnabled(true);
        webViewAnswer.getSettings().setAllowFileAccess(true);
        webViewAnswer.addJavascriptInterface(javaScriptInterface, JAVASCRIPT_INTERFACE);
        webViewAnswer.addJavascriptInterface(this, "CurrentActivity");
        webViewAnswer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this link; ignore it
                }
                return true;
            }
        });
        if (MeltaVex2.RELEASE_MODE == false) {
            webViewAnswer.setWebChromeClient(createDebugWebChromeClient());
        }

        vocabTextRelativeLayout = (LinearLayout) findViewById(R.id.learning_vocab_input_view);
        learningSendImageButton = (ImageButton) findViewById(R.id.learning_vocab_submit_button);
        learningSendImageButton.setOnClickListener(this);

        vocabEditText = (EditText) findViewById(R.id.learning_vocab_edit_text);
        // Pressing the keyboard's Done action submits the typed answer, just like the submit
        // button; other editor actions are left to the default handling.
        vocabEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClickAnswer();
                return true;
            }
            return false;
        });

        // At this point in onCreate, filecard can only have come from the Bundle, so a restored
        // vocab card gets its input row back instead of the button row.
        if (filecard != null && filecard.isVocabCard()) {
            vocabTextRelativeLayout.setVisibility(View.VISIBLE);
            buttonRowViewFlipper.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onShowQuestionAnimationEnd() {
        webViewQuestion.loadUrl("javascript:fitText()");
    }

    @Override
    public void onShowAnswerAnimationEnd() {
        webViewAnswer.loadUrl("javascript:fitText()");
    }

    /**
     * Inside these overrides, this.getClass() is the anonymous client class, not the activity, so
     * that is the name written to the log.
     */
    private WebChromeClient createDebugWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                        BYLogSettings.Level.d, "console: " + cm.message() + " -- From line "
                                + cm.lineNumber() + " of "
                                + cm.sourceId());
                // Returning true marks the console message as handled after logging it.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {

                BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI,
                        BYLogSettings.Level.d, "jsAlert: " + message + " -- URL " + url);
                // Alerts are only logged; the default WebChromeClient handling still decides what
                // the page sees.
                return super.onJsAlert(view, url, message, result);
            }
        };
    }

    /**
     * The question page is blanked first so the previous card is not visible while the new HTML
     * loads. After loading, the question buttons are set, the vocab input or the text controls are
     * shown, and the switcher moves to the question side.
     */
    public void showQuestion(BYFilecard filecard, boolean animated) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(BYLearningActivity.this);
        webViewQuestion.loadData(EMPTY_STRING, "text/html", "UTF-8");

        loadQuestion(filecard);

        buttonRowViewFlipper.showQuestionButtons(animated, filecard, showAlwaysCrib);
        if (filecard.isVocabCard()) {
            showVocabInputControls();
        } else {
            showTextcardControls();
        }
        filecardViewSwitcher.showQuestionView(animated);
    }

    /**
     * The vocab check comes first because vocab cards are also BYFilecardText. A card of any other
     * type loads nothing.
     */
    public void loadQuestion(BYFilecard filecard){
        if (filecard.isVocabCard()) {
            loadVocabCardQuestion((BYFilecardText) filecard);
        } else if (filecard instanceof BYFilecardText) {
            loadTextCard((BYFilecardText) filecard, webViewQuestion, WebViewType.QUESTION);
        } else if (filecard instanceof BYFilecardMultipleChoice) {
            loadMultipleChoiceCardQuestion((BYFilecardMultipleChoice) filecard);
        } else if (filecard instanceof BYFilecardCloze) {
            loadQuestionCloze((BYFilecardCloze) filecard);
        }
    }

    /**
     * The question side is built with !twistCards and loadAnswerText uses twistCards. Example:
     * with twistCards false, the question page gets true and the answer page false.
     */
    private void loadTextCard(BYFilecardText textFilecard, WebView webView, WebViewType webViewType) {
        BYWebViewActivity.loadContentToWebview(webView, textFilecard, new TextcardHtml(textFilecard.toTextCardModel(), this)
                .buildLearnHtml(!twistCards, webViewType, showAlwaysCrib).render(), this);
    }



    /**
     * Nothing has been typed yet, so the input text, mode, error count and diff are passed as null
     * or 0.
     */
    private void loadVocabCardQuestion(BYFilecardText filecard) {
        String html = new VocabCardHtml(filecard.toTextCardModel(), this)
                .buildLearnHtml(!twistCards, WebViewType.QUESTION, null, null, 0, null).render();

        BYWebViewActivity.loadContentToWebview(webViewQuestion, filecard, html, this);
    }

    private void loadMultipleChoiceCardQuestion(BYFilecardMultipleChoice multipleChoiceCard) {
        // Shuffles the card's own choice list in place, so the new order also holds for evaluation
        // and for the answer page of this card.
        Collections.shuffle(multipleChoiceCard.getChoices());

        String html = new MultipleChoiceCardHtml(multipleChoiceCard.toMultipleChoiceCardModel(), this)
                .buildLearnHtml(WebViewType.QUESTION, new ArrayList<>(), showAlwaysCrib).render();

        BYWebViewActivity.loadContentToWebview(webViewQuestion, multipleChoiceCard, html, this);
    }

    private void loadQuestionCloze(BYFilecardCloze filecardCloze) {
        // The stored input items replace the card's map only when there is at least one;
        // evaluateAnswers later looks each answer up in this map by uuid.
        Map<String, BYClozeInputItem> inputItemMap = MeltaVex2.dataManager().getFilecardDAO().loadClozeInputItems(filecardCloze);
        if (inputItemMap.size() > 0) {
            filecardCloze.setClozedMap(inputItemMap);
        }

        String html = new ClozeCardHtml(filecardCloze.toClozeCardModel(), this)
                .buildLearnHtml(new ArrayList<>(), WebViewType.QUESTION, showAlwaysCrib).render();

        BYWebViewActivity.loadContentToWebview(webViewQuestion, filecardCloze, html, this);
    }

    /**
     * Used when restoring an answered card. For a vocab card, loadAnswer goes to showAnswerVocab,
     * which runs initShowAnswer again with animation and checks the current edit text anew.
     */
    public void showAnswer(BYFilecard filecard, boolean animated) {
        initShowAnswer(animated, true);
        loadAnswer(filecard);
    }

    /**
     * Sets the answered flags, which also hides the twist item, and blanks the answer page. It
     * then switches to the answer view, hides the vocab input and shows the answer row.
     * showContinueButton is false only for typed vocab with errors.
     */
    private void initShowAnswer(boolean animated, boolean showContinueButton) {
        showsAnswer = true;
        alreadyAnswered = true;
        updateTwistedMenuItem();

        webViewAnswer.loadData(EMPTY_STRING, "text/html", "UTF-8");

        filecardViewSwitcher.showAnswerView(animated);
        webViewQuestion.setVisibility(View.VISIBLE);
        vocabTextRelativeLayout.setVisibility(View.GONE);
        buttonRowViewFlipper.showAnswerButtons(animated, filecard, showContinueButton);
        buttonRowViewFlipper.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the answer page for vocab cards and text cards.
     * Other types are left unchanged.
     */
    public void loadAnswer(BYFilecard filecard){
        if (filecard.isVocabCard()) {
            showAnswerVocab((BYFilecardText) filecard);
        } else if (filecard instanceof BYFilecardText) {
            loadAnswerText((BYFilecardText) filecard);
        }

    }

    public void onClickAnswer() {
        // The answer time is recorded before the null check, so it is set even when no card is
        // shown.
        hideKeyboard();
        BYLearnController.getInstance().getAnswerStatistics().setAnswerTime(System.currentTimeMillis());

        if (filecard == null) return;

        if (filecard instanceof BYFilecardMultipleChoice) {
            // evaluateJavascript returns the script's result as a JSON string to a callback on the
            // UI thread; that string is then parsed in showAnswerMultipleChoice.
            webViewQuestion.evaluateJavascript("getSelectedChoices()", content -> showAnswerMultipleChoice((BYFilecardMultipleChoice) filecard, content));
        } else if (filecard instanceof BYFilecardCloze) {
            // getInputValues is dispatched first, and then getUserInputs is evaluated and its JSON
            // result handed to showAnswerCloze.
            webViewQuestion.loadUrl("javascript:getInputValues()");
            webViewQuestion.evaluateJavascript("getUserInputs()", content -> showAnswerCloze((BYFilecardCloze) filecard, content));
        } else if (filecard.isVocabCard()) {
            showAnswerVocab((BYFilecardText) filecard);
        } else if (filecard instanceof BYFilecardText) {
            // Text cards are only revealed here, with animation; they are marked later by the
            // Known or Not known buttons.
            showAnswerText((BYFilecardText) filecard, true);
        }
    }

    /**
     * kommt von den Continuebutton R.id.learning_continuelearning_button
     */
    public void onClickContinue(View view) {
        // Marks the card only for vocab cards with input mode on, as a right answer when
        // mErrorCount is 0; multiple-choice and cloze cards were already marked when answered.
        // Input mode is the stored flag set by showAnswerVocab, so vocab revealed without typing
        // is not marked here. After an error the bug dialog is shown and the next card still
        // loads.
        SharedPreferencesUtil spu = new SharedPreferencesUtil(BYLearningActivity.this);
        boolean rightAnswered;

        if (filecard != null && filecard.isVocabCard() && spu.isVocabInputMode()) {
            try {
                rightAnswered = mErrorCount == 0;
                BYLearnController.getInstance().markCurrentFilecard(rightAnswered);
                BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this);
            } catch (Exception e) {
                BYLogger.log("BYLearningActivity:onClickAnswer learnController.markCurrentFilecard(rightAnswered);", BYLogSettings.Module.UI,
                        BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                showUnexpectedExceptionBugReportDialog();
            }

        }

        showNextQuestion();
        updateTwistedMenuItem();
    }

    public void onClickStillInCorrect(View view) {
        Button button = (Button) view;

        // The choice is read from the button label: only the text R.string.still_correct marks the
        // card right. Any other label moves on without marking, and no sync is requested on either
        // path.
        boolean answeredCorrect = button.getText().equals(getString(R.string.still_correct));
        if (answeredCorrect) {
            try {
                BYLearnController.getInstance().markCurrentFilecard(true);
            } catch (Exception e) {
                BYLogger.log("BYLearningActivity:onClickKnown learnController.markCurrentFilecard(true);", BYLogSettings.Module.UI,
                        BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                showUnexpectedExceptionBugReportDialog();
            }
        }
        showNextQuestion();
        updateTwistedMenuItem();
    }

    public void onClickKnown(View view) {
        // Marks the card right and queues a delayed one-time sync. On failure the error is logged
        // and a bug-report dialog is shown, but the next card is loaded either way.
        try {
            BYLearnController.getInstance().markCurrentFilecard(true);
            BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this);
        } catch (Exception e) {
            BYLogger.log("BYLearningActivity:onClickKnown learnController.markCurrentFilecard(true);", BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            showUnexpectedExceptionBugReportDialog();
        }
        showNextQuestion();
        updateTwistedMenuItem();
    }

    public void onClickNotKnown(View view) {
        // Same flow as onClickKnown, but the card is marked wrong.
        try {
            BYLearnController.getInstance().markCurrentFilecard(false);
            BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this);
        } catch (Exception e) {
            BYLogger.log("BYLearningActivity:onClickNotKnown learnController.markCurrentFilecard(false);", BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            showUnexpectedExceptionBugReportDialog();
        }
        showNextQuestion();
        updateTwistedMenuItem();
    }

    /**
     * Reveals a text card's answer with the continue button on.
     */
    public void showAnswerText(BYFilecardText filecard, boolean animated) {
        initShowAnswer(animated, true);
        loadAnswerText(filecard);
    }

    public void loadAnswerText(BYFilecardText filecard){
        // Passes twistCards, the opposite of the flag used on the question page, so the answer
        // side shows the other field.
        String html = new TextcardHtml(filecard.toTextCardModel(), this)
                .buildLearnHtml(twistCards, WebViewType.ANSWER, showAlwaysCrib).render();

        BYWebViewActivity.loadContentToWebview(webViewAnswer, filecard, html, this);
    }

    /**
     * Trimmed input that is empty means the answer is only revealed: input mode is stored as
     * false, the continue button shows and no diff is made. Otherwise the input is compared with
     * the clean vocab text. Example: expected "house", typed "hous", gives an error count of 1, so
     * the continue button is hidden.
     */
    private void showAnswerVocab(BYFilecardText filecard) {
        String vocabString = vocabEditText.getText().toString().trim();
        boolean isInputMode = !vocabString.equals(EMPTY_STRING);
        String diffHtml = null;
        mErrorCount = 0;

        SharedPreferencesUtil spu = new SharedPreferencesUtil(BYLearningActivity.this);

        /*
        Setze InputMode
         */
        if (isInputMode) {
            spu.setVocabInputMode(true);
            // When twisted, the expected text comes from the question field, because the sides are
            // swapped.
            String originalVocabClean = parseAnswerVocab((twistCards) ? filecard.getQuestion() : filecard.getAnswer());
            Pair<String, Integer> vocabResult = evaluateAnwserVocab(originalVocabClean, vocabString);
            diffHtml = vocabResult.first;
            mErrorCount = vocabResult.second;
            initShowAnswer(true, mErrorCount < 1);
        } else {
            spu.setVocabInputMode(false);
            initShowAnswer(true, true);
        }

        loadVocabAnswer(filecard, isInputMode, mErrorCount, diffHtml, vocabString);
    }

    /**
     * Builds the answer page from the typed text, the mode, the error count and the diff HTML,
     * with the same !twistCards flag as the question page.
     */
    public void loadVocabAnswer(BYFilecardText filecard, boolean isInputMode, int errorCount, String diffHtml, String vocabString){
        String html = new VocabCardHtml(filecard.toTextCardModel(), this)
                .buildLearnHtml(!twistCards, WebViewType.ANSWER, vocabString, isInputMode, errorCount, diffHtml).render();
        BYWebViewActivity.loadContentToWebview(webViewAnswer, filecard, html, this);
    }

    /**
     * The user input is text1 and the expected vocab text2, so <del> marks characters the user
     * typed too many and <ins> marks missing ones. The Levenshtein count from the same diff is the
     * error count. Example: "hous" against "house" yields "hous<ins>e</ins>" and a count of 1.
     */
    private Pair<String, Integer> evaluateAnwserVocab(String vocab, String vocabString) {
        diff_match_patch diffMatchPatch = new diff_match_patch();
        LinkedList<diff_match_patch.Diff> diff = diffMatchPatch.diff_main(vocabString, vocab);
        String html = diffMatchPatch.diff_prettyHtml(diff);
        html = getDiffWithUnderline(html);
        int numErrors = diffMatchPatch.diff_levenshtein(diff);
        return new Pair<>(html, numErrors);
    }

    /**
     * Jsoup's text() trims whitespace, so a change made only of spaces would be invisible. Such a
     * tag becomes "_". A tag whose first text node starts or ends with a space gets "_" at that
     * side, and the space itself is dropped because text() replaces the content. Example: <ins>
     * </ins> becomes <ins>_</ins>.
     */
    private String getDiffWithUnderline(String html) {
        Document doc = Jsoup.parse(html);
        Elements tagDel = doc.select("del,ins");
        for (Element tag : tagDel) {
            if (tag.text().equals(""))
                tag.text("_");
            else if (tag.textNodes().get(0).toString().startsWith(" ")) {
                tag.text("_" + tag.text());
            } else if (tag.textNodes().get(0).toString().endsWith(" ")) {
                tag.text(tag.text() + "_");
            }
        }
        // Pretty printing is turned off so Jsoup does not add line breaks or indentation between
        // the diff spans that would render as extra spaces.
        doc.outputSettings().prettyPrint(false);
        html = doc.html();

        return html;
    }

    /**
     * Takes the own text of span.vocab elements, ignoring text in child elements. When several
     * match, the last one wins, and with no match the result is "". Example: <span
     * class="vocab">house</span> gives "house".
     */
    public String parseAnswerVocab(String answer) {
        String res = EMPTY_STRING;
        org.jsoup.nodes.Document doc = Jsoup.parse(answer);
        Elements classTag = doc.select("span.vocab");

        for (Element tag : classTag) {
            res = tag.ownText();
        }
        return res;
    }

    /**
     * A JSON "null" result parses to null, and an empty selection list is then used. The answer
     * page is drawn before marking, so it shows even if marking fails.
     */
    private void showAnswerMultipleChoice(BYFilecardMultipleChoice multipleChoiceCard, String content) {

        SelectedChoices[] resultMultipleChoices = new Gson().fromJson(content, SelectedChoices[].class);
        List<SelectedChoices> evaluatedChoices = new ArrayList<>();
        if (resultMultipleChoices != null) {
            evaluatedChoices = evaluateAnswersChoice(multipleChoiceCard, Arrays.asList(resultMultipleChoices));
        }

        initShowAnswer(animationActivated, true);

        loadMultipleChoiceCardAnswer(multipleChoiceCard, evaluatedChoices);

        boolean rightAnswered;
        try {
            rightAnswered = allChoiceAnswersCorrect(multipleChoiceCard.getChoices(), evaluatedChoices);
            BYLearnController.getInstance().markCurrentFilecard(rightAnswered);
            BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this);
        } catch (Exception e) {
            BYLogger.log("BYLearningActivity:onClickAnswer learnController.markCurrentFilecard(rightAnswered);", BYLogSettings.Module.UI,
                    BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            showUnexpectedExceptionBugReportDialog();
        }

    }


    /**
     * Sets correct only on selections whose id matches a right choice; all others keep whatever
     * flag they arrived with. The same list is changed and returned.
     */
    private List<SelectedChoices> evaluateAnswersChoice(BYFilecardMultipleChoice card, List<SelectedChoices> selectedChoices) {
        for (BYChoice choice : card.getChoices()) {
            for (SelectedChoices selection : selectedChoices) {
                if (choice.getChoiceId() == selection.getId() && choice.isRight()) {
                    selection.setCorrect(true);
                }
            }
        }

        return selectedChoices;
    }

    private void loadMultipleChoiceCardAnswer(BYFilecardMultipleChoice filecard, List<SelectedChoices> selectedChoices) {
        String html = new MultipleChoiceCardHtml(filecard.toMultipleChoiceCardModel(), this)
                .buildLearnHtml(WebViewType.ANSWER, selectedChoices, showAlwaysCrib).render();

        BYWebViewActivity.loadContentToWebview(webViewAnswer, filecard, html, this);
    }

    /**
     * Selections are keyed by id, so duplicates collapse into one. The card counts as right only
     * when the selected ids equal the set of right choices. Example: right A and C, wrong B.
     * Selecting A and C gives true; A alone gives false; A, B and C gives false. Selected ids not
     * on the card are ignored.
     */
    private boolean allChoiceAnswersCorrect(List<BYChoice> choices, List<SelectedChoices> evaluatedAnswers) {
        Map<Long, SelectedChoices> selectedChoiceMap = new HashMap<>();
        for (SelectedChoices selectedChoice : evaluatedAnswers) {
            selectedChoiceMap.put(selectedChoice.getId(), selectedChoice);
        }
        for (BYChoice choice : choices) {
            if (choice.isRight() && !selectedChoiceMap.containsKey(choice.getChoiceId())) {
                /* Korrekte Antwort, aber nicht ausgewählt*/
                return false;
            }else if(!choice.isRight() && selectedChoiceMap.containsKey(choice.getChoiceId())){
                /* Falsche Antwort, aber ausgewählt*/
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the JSON array from getUserInputs; a null result leaves an empty list. The answer
     * page is shown first, and then the card is marked and a sync is queued.
     */
    public void showAnswerCloze(BYFilecardCloze filecardCloze, String content) {
        ClozeAnswer[] resultCloze = new Gson().fromJson(content, ClozeAnswer[].class);
        List<ClozeAnswer> clozeAnswers = new ArrayList<>();

        if (resultCloze != null) {
            clozeAnswers = evaluateAnswers(filecardCloze, Arrays.asList(resultCloze));
        }

        initShowAnswer(animationActivated, true);
        loadClozeAnswer(filecardCloze, clozeAnswers);
        boolean rightAnswered;
        try {
            rightAnswered = allClozeAnswersCorrect(clozeAnswers);
            BYLearnController.getInstance().markCurrentFilecard(rightAnswered);
            BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this);
        } catch (Exception e) {
            BYLogger.log("BYLearningActivity:onClickAnswer learnController.markCurrentFilecard(rightAnswered);", BYLogSettings.Module.UI, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            showUnexpectedExceptionBugReportDialog();
        }
    }

    /**
     * Returns true for an empty list, since there is no wrong answer to find.
     */
    private boolean allClozeAnswersCorrect(List<ClozeAnswer> evaluatedAnswers) {
        for (ClozeAnswer selectedCloze : evaluatedAnswers) {
            if (!selectedCloze.getCorrect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An answer is correct when its uuid is in the card's map and it matches exactly, or matches
     * ignoring case on a card that is not case-sensitive. Example: expected "Paris", given "paris"
     * is correct when case sensitivity is off and wrong when it is on. An unknown uuid is always
     * wrong, and no trimming is done.
     */
    private List<ClozeAnswer> evaluateAnswers(BYFilecardCloze card, List<ClozeAnswer> clozeAnswers) {

        //Evaluate and set 'correct'-flag of each given answer
        for (ClozeAnswer clozeAnswer : clozeAnswers) {
            BYClozeInputItem inputItem = card.getClozedMap().get(clozeAnswer.getUuid());
            clozeAnswer.setCorrect(inputItem != null
                    && (inputItem.getAnswer().equals(clozeAnswer.getGivenAnswer())
                    || (inputItem.getAnswer().equalsIgnoreCase(clozeAnswer.getGivenAnswer()) && !card.isCasesensitive())));
        }

        return clozeAnswers;
    }

    /**
     * Builds the answer page, which shows each given answer with its correct flag.
     */
    private void loadClozeAnswer(BYFilecardCloze filecard, List<ClozeAnswer> selectedAnswers) {
        String html = new ClozeCardHtml(filecard.toClozeCardModel(), this)
                .buildLearnHtml(selectedAnswers, WebViewType.ANSWER, showAlwaysCrib).render();

        BYWebViewActivity.loadContentToWebview(webViewAnswer, filecard, html, this);
    }

    public void onClickCrib(View view) {
        showCrib(filecard);
    }

    /**
     * Shows the crib in its own dialog WebView with a new JS bridge instance. The media DAO call
     * handles the card's decrypted images before loading, and the page's base URL is the cache
     * directory, so relative paths in the crib HTML resolve there. A card of another type leaves
     * html null.
     */
    public void showCrib(BYFilecard filecard) {
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_webview, null);
        WebView webview = (WebView) dialogLayout.findViewById(R.id.dialog_webview);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.addJavascriptInterface(new BYJavaScriptInterface(this), JAVASCRIPT_INTERFACE);

        String html = null;
        if (filecard instanceof BYFilecardText) {
            BYFilecardText textFilecard = (BYFilecardText) filecard;
            html = new TextcardHtml(textFilecard.toTextCardModel(), this)
                    .buildCribForLearning().render();
        } else if (filecard instanceof BYFilecardMultipleChoice) {
            BYFilecardMultipleChoice multipleChoiceFilecard = (BYFilecardMultipleChoice) filecard;
            html = new MultipleChoiceCardHtml(multipleChoiceFilecard.toMultipleChoiceCardModel(), this)
                    .buildCribForLearning().render();
        } else if (filecard instanceof BYFilecardCloze) {
            BYFilecardCloze clozeFilecard = (BYFilecardCloze) filecard;
            html = new ClozeCardHtml(clozeFilecard.toClozeCardModel(), this)
                    .buildCribForLearning().render();
        }

        MeltaVex2.dataManager().getMediaDAO().loadDecryptedImagesForFilecard(filecard.getFilecardId());

        webview.loadDataWithBaseURL("file://" + MeltaVex2.applicationContext.getCacheDir() + "/", html, "text/html", "UTF-8",
                    null);

        new AlertDialog.Builder(this).setTitle(R.string.crib).setView(dialogLayout)
                .setPositiveButton(android.R.string.ok, null).show();

    }

    /**
     * Clearing the field stops the previous card's input from being carried over to the next vocab
     * card.
     */
    private void showVocabInputControls() {
        vocabTextRelativeLayout.setVisibility(View.VISIBLE);
        buttonRowViewFlipper.setVisibility(View.INVISIBLE);
        vocabEditText.setText(EMPTY_STRING);
    }

    /**
     * For a vocab card in stored input mode, this closes the keyboard and swaps the input row for
     * the button row; in every case it re-shows the question buttons with animation. A current
     * card must exist.
     */
    public void onClickSwitchInputMethod(View view) {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(BYLearningActivity.this);

        if (filecard.isVocabCard() && spu.isVocabInputMode()) {
            vocabEditText.clearFocus();
            closeKeyboard();
            vocabTextRelativeLayout.setVisibility(View.GONE);
            buttonRowViewFlipper.setVisibility(View.VISIBLE);
        }
        buttonRowViewFlipper.showQuestionButtons(true, filecard, showAlwaysCrib);
    }

    private void showTextcardControls() {
        buttonRowViewFlipper.setVisibility(View.VISIBLE);
        vocabTextRelativeLayout.setVisibility(View.GONE);
    }

    public void showKeyboard() {
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request on the vocab field.
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(vocabEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the focused view's window token, and does nothing when nothing has focus or the manager
     * is missing.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void closeKeyboard() {
        // Unlike hideKeyboard, this always uses the vocab field's token, even when the field has
        // lost focus.
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(vocabEditText.getWindowToken(), 0);
    }

    private void showUnexpectedExceptionBugReportDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(R.string.error_unexpected_bugReport)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * With voting built in, the voting statistics dialog is shown; otherwise the exam statistics
     * dialog offers to repeat or end.
     */
    private void acceptAbort() {
        if (BuildConfig.ENABLE_SESSION_VOTING)
            showStatisticAndVoting();
        else
            showOnlineStatisticsAndEndExam();

    }

    public void showOnlineStatisticsAndEndExam() {
        // The buttons depend on the wrong count. Example: with 3 wrong answers the choices are
        // repeat wrong, repeat all and end; with 0 wrong only repeat all and end are offered.
        BYOnlineStatisticsDialog dialog = BYOnlineStatisticsDialog.newInstance(false, false, true, R.string.statistics);
        BYLearnSession session = BYLearnController.getInstance().getSession();
        dialog.setSession(session);
        if (session.getWrongAnsweredCount() > 0) {
            dialog.setPositiveButton(R.string.learning_exam_unfinished_only_wrong, (di, which) -> repeatOnlyNotKnown());
            dialog.setNegativeButton(R.string.learning_exam_unfinished_all, (di, which) -> repeatAll());
            dialog.setNeutralButton(R.string.learning_exam_unfinished_end, (di, which) -> leaveActivity());
        } else {
            dialog.setPositiveButton(R.string.learning_exam_unfinished_all, (di, which) -> repeatAll());
            dialog.setNegativeButton(R.string.learning_exam_unfinished_end, (di, which) -> leaveActivity());
        }
        dialog.setIsUpdating(false);
        dialog.show(getSupportFragmentManager(), "onlineStatisticsDialogExamFinished");

    }

    private void repeatOnlyNotKnown() {
        // Asks the engine to queue the wrongly answered cards and then shows the first of them.
        BYLearnController.getInstance().sendMessage(new BYMessage(BYLearnController.RECEIVER_ENGINE, BYLearnController.MSG_REPEAT_WRONG_ANSWERED));
        showNextQuestion();
        updateTwistedMenuItem();
    }

    private void repeatAll() {
        // The stored exam queue is reset before the controller restarts, so the restart cannot
        // pick up the old queue.
        SharedPreferencesUtil spu = new SharedPreferencesUtil(BYLearningActivity.this);
        spu.resetExamQueue();

        BYLearnController.getInstance().sendMessage(new BYMessage(BYLearnController.RECEIVER_CONTROLLER, BYLearnController.MSG_RESTART));
        showNextQuestion();
        updateTwistedMenuItem();
    }

    void showStatisticAndVoting() {
        // The third flag follows the controller's long-term memory mode, and this method serves
        // both the exam abort and the long-term finish.
        BYOnlineStatisticsDialog dialog = BYOnlineStatisticsDialog.newInstance(false, true, BYLearnController.getInstance().isLongTermMemoryMode(), R.string.statistics);
        BYLearnSession session = BYLearnController.getInstance().getSession();
        dialog.setSession(session);
        dialog.setIsUpdating(false);
        dialog.show(getSupportFragmentManager(), "onlineStatisticsDialogExamFinished");
    }


    /**
     * Repeat all and end are always offered; repeat only wrong is added only when the session has
     * wrong answers.
     */
    public void showRepeatDialogAndEndExam() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.learning_exam_finished_short))
                .setMessage(getString(R.string.repeat))
                .setNeutralButton(getString(R.string.learning_exam_unfinished_all), (di, which) -> repeatAll())
                .setNegativeButton(R.string.learning_exam_unfinished_end, (di, which) -> leaveActivity());

        if (BYLearnController.getInstance().getSession().getWrongAnsweredCount() > 0)
            builder.setPositiveButton(getString(R.string.learning_exam_unfinished_only_wrong), (di, which) -> repeatOnlyNotKnown());
        builder.show();
    }

    /**
     * Non-cancelable, so this dialog can only be left through the back button, which finishes the
     * activity.
     */
    private void showNoCardsInErrorDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.catalog_learn_nothing_to_learn_short).setCancelable(false)
                .setMessage(getResources().getString(R.string.catalog_learn_no_cards_in_lesson))
                .setPositiveButton(R.string.back, (di, which) -> finish()).show();
    }

    /**
     * gibt Statistiken und nachfrage ob weiter gelernt werden oder beendet werden soll.
     */
    public void showOnlineStatisticsAndDismiss(int resIdTitle) {
        // A title id of 0 or below falls back to R.string.statistics. OK ends learning and
        // finishes; with voting built in that button is hidden.
        BYOnlineStatisticsDialog alertDialog = BYOnlineStatisticsDialog.newInstance(false,
                true, false, (resIdTitle > 0) ? resIdTitle : R.string.statistics);

        alertDialog.setPositiveButton(R.string.okButton, (dialog, which) -> {
                BYLearnController.getInstance().endLearning();
                BYLearningActivity.this.finish();
        });

        alertDialog.setSession(BYLearnController.getInstance().getSession());
        alertDialog.setIsUpdating(false);
        if (BuildConfig.ENABLE_SESSION_VOTING)
            alertDialog.setShowPositiveButton(false);


        alertDialog.show(getSupportFragmentManager(), "onlineStatisticsDialogDismiss");
    }

    private void leaveActivity() {
        // Learning is ended on the controller before any navigation, and the activity always
        // finishes.
        BYLearnController.getInstance().endLearning();

        if (homeButtonPressed) {
            homeButtonPressed = false;
            Intent intent = new Intent(this, BYHomePieChartActivity.class);
            startActivity(intent);
        }

        finish();
    }

    private void showDoYouLikeOurAppDialog() {
        // "Yes" stores the rated flag and opens the store link only if some app can handle it.
        // "No" opens a second dialog whose two buttons both store the rated flag: one through
        // sendFeedback, one directly.
        new AlertDialog.Builder(this).setTitle(R.string.rating_opinion_matters)
                .setMessage(getString(R.string.rating_do_you_like, getString(R.string.app_name)))
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    setAppRatedPreference(true); // Don't ask again for rating

                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BYRegistrationService.APPSTORE_LINK));
                    if (playStoreIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(playStoreIntent);
                    }
                }).setNegativeButton(R.string.no, (dialog, which) -> new AlertDialog.Builder(BYLearningActivity.this)
                .setTitle(R.string.rating_opinion_matters)
                .setMessage(getString(R.string.rating_negative, getString(R.string.app_name)))
                .setPositiveButton(R.string.rating_send_feedback, (dialog1, which1) -> sendFeedback())
                .setNegativeButton(R.string.rating_no_thanks, (dialog12, which12) -> setAppRatedPreference(true)).show()).show();
    }


    private void sendFeedback() {
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the address and
        // subject come from string resources.
        setAppRatedPreference(true); // Don't ask again for rating
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.rating_feedback_support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.rating_feedback_title));
        startActivity(Intent.createChooser(emailIntent, EMPTY_STRING));
    }

    private void showConfirmAbortOfExamDialog() {
        // "Yes" runs acceptAbort; "No" just closes the dialog, and learning continues.
        new AlertDialog.Builder(this)
                .setTitle(R.string.learning_exam_cancel_short)
                .setMessage(R.string.exam_mode_quit_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> BYLearningActivity.this.acceptAbort())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void setAppRatedPreference(boolean value) {
        // The flag goes into the preferences named after the package, which is where rateApp reads
        // it; apply writes it in the background.
        SharedPreferences sp = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("app_rated_on_store", value);
        edit.apply();
    }

    private void rateApp() {
        // The dialog appears only while the card is not marked as rated and "remind later" has not
        // been chosen in this activity.
        SharedPreferences sp = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, MODE_PRIVATE);
        boolean appRated = sp.getBoolean("app_rated_on_store", false);

        if (!appRated && !rateLater) {
            new AlertDialog.Builder(BYLearningActivity.this).setTitle(R.string.rating_opinion_matters)
                    .setMessage(R.string.rating_positive)
                    .setPositiveButton(R.string.rating_rate_now, (dialog, which) -> showDoYouLikeOurAppDialog())
                    .setNegativeButton(R.string.rating_remind_later, (dialog, which) -> rateLater = true).show();
        }
    }

    void startUserSurvey() {
        // Opens the survey on top of the learning screen; learning is not stopped.
        Intent startUserSurvey = new Intent(this, BYSurveyMainActivity.class);
        startActivity(startUserSurvey);
    }
}
