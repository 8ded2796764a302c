/*
 * Native module the React Native OCR screen calls, under the name "RNOCRHandler", to read and
 * write the app's learning data. getCategories sends categories and their lessons to JavaScript.
 * createNewLessonsAndCategory may create a category and a chain of nested lessons, then hands off
 * to addVocabulariesToMeltavex, which stores each OCR vocabulary pair as a text filecard. Every
 * persistence step goes through the DAOs from MeltaVex2.dataManager(), and each method answers
 * through its Promise.
 */
package com.meltavex.meltavex2.ui.rnocr;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class RNOCRHandler extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNOCRHandler(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNOCRHandler";
    }

    //provides the react-native OCR screen with the existing non-commercial, non-exam categories and their lessons
    @ReactMethod
    public void getCategories(final Promise promise) {
        List<BYCategory> categories = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true, false);
        WritableArray jsCategories = Arguments.createArray();

        for (BYCategory category : categories) {
            // Commercial and exam categories are left out, together with their lessons.
            if (!category.isCommercialCategory() && !category.isExamCategory()) {
                WritableMap jsCategory = Arguments.createMap();
                jsCategory.putString("value", category.getName());
                // Ids travel as doubles because JavaScript numbers are doubles; the write methods
                // below cast them back to long.
                jsCategory.putDouble("id", category.getCategoryId());

                WritableArray jsLessons = Arguments.createArray();

                // Lessons are listed flat per category, and nesting is expressed only through
                // parentId.
                List<BYLesson> lessons = MeltaVex2.dataManager().getLessonDAO().loadAllLessonsWithoutMedias(category);

                for (BYLesson lesson : lessons) {
                    WritableMap jsLesson = Arguments.createMap();
                    jsLesson.putString("value", lesson.getName());
                    jsLesson.putDouble("id", lesson.getLessonId());
                    jsLesson.putDouble("parentId", lesson.getParentLessonId());
                    // An empty "lessons" array gives each lesson entry the same shape as a
                    // category entry.
                    jsLesson.putArray("lessons", Arguments.createArray());
                    jsLessons.pushMap(jsLesson);
                }

                jsCategory.putArray("lessons", jsLessons);
                jsCategories.pushMap(jsCategory);
            }
        }

        promise.resolve(jsCategories);
    }

    @ReactMethod
    public void createNewLessonsAndCategory(String categoryName, double categoryId, ReadableArray lessonValues, final double parentId, ReadableArray vocabularies, final Promise promise) throws Exception {
        // Any id of -1 or below means the category does not exist yet, and its id is then read
        // from the object after saveCategory.
        if (categoryId <= -1) {
            BYCategory newCategory = createNewCategory(categoryName);
            categoryId = newCategory.getCategoryId();
        }

        if (lessonValues.size() > 0) {
            String lessonValue = lessonValues.getString(0);
            // Lessons are chained: the first hangs under parentId and each later one under the
            // lesson before it. For ["A", "B", "C"] with parentId 5, A gets parent 5, B gets A and
            // C gets B, and the vocabularies go into C.
            BYLesson lesson = createAndGetNewLesson(lessonValue, (long) categoryId, (long) parentId);

            for (int i = 1; i < lessonValues.size(); i++) {
                lessonValue = lessonValues.getString(i);

                lesson = createAndGetNewLesson(lessonValue, (long) categoryId, lesson.getLessonId());
            }

            // lessonValue and lesson now refer to the last created lesson, while parentId is still
            // the value passed in. The result therefore reports the deepest lesson's id and name
            // together with the outer parent id.
            addVocabulariesToMeltavex(lesson.getLessonId(), categoryId, parentId, lessonValue, vocabularies, promise);
        } else {
            // Without lesson names no lesson is created and the vocabularies are not stored; only
            // the category id goes back.
            WritableMap result = Arguments.createMap();
            result.putDouble("categoryId", categoryId);
            promise.resolve(result);
        }
    }

    /**
     * Builds a lesson marked as changed and not deleted, stamped with the current time and order
     * id 0, and saves it. The same object is returned so callers can read its lesson id.
     */
    private BYLesson createAndGetNewLesson(String lessonValue, long categoryId, long parentId) throws Exception {
        BYLesson newLesson = new BYLesson();

        newLesson.setName(lessonValue);
        newLesson.setCategoryId(categoryId);
        newLesson.setParentLessonId(parentId);
        newLesson.setChanged(true);
        newLesson.setDeleted(false);
        newLesson.setLastModified(System.currentTimeMillis());
        newLesson.setOrderId(0);

        MeltaVex2.dataManager().getLessonDAO().saveLesson(newLesson);

        return newLesson;
    }

    private BYCategory createNewCategory(String categoryValue) throws Exception {
        BYCategory newCategory = new BYCategory();

        newCategory.setName(categoryValue);
        newCategory.setChanged(true);
        newCategory.setDeleted(false);
        newCategory.setLastModified(System.currentTimeMillis());

        MeltaVex2.dataManager().getCategoryDAO().saveCategory(newCategory);

        return newCategory;
    }

    //creates new filecards from the OCRed vocabulary. Filecards are created as textfilecards with a vocab-format
    @ReactMethod
    public void addVocabulariesToMeltavex(final double lessonId, final double categoryId, final double parentId, final String lessonValue, ReadableArray vocabularies, final Promise promise) throws Exception {
        // One filecard is inserted per vocabulary, in array order. An empty array inserts nothing
        // and still resolves.
        for (int i = 0; i < vocabularies.size(); i++) {
            ReadableMap vocabulary = vocabularies.getMap(i);

            BYFilecardDAO filecardDAO = MeltaVex2.dataManager().getFilecardDAO();
            BYFilecardText filecard = new BYFilecardText();

            filecard.setChanged(true);
            filecard.setLessonId((long) lessonId);
            filecard.setShareable(true);
            filecard.setLastModified(System.currentTimeMillis());
            boolean insteadOfNull = false;
            filecard.setDeleted(insteadOfNull);
            boolean vocabCard = true;
            filecard.setVocabCard(vocabCard);
            filecard.setShared(false);
            // The order id is fetched again for every card, after the previous card was inserted.
            filecard.setOrderId(filecardDAO.getNextOrderId((long) lessonId, false));

            ReadableMap content = vocabulary.getMap("content");

            // Each side is wrapped in a paragraph with a vocab span, so source "Haus" becomes
            // <p><span class='vocab'>Haus</span></p> as the question.
            String question = "<p><span class='vocab'>" + content.getString("source") + "</span></p>";
            String answer =  "<p><span class='vocab'>" + content.getString("target") + "</span></p>";

            filecard.setQuestion(question);
            filecard.setAnswer(answer);

            filecardDAO.insertNewFilecard(filecard);
            // The list-changed flag and the statistics table are refreshed after every single
            // insert, not once per batch.
            MeltaVex2.listActivityState().setFilecardChanged(true);
            MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        }

        WritableMap result = Arguments.createMap();

        // With categoryId -1 the result is an empty map; otherwise it carries the category id and
        // the lesson's id, parent id and name.
        if (categoryId != -1) {
            result.putDouble("categoryId", categoryId);
            WritableMap newLesson = Arguments.createMap();
            newLesson.putDouble("lessonId", lessonId);
            newLesson.putDouble("parentId", parentId);
            newLesson.putString("value", lessonValue);
            result.putMap("lesson", newLesson);
        }

        promise.resolve(result);
    }
}
