/*
 * Runs one full two-way sync of the local learning data with the user service and reports its
 * progress in steps through the shared preferences. synchronize first calls every upload method.
 * Each one turns changed rows into Record objects, posts them through upload and writes the cloud
 * ids the server returns back to the rows. It then posts each type's thin list through download
 * and applies the records in the answer, turning cloud ids back into local ids through maps that
 * are loaded only after the types they point to have been stored. Any exception stops the run at
 * the step where it happens.
 */
package com.meltavex.meltavex2.cloud.sync;

import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYEntityReceiverAdapter;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSettingsCloudService;
import com.meltavex.meltavex2.cloud.util.BYIOUtil;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.meltavex.meltavex2.cloud.wrapper.BYSettingWrapper;
import com.meltavex.meltavex2.model.BYAnswerStatistics;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardLearnMethod;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardStatistics;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYFilecardUserData;
import com.meltavex.meltavex2.model.BYGlossary;
import com.meltavex.meltavex2.model.BYLearnHistory;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.model.BYPredictionFeature;
import com.meltavex.meltavex2.model.BYPredictionLesson;
import com.meltavex.meltavex2.model.BYSetting;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYCategoryDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardStatisticsDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardUserDataDAO;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPredictionFeatureRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPredictionLessonRowMapper;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * The data sync of one user with the user service. First every local change is uploaded, type by
 * type so that references can be given as cloud ids (categories, lessons, filecards, media records
 * then their binaries, learn method info, card statistics and user data, answer statistics, learn
 * history, learn selections, settings); then, per type, the "thin" list the DAO writes (cloud id
 * or key plus last modification) is posted and the server answers with every record the device
 * lacks or holds in an older state, deletions included. The prediction tables have no changed
 * flag: after their download every row goes up and the server keeps the newer state. The glossary
 * only comes down.
 *
 * <p>Wire format (below User/&lt;id&gt;/):</p>
 * <ul>
 * <li>POST Sync/&lt;type&gt; with [{"localID","key":{..},"lastModified","deleted","data":{..}}]; the
 * answer [{"localID","cloudID"}] gives the cloud ids of new records. A record without
 * key.cloudID gets a new one.</li>
 * <li>POST Sync/&lt;type&gt;/thin with the DAO's thin list; the answer is
 * [{"key":{..},"lastModified","deleted","data":{..}}].</li>
 * <li>A deletion goes up as a record without data.</li>
 * <li>Media binaries: PUT Sync/media/&lt;cloudID&gt;/binary (the stored file), POST
 * Sync/media/binary/thin with the media whose binaries are on the device (the answer names the
 * others the server holds), GET Sync/media/&lt;cloudID&gt;/binary (the plain bytes).</li>
 * <li>GET Glossary?since=&lt;newest local last modification&gt; answers the records of the
 * entries changed since.</li>
 * </ul>
 * Keys: category, lesson, textCard, media, filecarduserdata: {cloudID}; methodInfo: {card_ref,
 * method_ref}; statistics, predictionFeature: {card_ref}; predictionLesson: {lesson_ref};
 * answerStatistics: {uuid}; history: {method_ref, timestamp, device_ref}; selection: {category_ref,
 * method_ref}. Settings use Config and Config/thin (BYSettingsCloudService).
 */
public class BYDataSynchronizer {

    /**
     * The number of progress() calls in one run. Each upload and download call adds one, as do
     * uploadSettings, downloadSettings and downloadGlossary, which comes to 28 when there is a
     * single lesson upload round.
     */
    private static final int STEPS = 28;

    private final BYRESTConnector connector;
    private final BYDataManager dataManager = MeltaVex2.dataManager();
    /**
     * The overall progress maximum and value are written here, where other parts of the app can
     * read them during the run.
     */
    private final SharedPreferencesUtil preferences;
    /**
     * Plain Gson for the model objects; a choice's link back to its card is left out.
     */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Skipping the choice's back reference breaks the cycle card → choices → card, which
            // Gson would otherwise follow without end; applyFilecards sets the link again after
            // reading.
            return f.getDeclaringClass() == BYChoice.class && f.getName().equals("filecard");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    /**
     * Progress counter of the current run; synchronize resets it to 0 at the start.
     */
    private int step;

    public BYDataSynchronizer(BYRESTConnector connector) {
        this.connector = connector;
        this.preferences = new SharedPreferencesUtil(MeltaVex2.applicationContext);
    }

    /**
     * One entry of the Sync wire format, read and written by Gson through its field names. Gson
     * leaves out null fields by default, so a deletion goes up without data, and upload records go
     * without localID or cloudID when those are null. cloudID is only filled in the server's
     * answer to an upload.
     */
    static class Record {
        Long localID;
        JsonObject key;
        long lastModified;
        boolean deleted;
        JsonElement data;
        Long cloudID;

        /**
         * Gson uses this no-argument constructor when it builds records from an answer.
         */
        Record() {
        }

        Record(Long localID, JsonObject key, long lastModified, boolean deleted, JsonElement data) {
            this.localID = localID;
            this.key = key;
            this.lastModified = lastModified;
            this.deleted = deleted;
            this.data = data;
        }

        /**
         * Reads a numeric key part. If the key lacks that name, get returns null and getAsLong
         * throws, which ends the whole run.
         */
        long keyLong(String name) {
            return key.get(name).getAsLong();
        }
    }

