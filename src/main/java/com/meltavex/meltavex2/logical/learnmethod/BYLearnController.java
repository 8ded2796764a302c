/*
 * Runs a flashcard learning session. It picks a learn engine from a method id and loads cards into
 * it, then hands the cards out one at a time. On each answer it updates the session counts, the
 * daily learn histories, the per-card statistics, the answer statistics and the card's box state
 * through MeltaVex2.dataManager(). One shared instance is reached through getInstance, and an init
 * method has to run before nextFilecard, markCurrentFilecard or getSession, because they use the
 * engine and session it creates. Messages are routed by receiver id through a map holding the UI,
 * this controller and the engine; only MSG_RESTART is acted on here.
 */
package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYAnswerStatistics;
import com.meltavex.meltavex2.model.BYAnswerStatisticsDetails;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardLearnMethod;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYFilecardStatistics;
import com.meltavex.meltavex2.model.BYLearnHistory;
import com.meltavex.meltavex2.model.BYLearnSession;
import com.meltavex.meltavex2.model.BYLearnSessionStatistic;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.meltavex.meltavex2.persistence.dao.BYLearnHistoryDAO;
import com.meltavex.meltavex2.util.BYUtility;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Implements the receiver interface so the controller can sit in its own routing map under
 * RECEIVER_CONTROLLER and be told apart from the other receivers in sendMessage.
 */
public class BYLearnController implements BYMessageReceiver, Serializable {
    /**
     * Sent to the engine by nextFilecard when the engine has no further card after at least one
     * card was shown.
     */
    static final int MSG_NO_CARDS = 13347;

    /**
     * Created eagerly and shared; setLearnControllerAfterRestore replaces it with another
     * controller object.
     */
    private static BYLearnController instance = new BYLearnController();
    private static final String TAG = "BYLearnController";

    public static final int MSG_END_LEARNING = 1;
    public static final int MSG_ANSWERED_LAST = 2;
    public static final int MSG_SHOW_STATS = 3;
    public static final int MSG_CHOOSE_OPTIONS_ON_FINISH_EXAM = 4;
    public static final int MSG_CONFIRM_ABORT = 5;
    public static final int MSG_LONG_TERM_MEMORY_FINISHED = 6;
    public static final int MSG_EXAM_FINISHED = 86196515;
    public static final int MSG_REPEAT_WRONG_ANSWERED = 4098;
    public static final int MSG_RESTART = 4097;
    public static final int MSG_ABORT_LEARNING = 22051;

    // For message receivers in BYMessages
    public static final int RECEIVER_UI = 0;
    public static final int RECEIVER_CONTROLLER = 1;
    public static final int RECEIVER_ENGINE = 2;

    /**
     * Keys are the RECEIVER_* ids. The UI entry comes from addMessageReceiver, the engine entry
     * from initLearnEngine or restoreLearnController, and the controller entry from the init
     * methods or restoreLearnController.
     */
    private HashMap<Integer, BYMessageReceiver> messageReceivers;

    /**
     * Today's history row for the current learn method with exam_ref 0, reloaded by
     * initLearnHistory on every nextFilecard call.
     */
    private BYLearnHistory learnHistory;
    /**
     * Today's history row for the exam that the current card's lesson refers to; null unless the
     * category is an exam category and a card is shown.
     */
    private BYLearnHistory examLearnHistory;
    /**
     * Statistics of the current card for this installation; loaded in nextFilecard and, if still
     * null, created by proceedStatistics on the first answer.
     */
    private BYFilecardStatistics filecardStatistics;
    private BYLearnSession currentSession;
    private BYLearnMethod learnEngine;
    private BYLearnMethodFactory learnEngineFactory;
    private BYFilecard currentFilecard;
    private BYCategory category;
    private BYLesson originLesson;
    private int learnMethodId;
    private BYLearnSessionStatistic learnSessionStatistic;
    private BYAnswerStatistics answerStatistics;
    /**
     * False after construction; set true by initLearnSession and by
     * setLearnControllerAfterRestore.
     */
    private boolean isInit;

    public BYAnswerStatistics getAnswerStatistics() {
        return answerStatistics;
    }

