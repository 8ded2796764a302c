package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYFilecardLearnMethod;
import com.meltavex.meltavex2.model.BYLongTermMemory;
import com.meltavex.meltavex2.model.BYTodo;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The todo overview of the long-term memory: how many cards fall due on each of the next days.
 */
public class BYTodosDAO extends BYDAOAbstract {

    /**
     * Format of {@link BYTodo#getDay()}, as BYTodosActivity parses it.
     */
    public static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Today and the six days after it.
     */
    public static final int DAY_COUNT = 7;

    private static final int LONG_TERM_MEMORY_METHOD_ID = 1;

    private static final long ONE_DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);

    /**
     * The long-term memory rows of the cards the long-term memory learns: live cards of live,
     * non-multimedia lessons that are in the category's learn selection of the same method.
     */
    private static final String SQL_SELECT_LONG_TERM_MEMORY_CARDS =
            "SELECT flm.current_box, flm.last_learned " +
            "FROM by_filecard_learn_method flm, by_filecard f, by_lesson l " +
            "WHERE flm.fk_learn_method_id = ? AND flm.deleted = 0 " +
            "AND flm.current_box BETWEEN 1 AND 6 " +
            "AND f.filecard_id = flm.fk_filecard_id AND f.deleted = 0 " +
            "AND l.lesson_id = f.fk_lesson_id AND l.deleted = 0 AND l.multimedia = 0 " +
            "AND l.lesson_id IN (SELECT lsl.fk_lesson_id " +
                "FROM by_learn_selection_lesson lsl, by_learn_selection ls " +
                "WHERE lsl.fk_learn_selection_id = ls.learn_selection_id " +
                "AND ls.fk_learn_method_id = ? AND ls.fk_category_id = l.fk_category_id)";

    public BYTodosDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * One todo per day of the next {@link #DAY_COUNT} days (today first) on which at least one
     * card is due, ordered by day. A card is due on the first day whose UTC midnight is not before
     * its next date ({@link BYLongTermMemory#calculateNextDay}), the rule the long-term memory
     * uses when it draws cards. Cards that are overdue or never learned count for today. Days are
     * formatted with {@link #DAY_FORMAT} in UTC.
     */
    public List<BYTodo> loadTodos() {
        String methodId = String.valueOf(LONG_TERM_MEMORY_METHOD_ID);
        List<BYFilecardLearnMethod> cards = loadEntities(SQL_SELECT_LONG_TERM_MEMORY_CARDS,
                new String[]{methodId, methodId},
                new BYMapperCursorToObject<BYFilecardLearnMethod>() {
                    @Override
                    public BYFilecardLearnMethod createNewEntityFrom(Cursor cursor) {
                        BYFilecardLearnMethod card = new BYFilecardLearnMethod();
                        card.setCurrentBox(cursor.getInt(0));
                        card.setLastLearned(cursor.getLong(1));
                        return card;
                    }
                });

        List<BYTodo> todos = new ArrayList<>();
        if (cards.isEmpty()) {
            return todos;
        }

        // The box intervals come from the settings box_1_days ... box_6_days.
        BYLongTermMemory longTermMemory = new BYLongTermMemory();
        long today = startOfUtcDay(System.currentTimeMillis());
        long end = today + DAY_COUNT * ONE_DAY_IN_MILLIS;

        // Day start -> number of cards, ordered by day.
        Map<Long, Integer> cardsPerDay = new TreeMap<>();
        for (BYFilecardLearnMethod card : cards) {
            long nextDay = longTermMemory.calculateNextDay(card);
            long dueDay = Math.max(today, startOfUtcDay(nextDay + ONE_DAY_IN_MILLIS - 1));
            if (dueDay < end) {
                Integer count = cardsPerDay.get(dueDay);
                cardsPerDay.put(dueDay, count == null ? 1 : count + 1);
            }
        }

        SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_FORMAT, Locale.US);
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Map.Entry<Long, Integer> entry : cardsPerDay.entrySet()) {
            BYTodo todo = new BYTodo();
            todo.setDay(dayFormat.format(new Date(entry.getKey())));
            todo.setFilecardCount(entry.getValue());
            todos.add(todo);
        }
        return todos;
    }

    /**
     * UTC midnight at or before the given time, e.g. 2024-05-03T17:20Z gives 2024-05-03T00:00Z.
     */
    private static long startOfUtcDay(long millis) {
        return millis - ((millis % ONE_DAY_IN_MILLIS) + ONE_DAY_IN_MILLIS) % ONE_DAY_IN_MILLIS;
    }
}