    /**
     * Implemented by the DAO methods that synchronize passes as method references; each writes its
     * type's thin list into the open request body.
     */
    interface ThinWriter {
        void write(OutputStream oStream) throws Exception;
    }

    public void synchronize() throws Exception {
        // Each run starts the progress from 0 against the fixed maximum, whatever a previous run
        // reached.
        step = 0;
        preferences.setOverallProgressMax(STEPS);
        preferences.setOverallProgress(0);

        // Every upload runs before any download, in the order in which the types refer to each
        // other: categories before lessons, lessons before cards, and cards and lessons before
        // media.
        uploadCategories();
        uploadLessons();
        uploadFilecards();
        uploadMedias();
        uploadLearnMethods();
        uploadStatistics();
        uploadUserData();
        uploadAnswerStatistics();
        uploadHistory();
        uploadSelections();
        uploadSettings();

        // Downloads follow the same dependency order, because each apply method looks up local ids
        // for the cloud ids of types already stored. For example, applyFilecards loads its lesson
        // map only after applyLessons has run.
        applyCategories(download("category", dataManager.getCategoryDAO()::sendCategoriesForSync));
        applyLessons(download("lesson", dataManager.getLessonDAO()::sendLessonsForSync));
        applyFilecards(download("textCard", dataManager.getFilecardDAO()::sendFilecardsForSync));
        applyMedias(download("media", dataManager.getMediaDAO()::sendMediaForSync));
        // Runs after applyMedias, so the media records of this download are stored before their
        // binaries are requested.
        downloadMediaBinaries();
        applyLearnMethods(download("methodInfo", dataManager.getFilecardLearnMethodDAO()::sendFilecardLearningMethodsForSync));
        applyStatistics(download("statistics", dataManager.getFilecardStatisticsDAO()::sendfilecardStatisticsForSync));
        applyUserData(download("filecarduserdata", dataManager.getFilecardUserDataDAO()::sendFilecardUserDataForSync));
        syncPredictionFeatures();
        syncPredictionLessons();
        applyHistory(download("history", dataManager.getLearnHistoryDAO()::sendHistoryForSync));
        applySelections(download("selection", dataManager.getLearnSelectionDAO()::sendLearnSelectionForSync));
        downloadSettings();
        downloadGlossary();

        // Runs once at the end, and only when every step before it returned without an exception.
        dataManager.getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        dataManager.getStatisticsOverviewDAO().updateInSelection();
    }

    private void progress() {
        // Pre-increment: the first call reports 1, and the last call of a run with one lesson
        // round reports STEPS.
        preferences.setOverallProgress(++step);
    }

    private static JsonObject cloudKey(Long cloudId) {
        JsonObject key = new JsonObject();
        // 0, negative values and null all count as not uploaded, and the key is then empty. For
        // example, cloudKey(0L) gives {} and the server assigns a new cloud id, while
        // cloudKey(42L) gives {"cloudID":42}.
        if (hasCloudId(cloudId)) {
            key.addProperty("cloudID", cloudId);
        }
        return key;
    }

    private static boolean hasCloudId(Long cloudId) {
        return cloudId != null && cloudId > 0;
    }

    /**
     * The records of the deletions a DAO lists (cloudID and lastModified each); those never
     * uploaded are left out.
     */
    private static List<Record> deletions(List<Map<String, Long>> deleted) {
        // Each deletion record has no localID, so the server's answer maps nothing back for it;
        // its lastModified is taken from the map as the DAO listed it.
        List<Record> records = new ArrayList<>();
        for (Map<String, Long> d : deleted) {
            if (hasCloudId(d.get("cloudID"))) {
                records.add(new Record(null, cloudKey(d.get("cloudID")), d.get("lastModified"), true, null));
            }
        }
        return records;
    }

    /**
     * Key for types that are named by the record they belong to, such as {"card_ref":7} for the
     * statistics of the card whose cloud id is 7.
     */
    private static JsonObject refKey(String name, long cloudId) {
        JsonObject key = new JsonObject();
        key.addProperty(name, cloudId);
        return key;
    }

    /**
     * Posts the records and returns the cloud ids the server gave, by local id.
     */
    private Map<Long, Long> upload(String type, List<Record> records) throws Exception {
        // The response handler fills this with localID → cloudID pairs read from the answer.
        final Map<Long, Long> cloudIds = new HashMap<>();
        // An empty list sends no request but still counts a step, so the step count of a run does
        // not depend on how many rows changed.
        if (!records.isEmpty()) {
            connector.updateResource("Sync/" + type, gson.toJson(records), (HttpURLConnection connection) -> {
                List<Record> answer = gson.fromJson(BYIOUtil.getInstance().toString(connection.getInputStream()),
                        new TypeToken<List<Record>>() {
                        }.getType());
                // Gson parses an empty answer body to null, which leaves the map empty.
                if (answer != null) {
                    for (Record r : answer) {
                        cloudIds.put(r.localID, r.cloudID);
                    }
                }
                return null;
            }, false, BYRESTConnector.POST);
        }
        progress();
        return cloudIds;
    }