    /**
     * Private, so the only instances are the static one and any installed through
     * setLearnControllerAfterRestore.
     */
    private BYLearnController() {
        messageReceivers = new HashMap<Integer, BYMessageReceiver>();
        isInit = false;
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.d, "Initialize" + messageReceivers.toString());
    }

    public static BYLearnController getInstance() {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Get instance");
        return instance;
    }

    public void setExamLearnHistory(BYLearnHistory examLearnHistory) {
        this.examLearnHistory = examLearnHistory;
    }

    /**
     * Drops every receiver, the UI included. Afterwards restoreLearnController adds back only the
     * engine and the controller, and the UI has to be added again with addMessageReceiver.
     */
    public void prepareForSerialization() {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Prepare for serialization");
        messageReceivers = new HashMap<Integer, BYMessageReceiver>();
    }

    /**
     * Installs the given controller as the shared instance; isInit is set on the object this is
     * called on.
     */
    public void setLearnControllerAfterRestore(BYLearnController learnController) {
        instance = learnController;
        isInit = true;
    }

    /**
     * Refills this object's routing map, emptied by prepareForSerialization, with its own engine
     * and itself.
     */
    public void restoreLearnController(BYLearnController learnController) {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Restore");
        messageReceivers.put(RECEIVER_ENGINE, this.learnEngine);
        messageReceivers.put(RECEIVER_CONTROLLER, this);
    }

    /**
     * History
     */
    public void saveHistory() {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Save learning History");

        try {
            // The last card's time is added to both histories in milliseconds, and whole seconds
            // are derived from the running ms total: adding 2500 ms to 61000 ms gives 63500 ms and
            // 63 s. Deriving from the total keeps per-card truncation from adding up.
            long duration = currentSession.getLastFilecardDuration();
            learnHistory.setDuration_ms(learnHistory.getDuration_ms() + duration);
            learnHistory.setDuration(learnHistory.getDuration_ms() / 1000);
            learnHistory.setChanged(true);
            learnHistory.setLastModified(System.currentTimeMillis());
            BYLearnHistoryDAO learnHistoryDAO = MeltaVex2.dataManager().getLearnHistoryDAO();
            learnHistoryDAO.updateLearnHistory(learnHistory);

            // Only present in exam categories, so an exam's row gets the same time as the plain
            // daily row.
            if (examLearnHistory != null) {
                examLearnHistory.setDuration_ms(examLearnHistory.getDuration_ms() + duration);
                examLearnHistory.setDuration(examLearnHistory.getDuration_ms() / 1000);
                examLearnHistory.setChanged(true);
                examLearnHistory.setLastModified(System.currentTimeMillis());
                learnHistoryDAO.updateLearnHistory(examLearnHistory);
            }

        } catch (Exception e) {
            BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.e, "Could not save learning history: " + e.getCause());
        }
    }

    /**
     * Statistics
     */

    private void saveStatistics() throws Exception {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Save statistics");

        // The row is flagged as changed and stamped with the current time before the DAO update.
        filecardStatistics.setChanged(true);
        filecardStatistics.setLastModified(new Date().getTime());
        MeltaVex2.dataManager().getFilecardStatisticsDAO().updateFilecardStatistics(filecardStatistics);
    }



    /**
     * Flashcards
     */
    private void saveStateOfCurrentFilecard() throws Exception {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Save state of current flashcard");

        // After markCurrentFilecard the engine's representation holds the updated box, active flag
        // and last-learned time. With no current card nothing is written.
        BYFilecardRepresentation fcr = learnEngine.getCurrentFilecard();
        if (fcr == null) {
            return;
        }

        // Builds a fresh record from the engine's in-memory state instead of loading the stored
        // one, then hands it to the DAO update.
        BYFilecardLearnMethod flm = new BYFilecardLearnMethod();
        flm.setLearnEngineId(learnEngine.getLearnMethodId());
        flm.setFilecardId(fcr.getFilecardId());
        flm.setCurrentBox(fcr.getBox());
        flm.setActive(fcr.isActive());
        flm.setLastLearned(fcr.getLastLearned());
        flm.setLastModified(new Date().getTime());
        flm.setChanged(true);
        MeltaVex2.dataManager().getFilecardLearnMethodDAO().updateFilecardLearnMethod(flm);
    }

    /**
     * firstLearned is read before the engine marks the card, so it reflects whether lastLearned
     * was 0 before this answer. The steps run in a fixed order: session counts, session statistic,
     * histories, card statistics, answer statistics, box state. A DAO exception stops the chain
     * and propagates to the caller, and the steps already written stay written.
     */
    public void markCurrentFilecard(boolean status) throws Exception {
        boolean firstLearned = learnEngine.getCurrentFilecard().getLastLearned() == 0;
        learnEngine.markCurrentFilecard(status);
        proceedSession(status);

        // Re-saved on every answer with the session duration so far, so the stored statistic
        // tracks the running time.
        learnSessionStatistic.update(currentSession.getDuration());
        MeltaVex2.dataManager().getLearnSessionStatisticDAO().saveLearnSessionStatistic(learnSessionStatistic);

        proceedLearnHistory(status);
        proceedStatistics(status);

        setAndSafeAnswerStatistics(status, firstLearned);
        saveStateOfCurrentFilecard();
    }

    /**
     * Falls back first to loading and then to creating a statistics row when none was found in
     * nextFilecard, and only then increments the right or wrong counter and saves.
     */
    private void proceedStatistics(boolean status) throws Exception {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Proceed statistics");

        if (filecardStatistics == null) {
            BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.e, "Statistics of flashcard with id " + currentFilecard.getCloudId() + " is null.");
            filecardStatistics = MeltaVex2.dataManager().getFilecardStatisticsDAO().loadFilecardStatistics(currentFilecard, BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));

            if (filecardStatistics == null) {
                BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.e, "Statistics of flashcard is still null");
                filecardStatistics = new BYFilecardStatistics();
                filecardStatistics.setFilecardId(currentFilecard.getFilecardId());
                filecardStatistics.setHardwareID(BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));
                // The new row goes through the filecard DAO before the counter is incremented and
                // written again by saveStatistics.
                MeltaVex2.dataManager().getFilecardDAO().saveStatisticToFilecard(filecardStatistics);
            }
        }

        if (status) {
            filecardStatistics.setRightAnsweredCount(filecardStatistics.getRightAnsweredCount() + 1);
        } else {
            filecardStatistics.setWrongAnsweredCount(filecardStatistics.getWrongAnsweredCount() + 1);
        }
        saveStatistics();
    }

    /**
     * Only changes the counters in memory; the rows are written by saveHistory when nextFilecard
     * moves on to another card.
     */
    private void proceedLearnHistory(boolean isRight) throws Exception {
        if (isRight) {
            learnHistory.setRightAnsweredCount(learnHistory.getRightAnsweredCount() + 1);
        } else {
            learnHistory.setWrongAnsweredCount(learnHistory.getWrongAnsweredCount() + 1);
        }
        if (examLearnHistory != null) {
            if (isRight) {
                examLearnHistory.setRightAnsweredCount(examLearnHistory.getRightAnsweredCount() + 1);
            } else {
                examLearnHistory.setWrongAnsweredCount(examLearnHistory.getWrongAnsweredCount() + 1);
            }
        }
    }

    /**
     * Session counters live only in memory; getSession returns this object to callers.
     */
    private void proceedSession(boolean isRight) {
        if (isRight) {
            currentSession.setRightAnsweredCount(currentSession.getRightAnsweredCount() + 1);
        } else {
            currentSession.setWrongAnsweredCount(currentSession.getWrongAnsweredCount() + 1);
        }
    }

    /**
     * True only for a multiple-choice card whose choice list matches the flags index by index.
     * With choices [right, wrong, wrong] only {true, false, false} passes, and a two-element array
     * returns false on length. The list is in the shuffled order set in nextFilecard, so the
     * results must follow the displayed order.
     */
    public boolean compareMultipleChoiceResult(boolean[] results) {
        if (currentFilecard == null) {
            return false;
        }

        if (!(currentFilecard instanceof BYFilecardMultipleChoice)) {
            return false;
        }

        List<BYChoice> choices = ((BYFilecardMultipleChoice) currentFilecard).getChoices();

        if (results.length != choices.size()) {
            return false;
        }

        for (int i = 0; i < results.length; i++) {
            BYChoice choice = choices.get(i);
            if (choice.isRight() != results[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Engine
     */

    private void initLearnEngine(int learnMethodId) {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Init learn engine");

        // The factory chosen here decides isExamMode and isLongTermMemoryMode, which test its
        // type.
        BYLearnMethodFactory.Method method = BYLearnMethodFactory.Method.getById(learnMethodId);

        switch (method) {
            case RANDOM:
                this.learnEngineFactory = new BYLearnMethodFactoryRandom();
                break;
            case LONG_TERM_MEMORY:
                this.learnEngineFactory = new BYLearnMethodFactoryLongTermMemory();
                break;
            case EXAM:
                this.learnEngineFactory = new BYLearnMethodFactoryExam();
                break;
        }
        learnEngine = (BYLearnMethod) learnEngineFactory.createLearnMethod();
        // Replaces any engine registered by an earlier session so that engine-bound messages reach
        // the new one.
        messageReceivers.remove(BYLearnController.RECEIVER_ENGINE);
        messageReceivers.put(BYLearnController.RECEIVER_ENGINE, learnEngine);
    }

    public boolean isExamMode() {
        return learnEngineFactory instanceof BYLearnMethodFactoryExam;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isLongTermMemoryMode() {
        return learnEngineFactory instanceof BYLearnMethodFactoryLongTermMemory;
    }

    /**
     * Controller
     */
    public void initLearnController(BYCategory category, int learnMethodId, BYLesson origin) {

        // Delegates with favourites mode off; MSG_RESTART also uses this overload.
        initLearnController(category, learnMethodId, origin, false);
    }

    /**
     * Loads cards from explicit lesson ids. originLesson is cleared, so a later MSG_RESTART runs
     * the BYLesson overload with a null origin instead of these ids.
     */
    public void initLearnController(BYCategory category, int learnMethodId, List<Long> selectedLessonIds) {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Initialize");

        this.category = category;
        this.learnMethodId = learnMethodId;

        // Clearing the current card makes the next nextFilecard call treat its card as the first,
        // so no history is saved for a card of the previous session.
        currentFilecard = null;
        filecardStatistics = null;
        currentSession = null;
        originLesson = null;

        initLearnEngine(learnMethodId);
        learnEngine.loadFilecards(selectedLessonIds, learnMethodId);
        initLearnSession();
        messageReceivers.put(RECEIVER_CONTROLLER, this);
    }

    public void initLearnController(BYCategory category, int learnMethodId, BYLesson origin, boolean favouritesModeActivated) {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Initialize");

        this.category = category;
        this.originLesson = origin;
        this.learnMethodId = learnMethodId;

        currentFilecard = null;
        filecardStatistics = null;
        currentSession = null;

        List<BYLesson> parentLessons = MeltaVex2.dataManager().getLessonDAO().loadParents(origin);

        // When the lesson has at least MINIMUM_LEARNSELECTION_LEVEL parents and
        // jumpIntoLesson(false) is false, cards load from a parent instead. At level 0 no lesson
        // is used; at level 2 element 1 of the parent list is used. originLesson keeps the lesson
        // that was passed in for restarts.
        if (parentLessons.size() >= BuildConfig.MINIMUM_LEARNSELECTION_LEVEL && !BYUtility.jumpIntoLesson(false)) {
            if (BuildConfig.MINIMUM_LEARNSELECTION_LEVEL == 0) {
                origin = null;
            } else {
                origin = parentLessons.get((int) BuildConfig.MINIMUM_LEARNSELECTION_LEVEL - 1);
            }
        }

        initLearnEngine(learnMethodId);
        learnEngine.loadFilecards(category, learnMethodId, origin, favouritesModeActivated);
        initLearnSession();
        messageReceivers.put(RECEIVER_CONTROLLER, this);
    }

    /**
     * Starts a new timed session and saves its statistic at once with the start time, so the
     * statistic exists even if no answer is given.
     */
    void initLearnSession() {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Init learn session");

        currentSession = new BYLearnSession();
        currentSession.begin();
        isInit = true;

        learnSessionStatistic = new BYLearnSessionStatistic(learnMethodId, learnEngine.variant.getId());
        learnSessionStatistic.setStart(System.currentTimeMillis());
        MeltaVex2.dataManager().getLearnSessionStatisticDAO().saveLearnSessionStatistic(learnSessionStatistic);
    }

    /**
     * Epoch milliseconds of midnight of the given date in the default time zone.
     */
    private static long dayIdentifier(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Epoch milliseconds of midnight of the current UTC day; the history rows are keyed by it. At
     * 23:30 UTC this gives 00:00 UTC of the same day, so the day changes at UTC midnight, not at
     * local midnight.
     */
    private static long dayIdentifierOfToday() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Loads today's row for this method with exam_ref 0. If none exists, a new one is saved and
     * then loaded again, so the field holds the row as read back from the DAO.
     */
    private void initLearnHistory() {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Init learning history");

        long date = dayIdentifierOfToday();
        BYLearnHistoryDAO learnHistoryDAO = MeltaVex2.dataManager().getLearnHistoryDAO();
        learnHistory = learnHistoryDAO.loadLocalLearnHistory(date, learnMethodId, 0L);
        if (learnHistory == null) {
            learnHistory = new BYLearnHistory();
            learnHistory.setDate(date);
            learnHistory.setHardwareID(BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));
            learnHistory.setLearnMethodId(learnMethodId);
            learnHistory.setChanged(true);
            learnHistory.setLastModified(System.currentTimeMillis());
            learnHistory.setExam_ref(0L);
            learnHistoryDAO.saveLearnHistory(learnHistory);
            learnHistory = learnHistoryDAO.loadLocalLearnHistory(date, learnMethodId, 0L);
        }
    }

    private void initExamLearnHistory(BYFilecardRepresentation filecardRepresentation) {
        long date = dayIdentifierOfToday();
        BYLearnHistoryDAO learnHistoryDAO = MeltaVex2.dataManager().getLearnHistoryDAO();

        // Cleared first so a card outside an exam category, or the end of the cards, leaves no row
        // from an earlier card in place.
        examLearnHistory = null;

        if (!category.isExamCategory() || filecardRepresentation == null) {
            return;
        }
        BYLesson lesson = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(filecardRepresentation.getLessonId());

        // The exam reference comes from the lesson of the card being shown, so cards from
        // different exams add to different rows.
        examLearnHistory = learnHistoryDAO.loadLocalLearnHistory(date, learnMethodId, lesson.getLearnGroupExam_ref());
        if (examLearnHistory == null) {
            examLearnHistory = new BYLearnHistory();
            examLearnHistory.setDate(date);
            examLearnHistory.setHardwareID(BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));
            examLearnHistory.setLearnMethodId(learnMethodId);
            examLearnHistory.setChanged(true);
            examLearnHistory.setLastModified(System.currentTimeMillis());
            examLearnHistory.setExam_ref(lesson.getLearnGroupExam_ref());
            learnHistoryDAO.saveLearnHistory(examLearnHistory);
            examLearnHistory = learnHistoryDAO.loadLocalLearnHistory(date, learnMethodId, lesson.getLearnGroupExam_ref());
        }
    }

    /**
     * With zero initial cards it returns null without saving or messaging. Otherwise the engine
     * advances first, then the time of the previous card is saved (skipped before the first card),
     * then both histories are reloaded for today, so a session that crosses UTC midnight writes to
     * the new day's rows.
     */
    public BYFilecard nextFilecard() {
        if (getInitialNumberOfFilecards() == 0) {
            return null;
        } else {
            BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Get next flashcard");

            BYFilecardRepresentation filecardRepresentation = learnEngine.nextFilecard();

            if (currentFilecard != null) { // don't save after first next() call
                saveHistory();
            }

            initExamLearnHistory(filecardRepresentation);
            initLearnHistory();

            // a null representation means the engine is out of cards
            if (filecardRepresentation != null) {
                BYFilecardDAO filecardDAO = MeltaVex2.dataManager().getFilecardDAO();
                currentFilecard = filecardDAO.loadFilecardForId(filecardRepresentation.getFilecardId());
                // Must follow setting currentFilecard; it also calls getSession, which reads the
                // engine's new current card for the box.
                createAnswerStatistics();

                if (currentFilecard instanceof BYFilecardMultipleChoice) {
                    BYFilecardMultipleChoice filecardMC = (BYFilecardMultipleChoice) currentFilecard;
                    List<BYChoice> choices = filecardDAO.loadChoices(filecardMC);
                    // Shuffled on every load; compareMultipleChoiceResult compares against this
                    // order.
                    Collections.shuffle(choices);
                    filecardMC.setChoices(choices);
                }

                filecardStatistics = MeltaVex2.dataManager().getFilecardStatisticsDAO().loadFilecardStatistics(currentFilecard, BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));

                if (filecardStatistics == null) {
                    BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.e, "Statistics of flashcard with id " + currentFilecard.getCloudId() + " is null.");
                }
                return currentFilecard;
            } else if (currentFilecard != null) {
                currentFilecard = null;
                sendMessage(new BYMessage(RECEIVER_ENGINE, MSG_NO_CARDS));
            }
        }
        return null;
    }

    public void endLearning() {
        learnEngine.setFinishedLearning(true);
    }

    /**
     * Lazily advances when no card is held; still null if the engine has none.
     */
    public BYFilecard getCurrentFilecard() {
        if (currentFilecard == null) {
            nextFilecard();
        }
        return currentFilecard;
    }

    public BYLearnSession getSession() {
        // Copies the engine's card counts for boxes 0 to 5 into the session's array; the current
        // box is updated only while the engine has a card.
        for (int i = 0; i < 6; i++) {
            currentSession.getNumberOfFilecardsInBoxes()[i] = learnEngine.numberOfFilecards(i);
        }

        if (learnEngine.getCurrentFilecard() != null) {
            currentSession.setCurrentBox(learnEngine.getCurrentFilecard().getBox());
        }
        return currentSession;
    }

    /**
     * Message handling
     */
    public void addMessageReceiver(int id, BYMessageReceiver receiver) {
        BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Add message receiver:" + id);

        // Registers a receiver under the id, replacing any earlier entry for it.
        messageReceivers.remove(id);
        messageReceivers.put(id, receiver);
    }

    private boolean handleMessage(BYMessage msg) {
        boolean isHandled;
        int messageId = msg.getMessageId();

        // Only MSG_RESTART is acted on. It reruns the BYLesson initialisation with the stored
        // category, method and origin lesson, which builds a new engine and session. sendMessage
        // ignores the returned flag.
        switch (messageId) {
            case MSG_RESTART:
                isHandled = true;
                BYLogger.log(TAG, BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.i, "Handle restart learning message");
                initLearnController(category, learnMethodId, originLesson);
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    @Override
    public void sendMessage(BYMessage msg) {
        // A receiver registered as this controller gets the message through handleMessage. Any
        // other receiver, such as the engine or the UI, gets the message forwarded through its own
        // sendMessage.
        BYMessageReceiver receiver = messageReceivers.get(msg.getReceiver());
        if (receiver == this) {
            handleMessage(msg);
        } else {
            receiver.sendMessage(msg);
        }
    }

    public int getInitialNumberOfFilecards() {
        return learnEngine.getInitialNumberOfFilecards();
    }

    public void setCurrentFilecard(BYFilecard currentFilecard) {
        this.currentFilecard = currentFilecard;
    }

    /**
     * One record per card shown, with a random UUID and the display time as its start. The box is
     * read from the shared instance's session.
     */
    private void createAnswerStatistics() {
        answerStatistics = new BYAnswerStatistics();
        answerStatistics.setUuid(UUID.randomUUID().toString());
        answerStatistics.setStartTime(System.currentTimeMillis());
        answerStatistics.setFilecardId(currentFilecard.getFilecardId());
        answerStatistics.setHardwareID(BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));
        answerStatistics.setCurrentBox(BYLearnController.getInstance().getSession().getCurrentBox());
        answerStatistics.setLessonId(currentFilecard.getLessonId());
        answerStatistics.setLearningMethodId(learnMethodId);
    }

    /**
     * Records the result, then saves details that link this record's UUID to the card's box, the
     * first-learned flag and the session statistic's UUID. The box is read after
     * markCurrentFilecard, so it is the box after the answer.
     */
    private void setAndSafeAnswerStatistics(Boolean status, Boolean firstLearned) {
        answerStatistics.setRightAnswer(status);
        MeltaVex2.dataManager().getAnswerStatisticsDAO().saveAnswerStatistic(answerStatistics);

        int boxId = learnEngine.getCurrentFilecard().getBox();
        BYAnswerStatisticsDetails details = new BYAnswerStatisticsDetails(answerStatistics.getUuid(), boxId, firstLearned, learnSessionStatistic.getUuid());
        MeltaVex2.dataManager().getAnswerStatisticsDetailsDAO().saveAnswerStatisticsDetails(details);
    }

    /**
     * Stores the rating on the running session's statistic and saves it at once.
     */
    public void votingLearnSessionStatistic(int rating){
        learnSessionStatistic.setRating(rating);
        MeltaVex2.dataManager().getLearnSessionStatisticDAO().saveLearnSessionStatistic(learnSessionStatistic);

    }
}
