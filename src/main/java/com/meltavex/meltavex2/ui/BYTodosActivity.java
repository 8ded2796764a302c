package com.meltavex.meltavex2.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYTodo;
import com.meltavex.meltavex2.ui.list.BYTodoListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYTodosActivity extends BYAbstractActivity {

    /**
     * The same pattern is used to parse the stored days and to build the match keys in
     * localizeTodos, so stored days must use it too.
     */
    private final String dateFormatString = "yyyy-MM-dd";
    private BYAbstractListViewAdapter listViewAdapter;
    private ListView listView;
    private Locale locale;
    /**
     * Fixes the number of slots built in both accumulateTodos and localizeTodos.
     */
    private final static int DAY_COUNT = 7;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = findViewById(R.id.todos_listview);
        listViewAdapter = new BYAbstractListViewAdapter(this);
        listView.setAdapter(listViewAdapter);
        listView.setEnabled(true);
        // This locale drives both the date formatters and the calendar.
        locale = getResources().getConfiguration().locale;

        addListViewItems();
    }

    private List<BYTodo> accumulateTodos(List<BYTodo> nonaccumulatedTodos) {

        List<BYTodo> todos = new ArrayList<>();
        // Holds the current instant, not the start of today, which is why entries dated today also
        // count as overdue.
        Date rightNow = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString, locale);

        for (int d = 0; d < DAY_COUNT; d++) {
            todos.add(new BYTodo());
        }

        int todaysFilecardCount = 0;
        // Starts at 1 because slot 0 is reserved for today plus everything overdue.
        int d = 1;

        for (int t = 0; t < nonaccumulatedTodos.size(); t++) {

            try {

                BYTodo nonaccumulatedTodo = nonaccumulatedTodos.get(t);
                // Holds only the current entry's count. The running total lives in slot 0.
                todaysFilecardCount = nonaccumulatedTodo.getFilecardCount();

                // Parsing yields midnight of that day. For example, with entries yesterday 3,
                // today 2 and tomorrow 4, slot 0 ends at 5 and slot 1 gets 4.
                if (sdf.parse(nonaccumulatedTodo.getDay()).before(rightNow)) {

                    todaysFilecardCount += todos.get(0).getFilecardCount();

                    todos.get(0).setFilecardCount(todaysFilecardCount);
                    // Slot 0 is dated today so that localizeTodos can match it to the first row.
                    todos.get(0).setDay(sdf.format(new Date()));

                } else if (d < DAY_COUNT) {

                    // Slots are filled in list order whatever the gaps between dates. A slot only
                    // shows up later if its date falls within the next six days.
                    todos.get(d).setFilecardCount(todaysFilecardCount);
                    todos.get(d).setDay(nonaccumulatedTodo.getDay());
                    d++;

                } else if (d >= DAY_COUNT) {
                    // Stops once all six future slots are filled, so any remaining entries are not
                    // read.
                    break;
                }

            } catch (ParseException pe) {
                // Only the entry with the bad date is skipped, and the loop goes on with the next
                // one.
                BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e, "Skipping unparsable date within BYTodo-object: " + ExceptionUtils.getStackTrace(pe));
            }
        }

        return todos;
    }

    private List<BYTodo> localizeTodos(List<BYTodo> unlocalizedTodos) {

        List<BYTodo> todos = new ArrayList<>();
        // Starts at the current time and is moved forward one day per row.
        Calendar calendar = Calendar.getInstance(locale);
        Resources res = getResources();

        for (int d = 0; d < DAY_COUNT; d++) {

            String dayString = "";
            switch (d) {

                case 0:
                    dayString = res.getString(R.string.todos_today);
                    break;
                case 1:
                    dayString = res.getString(R.string.todos_tomorrow);
                    break;
                default:
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7, so the day_of_week array must hold
                    // seven names starting with Sunday.
                    dayString = res.getStringArray(R.array.day_of_week)[day - 1];
                    break;
            }

            // MONTH is zero-based, hence +1. For example, a March 5th row reads as the label
            // followed by ", 5.3.".
            String converted = dayString + ", " + calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + ".";
            BYTodo bt = new BYTodo();
            bt.setDay(converted);
            todos.add(bt);

            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString, locale);
            String date = sdf.format(new Date(calendar.getTimeInMillis()));

            for (BYTodo todo : unlocalizedTodos) {
                if (todo.getDay() != null && todo.getDay().equals(date)) {
                    bt.setFilecardCount(todo.getFilecardCount());
                    break;
                }
            }
            // Adding to DAY_OF_WEEK moves the date forward one day and rolls over month and year
            // ends.
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        return todos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Adds one list item per day of the todo overview to the ListView.
     */
    protected void addListViewItems() {
        // Clears the old items first, so calling this again rebuilds the list instead of appending
        // to it.
        listViewAdapter.removeAllObjects();

        List<BYTodo> unaccumulatedTodos = MeltaVex2.dataManager().getTodosDAO().loadTodos();
        List<BYTodo> localizedAccumulatedTodos = localizeTodos(accumulateTodos(unaccumulatedTodos));

        for (int t = 0; t < localizedAccumulatedTodos.size(); t++) {
            listViewAdapter.addObject(new BYTodoListItem(localizedAccumulatedTodos.get(t)));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.contentview_todos;
    }
}