    private List<Record> download(String type, ThinWriter writer) throws Exception {
        final List<Record> records = new ArrayList<>();
        // The thin list is streamed straight into the POST body. The writer gets the open stream,
        // and the handler then collects the records in the answer.
        OutputStream oStream = connector.generatePostRequestStream(false, "/Sync/" + type + "/thin");
        try {
            writer.write(oStream);
        } catch (Exception e) {
            // When the writer fails, the stream goes to abortOutputStream with the cause and the
            // exception is rethrown, so no answer is read and the run stops here.
            connector.abortOutputStream(oStream, e);
            throw e;
        }
        connector.closeOutputStream(oStream, (HttpURLConnection connection) -> {
            List<Record> answer = gson.fromJson(BYIOUtil.getInstance().toString(connection.getInputStream()),
                    new TypeToken<List<Record>>() {
                    }.getType());
            // A null answer (empty body) gives an empty list, so the apply method that receives it
            // changes nothing.
            if (answer != null) {
                records.addAll(answer);
            }
            return null;
        });
        progress();
        return records;
    }

    // ---------------------------------------------------------------- upload

    private void uploadCategories() throws Exception {
        BYCategoryDAO dao = dataManager.getCategoryDAO();
        List<BYCategory> categories = new ArrayList<>();
        // Deletions and changes go up in one request. Deleted rows in the change list are skipped
        // below; deletions go up only as records built from the DAO's deletion list.
        List<Record> records = deletions(dao.loadDeletedCategoriesForUpload());
        for (BYCategory c : dao.loadCategoriessForUpload()) {
            if (c.isDeleted()) {
                continue;
            }
            categories.add(c);
            records.add(new Record(c.getCategoryId(), cloudKey(c.getCloudId()), c.getLastModified(), c.isDeleted(), gson.toJsonTree(c)));
        }
        Map<Long, Long> cloudIds = upload("category", records);
        for (BYCategory c : categories) {
            Long cloudId = cloudIds.get(c.getCategoryId());
            // A row is written back only when the server gave it a different cloud id. For
            // example, a new category with local id 5 answered with {"localID":5,"cloudID":900}
            // gets cloud id 900, while categories that already have their cloud id are not
            // written.
            if (cloudId != null && !cloudId.equals(c.getCloudId())) {
                c.setCloudId(cloudId);
                dao.updateCategory(c);
            }
        }
        // Flags are cleared only after the upload has returned; an exception before this point
        // leaves them set.
        dao.removeChangedFlags();
    }

    /**
     * A lesson names its category and parent by cloud id, so lessons go up in rounds: parents
     * before their children.
     */
    private void uploadLessons() throws Exception {
        BYLessonDAO dao = dataManager.getLessonDAO();
        BYCategoryDAO categoryDAO = dataManager.getCategoryDAO();
        // Deletions go up in their own request, which counts a progress step of its own.
        upload("lesson", deletions(dao.loadDeletedLessonsForUpload()));
        List<BYLesson> pending = new ArrayList<>();
        for (BYLesson l : dao.loadLessonsForUpload()) {
            if (!l.isDeleted()) {
                pending.add(l);
            }
        }
        // Each round sends the lessons whose category and parent already hold cloud ids. For
        // example, a root A, its child B and B's child C go up in three rounds: A first, then B
        // once A's cloud id is saved, then C.
        while (!pending.isEmpty()) {
            List<BYLesson> batch = new ArrayList<>();
            List<Record> records = new ArrayList<>();
            for (BYLesson l : pending) {
                BYCategory category = categoryDAO.loadCategoryForId(l.getCategoryId());
                Long parentCloudId = null;
                if (l.getParentLessonId() != 0) {
                    // The parent is reloaded from the DAO every round, so it sees the cloud id
                    // that updateLesson saved in an earlier round.
                    BYLesson parent = dao.loadLessonForId(l.getParentLessonId());
                    parentCloudId = parent == null ? null : parent.getCloudId();
                    if (!hasCloudId(parentCloudId)) {
                        continue;
                    }
                }
                if (category == null || !hasCloudId(category.getCloudId())) {
                    continue;
                }
                l.setCategoryCloudId(category.getCloudId());
                l.setParentLessonCloudId(parentCloudId);
                batch.add(l);
                records.add(new Record(l.getLessonId(), cloudKey(l.getCloudId()), l.getLastModified(), l.isDeleted(), gson.toJsonTree(l)));
            }
            // The loop stops when a round finds nothing to send, so lessons whose parent or
            // category never gets a cloud id end it rather than making it spin.
            if (batch.isEmpty()) {
                break;
            }
            Map<Long, Long> cloudIds = upload("lesson", records);
            for (BYLesson l : batch) {
                Long cloudId = cloudIds.get(l.getLessonId());
                if (cloudId != null && !cloudId.equals(l.getCloudId())) {
                    l.setCloudId(cloudId);
                    dao.updateLesson(l);
                }
            }
            // Removing the sent lessons shrinks pending in every round that goes on, so the loop
            // ends.
            pending.removeAll(batch);
        }
        dao.removeChangedFlags();
    }

