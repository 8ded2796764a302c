/*
 * Converts between filecard rows and the three card classes (text, multiple choice and cloze),
 * using the spec column to pick the class. Reading goes through createNewEntityFrom, which builds
 * the subclass from spec, fills the common fields and then passes the cursor to the inherited
 * mapObjectValues. The favourite flag is not read from this row; it comes from the filecard user
 * data DAO. Writing has two paths that must stay in step: createNewContentValuesFrom builds named
 * ContentValues, and bindDataToStatement fills a prepared statement by position, so any change to
 * the column order means renumbering the binds.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;

import net.sqlcipher.database.SQLiteStatement;

public class BYFilecardRowMapper extends BYContentRowMapper implements BYRowMapper<BYFilecard> {

    public final static String COLUMN_ID = "filecard_id";
    public static final String COLUMN_CLOUD_ID = "filecard_cloud_id";
    public static final String COLUMN_FK_LESSON_ID = "fk_lesson_id";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_QUESTION = "question";
    public static final String COLUMN_CRIB = "crib";
    public static final String COLUMN_SHAREABLE = "shareable";
    public static final String COLUMN_SPEC = "spec";
    public static final String COLUMN_CASESENSITIVE ="casesensitive";
	public static final String COLUMN_PRETEND_POSSIBLE_ANSWERS =
            "pretend_possible_answers";
    public static final String COLUMN_FAVOURITE = "favourite";
    public static final String COLUMN_VOCABCARD = "vocabcard";
    public static final String COLUMN_SHARED = "shared";

    /**
     * Values of the spec column are 0 for a text card, 1 for multiple choice and 2 for cloze.
     * Reading, binding and ContentValues building all switch on these, so a new card type needs a
     * new value handled in all three methods.
     */
    public final static long DISC_FILECARDTEXT = 0;
    public final static long DISC_FILECARDMULTIPLECHOICE = 1;
    public final static long DISC_FILECARDCLOZETEXT = 2;

	/**
	 * Sort clause for filecard queries: rows with shared 0 come before rows with shared 1, and
	 * within each group the highest order_id comes first, so order ids 3, 7, 5 list as 7, 5, 3.
	 */
	public final static String FILECARD_ORDER = "shared ASC, order_id DESC";


	public static final String COLUMN_ANSWER="answer";

    public static final String COLUMN_EXPIRATION_DATE = "expiration_date";

    @Override
    public BYFilecard createNewEntityFrom(Cursor c) {
        BYFilecard filecard;

        long id = c.getLong(c.getColumnIndex(COLUMN_ID));
        // This value is only used when the isNull check further down finds the cloud id column not
        // NULL.
        long cloudId = c.getLong(c.getColumnIndex(COLUMN_CLOUD_ID));
        long fk_lesson_id = c.getLong(c.getColumnIndex(COLUMN_FK_LESSON_ID));
        int order_id = c.getInt(c.getColumnIndex(COLUMN_ORDER_ID));
        String question = c.getString(c.getColumnIndex(COLUMN_QUESTION));
        String crib = c.getString(c.getColumnIndex(COLUMN_CRIB));
        // Booleans are stored as integers, and any non-zero value reads as true.
        boolean shareable = c.getInt(c.getColumnIndex(COLUMN_SHAREABLE)) != 0;
        long spec = c.getLong(c.getColumnIndex(COLUMN_SPEC));
        boolean casesensitive = c.getInt(c.getColumnIndex(COLUMN_CASESENSITIVE)) != 0;
	    boolean pretendPossibleAnswers = c.getInt(c.getColumnIndex(COLUMN_PRETEND_POSSIBLE_ANSWERS)) != 0;
        // Favourite is looked up by card id through the user data DAO, which costs one extra
        // lookup per mapped card, instead of reading this row's favourite column.
        boolean favourite = MeltaVex2.dataManager().getFilecardUserDataDAO().loadFavouriteByCardId(id);
        boolean vocabcard = c.getInt(c.getColumnIndex(COLUMN_VOCABCARD))!=0;
        boolean shared = c.getInt(c.getColumnIndex(COLUMN_SHARED))!=0;

        // Spec picks the subclass. Text and cloze cards also read the answer column, and multiple
        // choice reads no answer. Any other value, such as 3, throws UnsupportedOperationException
        // before any field is set.
        if (spec == DISC_FILECARDTEXT) {
            filecard = new BYFilecardText();
            String answer = c.getString(c.getColumnIndex(COLUMN_ANSWER));
            ((BYFilecardText) filecard).setAnswer(answer);
        } else if (spec == DISC_FILECARDMULTIPLECHOICE) {
            filecard = new BYFilecardMultipleChoice();
        } else if (spec == DISC_FILECARDCLOZETEXT) {
            filecard = new BYFilecardCloze();
            String answer = c.getString(c.getColumnIndex(COLUMN_ANSWER));
            ((BYFilecardCloze) filecard).setAnswer(answer);
        } else {
            throw new UnsupportedOperationException("Unknown filecard spec type");
        }

        filecard.setFilecardId(id);
        // A NULL cloud id stays null on the card, so a missing cloud id remains distinct from a
        // cloud id of 0.
        if (c.isNull(c.getColumnIndex(COLUMN_CLOUD_ID))){
            filecard.setCloudId(null);
        } else {
            filecard.setCloudId(cloudId);
        }
        filecard.setLessonId(fk_lesson_id);
        filecard.setOrderId(order_id);
        filecard.setQuestion(question);
        filecard.setCrib(crib);
        filecard.setShareable(shareable);
        filecard.setCasesensitive(casesensitive);
	    filecard.setPretendPossibleAnswers(pretendPossibleAnswers);
        filecard.setFavourite(favourite);
        filecard.setVocabCard(vocabcard);
        filecard.setShared(shared);
        // Runs after the subclass and common fields are set, and hands the same cursor to the
        // mapping inherited from BYContentRowMapper.
        mapObjectValues(c, filecard);
        return filecard;

    }

    /**
     * Fills a prepared insert by position, starting at 2: 2 cloud id, 3 lesson, 4 order, 5 spec, 6
     * question, 7 crib, 8 answer, 9 shareable, 10 last modified, 11 changed, 12 deleted, 13
     * expiration date, 14 display type, 15 case sensitive, 16 pretend possible answers, 17
     * favourite, 18 vocab card, 19 shared. Booleans are bound as 1 or 0, and position 1 is not
     * bound by this method.
     */
    public void bindDataToStatement(BYFilecard f, SQLiteStatement insertStatementFilecard) {
        // A null cloud id is bound as SQL NULL, which createNewEntityFrom turns back into null.
        if (f.getCloudId() != null)
            insertStatementFilecard.bindLong(2, f.getCloudId());
        else insertStatementFilecard.bindNull(2);
        insertStatementFilecard.bindLong(3, f.getLessonId());
        insertStatementFilecard.bindLong(4, f.getOrderId());
        if (f instanceof BYFilecardText) {
            insertStatementFilecard.bindLong(5, DISC_FILECARDTEXT);   // spec discriminator
            BYFilecardText fText = (BYFilecardText) f;
            // A null answer is stored as the empty string, the same rule
            // createNewContentValuesFrom applies. Text and cloze rows written by either path
            // therefore get a non-NULL answer, while multiple choice rows get NULL here.
            if (fText.getAnswer() == null) insertStatementFilecard.bindString(8, "");
            else insertStatementFilecard.bindString(8, fText.getAnswer());
        } else if (f instanceof BYFilecardMultipleChoice) {
            insertStatementFilecard.bindLong(5, DISC_FILECARDMULTIPLECHOICE);   // spec discriminator
            insertStatementFilecard.bindNull(8);
        } else if (f instanceof BYFilecardCloze) {
            insertStatementFilecard.bindLong(5, DISC_FILECARDCLOZETEXT);   // spec discriminator
            String clozeAnswer = ((BYFilecardCloze) f).getAnswer();
            insertStatementFilecard.bindString(8, clozeAnswer == null ? "" : clozeAnswer);
            // Only cloze cards store display type, case sensitivity and pretend possible answers.
            // Every other card type gets NULL in positions 14 to 16 in the block further down.
            insertStatementFilecard.bindString(14, f.getDisplayType());
            insertStatementFilecard.bindLong(15, f.isCasesensitive() ? 1 : 0);
            insertStatementFilecard.bindLong(16, f.isPretendPossibleAnswers() ? 1 : 0);
        }
        insertStatementFilecard.bindString(6, f.getQuestion());
        if (f.getCrib() != null)
            insertStatementFilecard.bindString(7, f.getCrib());
        insertStatementFilecard.bindLong(9, f.isShareable() ? 1 : 0);
        insertStatementFilecard.bindLong(10, f.getLastModified());
        insertStatementFilecard.bindLong(11, f.isChanged() ? 1 : 0);
        insertStatementFilecard.bindLong(12, f.isDeleted() ? 1 : 0);
        insertStatementFilecard.bindLong(13, f.getExpirationDate());
        if (!(f instanceof BYFilecardCloze)) {
            insertStatementFilecard.bindNull(14);
            insertStatementFilecard.bindNull(15);
            insertStatementFilecard.bindNull(16);
        }
        insertStatementFilecard.bindLong(17, f.isFavourite() ? 1 : 0);
        insertStatementFilecard.bindLong(18, f.isVocabCard() ? 1 : 0);
        insertStatementFilecard.bindLong(19, f.isShared() ? 1 : 0);
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYFilecard object) {
        ContentValues values = new ContentValues();

        // The type check comes first, so an unsupported subclass throws before any value is put.
        // The spec and answer rules match those in bindDataToStatement.
        if (object instanceof BYFilecardText) {
            values.put(COLUMN_SPEC, DISC_FILECARDTEXT);
            BYFilecardText objectText = (BYFilecardText) object;
            if (objectText.getAnswer() == null) values.put(COLUMN_ANSWER, "");
            else values.put(COLUMN_ANSWER, objectText.getAnswer());
        } else if (object instanceof BYFilecardMultipleChoice) {
            values.put(COLUMN_SPEC, DISC_FILECARDMULTIPLECHOICE);
        } else if (object instanceof BYFilecardCloze) {
            values.put(COLUMN_SPEC, DISC_FILECARDCLOZETEXT);
            // Case sensitivity and pretend possible answers are put only for cloze cards, so for
            // other types these columns are left out of the values.
            values.put(COLUMN_CASESENSITIVE, object.isCasesensitive() ? 1 : 0);
            values.put(COLUMN_PRETEND_POSSIBLE_ANSWERS,
                    object.isPretendPossibleAnswers() ? 1 : 0);

            BYFilecardCloze objectText = (BYFilecardCloze) object;
            if (objectText.getAnswer() == null) values.put(COLUMN_ANSWER, "");
            else values.put(COLUMN_ANSWER, objectText.getAnswer());
        } else
            throw new UnsupportedOperationException(BYFilecardDAO.class.getName() +
                    ": Not a supported Filecard type.");


        // Only cloud ids of 1 or more are written. Null, 0 or a negative value such as -1 leaves
        // the cloud id column out of the values entirely rather than writing NULL.
        if (object.getCloudId() != null && object.getCloudId() >= 1 )  {
            values.put(COLUMN_CLOUD_ID, object.getCloudId());
        }
        values.put(COLUMN_FK_LESSON_ID, object.getLessonId());
        values.put(COLUMN_ORDER_ID, object.getOrderId());
        values.put(COLUMN_QUESTION, object.getQuestion());
        values.put(COLUMN_CRIB, object.getCrib());
        values.put(COLUMN_SHAREABLE, object.isShareable());
        // COLUMN_DELETED is not declared in this class and comes from a supertype.
        values.put(COLUMN_DELETED, object.isDeleted() ? 1 : 0);
        values.put(COLUMN_FAVOURITE, object.isFavourite() ? 1 : 0);
        values.put(COLUMN_VOCABCARD, object.isVocabCard() ? 1 : 0);
        values.put(COLUMN_SHARED, object.isShared() ? 1 : 0);
        // Called last, so any key that putObjectValues also sets replaces the value put above.
        putObjectValues(values, object);
        return values;
    }

}