    private void uploadFilecards() throws Exception {
        BYFilecardDAO dao = dataManager.getFilecardDAO();
        BYLessonDAO lessonDAO = dataManager.getLessonDAO();
        List<BYFilecard> cards = new ArrayList<>();
        List<Record> records = deletions(dao.loadDeletedFilecardsForUpload());
        for (BYFilecard card : dao.loadFilecardsForUpload()) {
            BYLesson lesson = lessonDAO.loadLessonForId(card.getLessonId());
            // Cards whose lesson has no cloud id are not part of this request, since the card
            // names its lesson only by cloud id.
            if (card.isDeleted() || lesson == null || !hasCloudId(lesson.getCloudId())) {
                continue;
            }
            // Choices and cloze items are loaded into the card first, so its JSON carries them.
            if (card instanceof BYFilecardMultipleChoice) {
                ((BYFilecardMultipleChoice) card).setChoices(dao.loadChoices((BYFilecardMultipleChoice) card));
            } else if (card instanceof BYFilecardCloze) {
                ((BYFilecardCloze) card).setClozedMap(dao.loadClozeInputItems((BYFilecardCloze) card));
            }
            JsonObject data = new JsonObject();
            // spec tells applyFilecards which card class to build. The lesson is named by its
            // cloud id, because local ids differ from device to device.
            data.addProperty("spec", specOf(card));
            data.addProperty("lessonCloudID", lesson.getCloudId());
            data.add("card", gson.toJsonTree(card));
            cards.add(card);
            records.add(new Record(card.getFilecardId(), cloudKey(card.getCloudId()), card.getLastModified(), card.isDeleted(), data));
        }
        Map<Long, Long> cloudIds = upload("textCard", records);
        for (BYFilecard card : cards) {
            Long cloudId = cloudIds.get(card.getFilecardId());
            if (cloudId != null && !cloudId.equals(card.getCloudId())) {
                card.setCloudId(cloudId);
                dao.updateFilecard(card);
            }
        }
        dao.removeChangedFlags();
    }

    /**
     * Media records name their card or lesson by cloud id; a record's binary follows once it has
     * its cloud id (PUT_MEDIA sends the stored file).
     */
    private void uploadMedias() throws Exception {
        BYMediaDAO dao = dataManager.getMediaDAO();
        List<BYMedia> medias = new ArrayList<>();
        List<Record> records = deletions(dao.loadDeletedMediasForUpload());
        for (BYMedia m : dao.loadMediasForUpload()) {
            if (m.isDeleted()) {
                continue;
            }
            // A media record may belong to a card, a lesson or both. Each owner it names must
            // already hold a cloud id, or the record is not sent.
            if (m.getFilecardId() != null && m.getFilecardId() > 0) {
                BYFilecard card = dataManager.getFilecardDAO().loadFilecardForId(m.getFilecardId());
                if (card == null || !hasCloudId(card.getCloudId())) {
                    continue;
                }
                m.setFilecardCloudId(card.getCloudId());
            }
            if (m.getLessonId() != null && m.getLessonId() > 0) {
                BYLesson lesson = dataManager.getLessonDAO().loadLessonForId(m.getLessonId());
                if (lesson == null || !hasCloudId(lesson.getCloudId())) {
                    continue;
                }
                m.setLessonCloudId(lesson.getCloudId());
            }
            medias.add(m);
            // deleted is false here, because deleted rows were skipped above.
            records.add(new Record(m.getMediaId(), cloudKey(m.getCloudId()), m.getLastModified(), false, gson.toJsonTree(m)));
        }
        Map<Long, Long> cloudIds = upload("media", records);
        for (BYMedia m : medias) {
            Long cloudId = cloudIds.get(m.getMediaId());
            if (cloudId != null && !cloudId.equals(m.getCloudId())) {
                m.setCloudId(cloudId);
                dao.updateMedia(m);
            }
            // For every sent media row that has a cloud id, new or already known, the stored file
            // is PUT again under that id: one request per record, none of them counted as a
            // progress step.
            if (hasCloudId(m.getCloudId())) {
                connector.updateResource("Sync/media/" + m.getCloudId() + "/binary", m.getFilename(),
                        (HttpURLConnection connection) -> null, false, BYRESTConnector.PUT_MEDIA);
            }
        }
        dao.removeChangedFlags();
    }

    private void uploadStatistics() throws Exception {
        BYFilecardStatisticsDAO dao = dataManager.getFilecardStatisticsDAO();
        List<Record> records = new ArrayList<>();
        for (BYFilecardStatistics s : dao.loadFilecardStatisticsList(true)) {
            // Statistics whose card has no cloud id are not sent. localID is null, so nothing from
            // the answer is used.
            if (s.getFilecardCloudId() > 0) {
                records.add(new Record(null, refKey("card_ref", s.getFilecardCloudId()), s.getLastModified(), s.isDeleted(), gson.toJsonTree(s)));
            }
        }
        upload("statistics", records);
        dao.removeChangedFlags();
    }

    /**
     * A card's user data (its favourite flag) is sent with the card's cloud id; the local id in
     * the answer is the card's.
     */
    private void uploadUserData() throws Exception {
        BYFilecardUserDataDAO dao = dataManager.getFilecardUserDataDAO();
        List<BYFilecardUserData> sent = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        for (BYFilecardUserData d : dao.loadFilecardUserDataList(true)) {
            if (hasCloudId(d.getFilecardCloudId())) {
                sent.add(d);
                // localID is the card's local id, and the same id is used to read the cloud id
                // back from the answer.
                records.add(new Record(d.getFilecardId(), cloudKey(d.getCloudId()), d.getLastModified(), d.isDeleted(), gson.toJsonTree(d)));
            }
        }
        Map<Long, Long> cloudIds = upload("filecarduserdata", records);
        for (BYFilecardUserData d : sent) {
            Long cloudId = cloudIds.get(d.getFilecardId());
            if (cloudId != null) {
                d.setCloudId(cloudId);
            }
            // Each sent row is saved unflagged, with its new cloud id when one came back. This
            // type has no removeChangedFlags call, so rows that were not sent keep their flag.
            d.setChanged(false);
            dao.updateFilecardUserData(d);
        }
    }

    /**
     * Answer statistics only go up; the server keeps one record per answer.
     */
    private void uploadAnswerStatistics() throws Exception {
        List<Record> records = new ArrayList<>();
        for (BYAnswerStatistics a : dataManager.getAnswerStatisticsDAO().loadAnswerStatisticsListForSync()) {
            JsonObject key = new JsonObject();
            key.addProperty("uuid", a.getUuid());
            // The answer's start time serves as lastModified, and records go up without a deletion
            // flag.
            records.add(new Record(null, key, a.getStartTime(), false, gson.toJsonTree(a)));
        }
        upload("answerStatistics", records);
    }

    private void uploadLearnMethods() throws Exception {
        List<Record> records = new ArrayList<>();
        for (BYFilecardLearnMethod m : dataManager.getFilecardLearnMethodDAO().loadFilecardLearnMethods(true)) {
            // Learn methods whose card has no cloud id (0 or less) are not sent.
            if (m.getFilecardCloudId() <= 0) {
                continue;
            }
            JsonObject key = new JsonObject();
            key.addProperty("card_ref", m.getFilecardCloudId());
            // method_ref is the learn engine id; together with card_ref it names one row per card
            // and method.
            key.addProperty("method_ref", m.getLearnEngineId());
            records.add(new Record(null, key, m.getLastModified(), m.isDeleted(), gson.toJsonTree(m)));
        }
        upload("methodInfo", records);
        dataManager.getFilecardLearnMethodDAO().removeChangedFlags();
    }

    private void uploadHistory() throws Exception {
        List<Record> records = new ArrayList<>();
        for (BYLearnHistory h : dataManager.getLearnHistoryDAO().loadLearnHistories(true)) {
            JsonObject key = new JsonObject();
            key.addProperty("method_ref", h.getLearnMethodId());
            // Method, date and device form the key; applyHistory looks rows up by these same
            // values plus the exam reference.
            key.addProperty("timestamp", h.getDate());
            key.addProperty("device_ref", h.getHardwareID());
            records.add(new Record(null, key, h.getLastModified(), false, gson.toJsonTree(h)));
        }
        upload("history", records);
        dataManager.getLearnHistoryDAO().removeChangedFlags();
    }

    private void uploadSelections() throws Exception {
        List<Record> records = new ArrayList<>();
        for (BYLearnSelection s : dataManager.getLearnSelectionDAO().loadLearnSelections(true)) {
            JsonObject key = new JsonObject();
            // The category is named by its cloud id and the learn method by its id, one selection
            // per pair.
            key.addProperty("category_ref", s.getCategoryCloudId());
            key.addProperty("method_ref", s.getLearnMethodId());
            records.add(new Record(null, key, s.getLastModified(), s.isDeleted(), gson.toJsonTree(s)));
        }
        upload("selection", records);
        dataManager.getLearnSelectionDAO().removeChangedFlags();
    }

    private void uploadSettings() throws Exception {
        List<BYSettingWrapper> wrappers = new ArrayList<>();
        for (BYSetting setting : dataManager.getSettingsDAO().loadSettings(true)) {
            wrappers.add(new BYSettingWrapper(setting));
        }
        // Settings go to the Config resource through BYSettingsCloudService rather than to Sync,
        // and the step is counted even when nothing changed.
        if (!wrappers.isEmpty()) {
            new BYSettingsCloudService(connector).updateSettings(wrappers, (HttpURLConnection connection) -> null);
        }
        dataManager.getSettingsDAO().removeChangedFlags();
        progress();
    }

    // ---------------------------------------------------------------- download

    private void applyCategories(List<Record> records) throws Exception {
        BYCategoryDAO dao = dataManager.getCategoryDAO();
        List<BYCategory> added = new ArrayList<>();
        for (Record r : records) {
            // The record's key, lastModified and deleted flag override whatever the data itself
            // carries.
            BYCategory c = gson.fromJson(r.data, BYCategory.class);
            c.setCloudId(r.keyLong("cloudID"));
            c.setLastModified(r.lastModified);
            c.setDeleted(r.deleted);
            c.setChanged(false);
            // A known cloud id updates the local row in place, including a deletion from the
            // server. An unknown, undeleted record is collected for a single save, and an unknown,
            // deleted one is ignored.
            Long localId = dao.loadIdForCloudId(c.getCloudId());
            if (localId != null) {
                c.setCategoryId(localId);
                dao.updateCategory(c);
            } else if (!r.deleted) {
                added.add(c);
            }
        }
        dao.saveCategories(added);
    }

    private void applyLessons(List<Record> records) throws Exception {
        List<BYLesson> lessons = new ArrayList<>();
        for (Record r : records) {
            BYLesson l = gson.fromJson(r.data, BYLesson.class);
            // local ids of the sending device mean nothing here
            l.setLessonId(0);
            // Every record, deletions included, goes to saveLessons with its local ids zeroed;
            // nothing here matches rows by cloud id.
            l.setCategoryId(0);
            l.setParentLessonId(0);
            l.setCloudId(r.keyLong("cloudID"));
            l.setLastModified(r.lastModified);
            l.setDeleted(r.deleted);
            l.setChanged(false);
            lessons.add(l);
        }
        // saveLessons is not called when the answer is empty.
        if (!lessons.isEmpty()) {
            dataManager.getLessonDAO().saveLessons(lessons);
        }
    }

    private void applyFilecards(List<Record> records) throws Exception {
        BYFilecardDAO dao = dataManager.getFilecardDAO();
        // Loaded after applyLessons, so lessons that just came down resolve too. Cards whose
        // lesson cloud id has no local lesson are skipped.
        Map<Long, Long> lessonIds = dataManager.getLessonDAO().loadLessonIDsWithCloudId();
        List<BYFilecard> added = new ArrayList<>();
        for (Record r : records) {
            JsonObject data = r.data.getAsJsonObject();
            Long lessonId = lessonIds.get(data.get("lessonCloudID").getAsLong());
            if (lessonId == null) {
                continue;
            }
            // spec picks the class, as specOf wrote it on upload; an unknown spec builds a plain
            // text card.
            BYFilecard card = gson.fromJson(data.get("card"), classOf(data.get("spec").getAsLong()));
            card.setCloudId(r.keyLong("cloudID"));
            card.setLessonId(lessonId);
            card.setLastModified(r.lastModified);
            card.setDeleted(r.deleted);
            card.setChanged(false);
            Long localId = dao.loadIdForCloudId(card.getCloudId());
            // 0 marks a card that is not stored locally yet.
            card.setFilecardId(localId == null ? 0 : localId);
            if (card instanceof BYFilecardMultipleChoice) {
                // Restores each choice's link to its card, which the Gson exclusion leaves null
                // after reading.
                for (BYChoice choice : ((BYFilecardMultipleChoice) card).getChoices()) {
                    choice.setFilecard(card);
                }
            }
            if (localId != null) {
                dao.updateFilecard(card);
            } else if (!r.deleted) {
                added.add(card);
            }
        }
        // choices and cloze items go in with their cards
        dao.saveFilecards(added);
        // Reads each card's filecard id after saveFilecards, so the update below relies on the
        // stored id being set on the object.
        for (BYFilecard card : added) {
            dataManager.getFilecardLearnMethodDAO().createLearnMethodsForFilecard(card);
            // The learn state of a downloaded card comes with methodInfo: the fresh rows must
            // neither be uploaded nor win over the server's older ones.
            dataManager.getDatabase().execSQL("UPDATE by_filecard_learn_method SET changed = 0, last_modified = 0 WHERE fk_filecard_id = ?",
                    new Object[]{card.getFilecardId()});
        }
    }

    private void applyMedias(List<Record> records) throws Exception {
        BYMediaDAO dao = dataManager.getMediaDAO();
        Map<Long, Long> cardIds = dataManager.getFilecardDAO().loadCardIDsWithCloudId();
        Map<Long, Long> lessonIds = dataManager.getLessonDAO().loadLessonIDsWithCloudId();
        List<BYMedia> added = new ArrayList<>();
        List<BYMedia> updated = new ArrayList<>();
        for (Record r : records) {
            BYMedia m = gson.fromJson(r.data, BYMedia.class);
            m.setCloudId(r.keyLong("cloudID"));
            // Owner cloud ids become local ids through maps loaded after cards and lessons were
            // applied; an owner that cannot be found gives null.
            m.setFilecardId(m.getFilecardCloudId() == null ? null : cardIds.get(m.getFilecardCloudId()));
            m.setLessonId(m.getLessonCloudId() == null ? null : lessonIds.get(m.getLessonCloudId()));
            // A media record without any locally known owner is skipped.
            if (m.getFilecardId() == null && m.getLessonId() == null) {
                continue;
            }
            m.setLastModified(r.lastModified);
            m.setDeleted(r.deleted);
            m.setChanged(false);
            BYMedia local = dao.loadMediaForCloudId(m.getCloudId());
            if (local != null) {
                m.setMediaId(local.getMediaId());
                updated.add(m);
                // When the server deletes a known media record, its file is also removed from
                // disk, and the row itself is updated with deleted set.
                if (r.deleted) {
                    dao.deleteDataFromFileSystem(local);
                }
            } else if (!r.deleted) {
                added.add(m);
            }
        }
        // New rows and changed rows are written in two batched calls after the loop.
        dao.saveMedias(added);
        dao.updateMedias(updated);
    }

    /**
     * Fetches the binaries the server holds and the device lacks, after their media records.
     */
    private void downloadMediaBinaries() throws Exception {
        BYMediaDAO dao = dataManager.getMediaDAO();
        // The thin list names the binaries already on the device, and each record in the answer is
        // one binary to fetch by GET. download counts the whole loop as a single step.
        for (Record r : download("media/binary", dao::sendMediaBinariesForSync)) {
            long cloudId = r.keyLong("cloudID");
            connector.updateResource("Sync/media/" + cloudId + "/binary", null, (HttpURLConnection connection) -> {
                OutputStream disk = dao.getOutputStreamToDiskForMedia(cloudId);
                // When the DAO returns no stream, the body is not read; otherwise
                // try-with-resources closes both streams after the copy.
                if (disk != null) {
                    try (InputStream in = connection.getInputStream(); OutputStream out = disk) {
                        IOUtils.copy(in, out);
                    }
                }
                return null;
            }, false, BYRESTConnector.GET);
        }
    }

    /**
     * A card's statistics come back as this installation's.
     */
    private void applyStatistics(List<Record> records) throws Exception {
        BYFilecardStatisticsDAO dao = dataManager.getFilecardStatisticsDAO();
        Map<Long, Long> cardIds = dataManager.getFilecardDAO().loadCardIDsWithCloudId();
        for (Record r : records) {
            Long cardId = cardIds.get(r.keyLong("card_ref"));
            // Statistics of cards that are not stored locally are skipped.
            if (cardId == null) {
                continue;
            }
            BYFilecardStatistics s = gson.fromJson(r.data, BYFilecardStatistics.class);
            s.setFilecardId(cardId);
            // Every downloaded statistic is stored under this installation's id, whichever device
            // produced it.
            s.setHardwareID(BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));
            s.setLastModified(r.lastModified);
            s.setDeleted(r.deleted);
            dao.updateFilecardStatistics(s);
        }
    }

    private void applyUserData(List<Record> records) throws Exception {
        List<BYFilecardUserData> dataset = new ArrayList<>();
        for (Record r : records) {
            BYFilecardUserData d = gson.fromJson(r.data, BYFilecardUserData.class);
            d.setCloudId(r.keyLong("cloudID"));
            d.setLastModified(r.lastModified);
            d.setDeleted(r.deleted);
            d.setChanged(false);
            dataset.add(d);
        }
        // All records, together with the map of card cloud ids to local ids, go to the DAO in one
        // call.
        dataManager.getFilecardUserDataDAO().synchronizeFilecardUserData(dataset, dataManager.getFilecardDAO().loadCardIDsWithCloudId());
    }

    /**
     * The server's newer rows come down first (the thin list also sets the rows' card cloud
     * ids), then every row with a card cloud id goes up.
     */
    private void syncPredictionFeatures() throws Exception {
        Map<Long, Long> cardIds = dataManager.getFilecardDAO().loadCardIDsWithCloudId();
        List<BYPredictionFeature> downloaded = new ArrayList<>();
        // The download comes first; rows whose card cloud id is not known locally are dropped
        // before the save.
        for (Record r : download("predictionFeature", dataManager.getPredictionFeatureDAO()::getPredictionFeatureForSync)) {
            Long cardId = cardIds.get(r.keyLong("card_ref"));
            if (cardId != null) {
                BYPredictionFeature f = gson.fromJson(r.data, BYPredictionFeature.class);
                f.setFilecardId(cardId);
                f.setLastModified(r.lastModified);
                downloaded.add(f);
            }
        }
        dataManager.getPredictionFeatureDAO().savePredictionFeatures(downloaded.toArray(new BYPredictionFeature[0]));
        List<Record> records = new ArrayList<>();
        // After the save, every row with a card cloud id is read back and sent, so the upload
        // holds both local and downloaded rows, and deleted is always false.
        for (BYPredictionFeature f : loadRows("SELECT * FROM by_prediction_feature WHERE card_cloudID > 0", new BYPredictionFeatureRowMapper())) {
            records.add(new Record(null, refKey("card_ref", f.getFilecardCloudId()), f.getLastModified(), false, gson.toJsonTree(f)));
        }
        upload("predictionFeature", records);
    }

    /**
     * As {@link #syncPredictionFeatures()}, per lesson.
     */
    private void syncPredictionLessons() throws Exception {
        Map<Long, Long> lessonIds = dataManager.getLessonDAO().loadLessonIDsWithCloudId();
        List<BYPredictionLesson> downloaded = new ArrayList<>();
        for (Record r : download("predictionLesson", dataManager.getPredictionLessonDAO()::getPredictionLessonForSync)) {
            Long lessonId = lessonIds.get(r.keyLong("lesson_ref"));
            if (lessonId != null) {
                BYPredictionLesson l = gson.fromJson(r.data, BYPredictionLesson.class);
                l.setLessonId(lessonId);
                l.setLastModified(r.lastModified);
                downloaded.add(l);
            }
        }
        dataManager.getPredictionLessonDAO().savePredictionLessons(downloaded.toArray(new BYPredictionLesson[0]));
        List<Record> records = new ArrayList<>();
        // Same read-back as for features: every row with a lesson cloud id goes up, downloaded
        // rows included.
        for (BYPredictionLesson l : loadRows("SELECT * FROM by_prediction_lesson WHERE lesson_cloudID > 0", new BYPredictionLessonRowMapper())) {
            records.add(new Record(null, refKey("lesson_ref", l.getLessonCloudId()), l.getLastModified(), false, gson.toJsonTree(l)));
        }
        upload("predictionLesson", records);
    }

    private <T> List<T> loadRows(String sql, BYMapperCursorToObject<T> mapper) {
        List<T> rows = new ArrayList<>();
        // Plain SQL without arguments; the cursor is closed in finally even when the mapper
        // throws.
        Cursor cursor = dataManager.getDatabase().rawQuery(sql, (String[]) null);
        try {
            while (cursor.moveToNext()) {
                rows.add(mapper.createNewEntityFrom(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private void applyLearnMethods(List<Record> records) throws Exception {
        List<BYFilecardLearnMethod> methods = new ArrayList<>();
        for (Record r : records) {
            BYFilecardLearnMethod m = gson.fromJson(r.data, BYFilecardLearnMethod.class);
            m.setFilecardCloudId(r.keyLong("card_ref"));
            // The key's method_ref is narrowed to int to serve as the learn engine id.
            m.setLearnEngineId((int) r.keyLong("method_ref"));
            m.setLastModified(r.lastModified);
            m.setDeleted(r.deleted);
            m.setChanged(false);
            methods.add(m);
        }
        // synchronizeFilecardLearnMethods is not called when nothing came down.
        if (!methods.isEmpty()) {
            dataManager.getFilecardLearnMethodDAO().synchronizeFilecardLearnMethods(methods);
        }
    }

    private void applyHistory(List<Record> records) throws Exception {
        for (Record r : records) {
            BYLearnHistory h = gson.fromJson(r.data, BYLearnHistory.class);
            h.setLastModified(r.lastModified);
            h.setChanged(false);
            // A row is matched by date, learn method, hardware id and exam reference. With no
            // match it is inserted with id 0; otherwise it is replaced only when the server's
            // lastModified is strictly newer, so local 100 against server 100 keeps the local row.
            BYLearnHistory local = dataManager.getLearnHistoryDAO().loadLearnHistory(h.getDate(), h.getLearnMethodId(), h.getHardwareID(), h.getExam_ref());
            if (local == null) {
                h.setLearnHistoryId(0);
                dataManager.getLearnHistoryDAO().saveLearnHistory(h);
            } else if (local.getLastModified() < h.getLastModified()) {
                h.setLearnHistoryId(local.getLearnHistoryId());
                dataManager.getLearnHistoryDAO().updateLearnHistory(h);
            }
        }
    }

    private void applySelections(List<Record> records) throws Exception {
        for (Record r : records) {
            BYLearnSelection s = gson.fromJson(r.data, BYLearnSelection.class);
            // Selections of categories that are not stored locally are skipped.
            BYCategory category = dataManager.getCategoryDAO().loadCategoryForCloudId(r.keyLong("category_ref"));
            if (category == null) {
                continue;
            }
            s.setCategoryId(category.getCategoryId());
            // The selection's lesson list arrives as cloud ids and is turned into local ids.
            s.setLessonIds(dataManager.getLessonDAO().loadIdsForCloudIds(s.getLessonIds()));
            s.setLastModified(r.lastModified);
            s.setDeleted(r.deleted);
            s.setChanged(false);
            // Same rule as for history: insert when no selection exists for this category and
            // method, replace only when the server's row is strictly newer.
            BYLearnSelection local = dataManager.getLearnSelectionDAO().loadLearnSelection(category, s.getLearnMethodId());
            if (local == null) {
                dataManager.getLearnSelectionDAO().saveLearnSelection(s);
            } else if (local.getLastModified() < s.getLastModified()) {
                s.setLearnSelectionId(local.getLearnSelectionId());
                dataManager.getLearnSelectionDAO().updateLearnSelection(s);
            }
        }
    }

    private void downloadSettings() throws Exception {
        new BYSettingsCloudService(connector).loadSettings(new BYEntityReceiverAdapter<BYSetting>() {
            @Override
            public void didReceiveEntity(BYSetting entity) {
                // Each setting is saved as it arrives; the mapper has already marked it as not
                // changed.
                dataManager.getSettingsDAO().saveSetting(entity);
            }
        });
        progress();
    }

    /**
     * The glossary entries changed since the newest one stored (download only).
     */
    private void downloadGlossary() throws Exception {
        final List<BYGlossary> entries = new ArrayList<>();
        // since is the newest stored timestamp, so the answer holds only entries changed after it;
        // the request is a GET without a body.
        connector.updateResource("Glossary?since=" + dataManager.getGlossaryDAO().getLastUpdatedTimeStamp(), null, (HttpURLConnection connection) -> {
            List<Record> answer = gson.fromJson(BYIOUtil.getInstance().toString(connection.getInputStream()),
                    new TypeToken<List<Record>>() {
                    }.getType());
            for (Record r : answer) {
                BYGlossary entry = gson.fromJson(r.data, BYGlossary.class);
                // The local id is reset to 0, so within this class the entry is known only by its
                // cloud id.
                entry.setGlossaryId(0);
                entry.setCloudId(r.keyLong("cloudID"));
                entry.setLastModified(r.lastModified);
                entry.setDeleted(r.deleted);
                entries.add(entry);
            }
            return null;
        }, false, BYRESTConnector.GET);
        // Saved in one call after the request has returned.
        dataManager.getGlossaryDAO().saveGlossary(entries);
        progress();
    }

    /**
     * Multiple choice and cloze are tested first, and every other card goes up as a text card.
     * classOf maps the value back, so a card keeps its class through a round trip.
     */
    private static long specOf(BYFilecard card) {
        if (card instanceof BYFilecardMultipleChoice) {
            return BYFilecardRowMapper.DISC_FILECARDMULTIPLECHOICE;
        } else if (card instanceof BYFilecardCloze) {
            return BYFilecardRowMapper.DISC_FILECARDCLOZETEXT;
        }
        return BYFilecardRowMapper.DISC_FILECARDTEXT;
    }

    private static Class<? extends BYFilecard> classOf(long spec) {
        // Unknown values fall back to BYFilecardText.
        if (spec == BYFilecardRowMapper.DISC_FILECARDMULTIPLECHOICE) {
            return BYFilecardMultipleChoice.class;
        } else if (spec == BYFilecardRowMapper.DISC_FILECARDCLOZETEXT) {
            return BYFilecardCloze.class;
        }
        return BYFilecardText.class;
    }
}
