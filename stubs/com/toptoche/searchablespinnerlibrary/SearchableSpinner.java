/*
 * Stands in for SearchableSpinner (com.toptoche.searchablespinner:searchablespinnerlibrary), which
 * Maven Central does not serve. Only the members the app calls are present.
 */
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Spinner that, when touched (or clicked), opens a dialog instead of the drop-down: the title,
 * a search field and the list of the adapter's enabled items whose text contains the search text
 * (ignoring case). Picking an item selects it in the spinner and closes the dialog.
 */
public class SearchableSpinner extends Spinner implements View.OnTouchListener {

    private String title;
    private AlertDialog dialog;

    public SearchableSpinner(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    /** Title of the search dialog. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Opens the search dialog when a touch ends; the drop-down never opens. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showSearchDialog();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        showSearchDialog();
        return true;
    }

    private void showSearchDialog() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        final List<Integer> positions = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels);
        final EditText search = new EditText(getContext());
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(adapter, s.toString(), positions, labels);
                listAdapter.notifyDataSetChanged();
            }
        });
        filter(adapter, "", positions, labels);
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        list.setOnItemClickListener((parent, view, index, id) -> {
            setSelection(positions.get(index));
            dialog.dismiss();
        });
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);
        dialog = new AlertDialog.Builder(getContext()).setTitle(title).setView(content).create();
        dialog.show();
    }

    /** Fills positions and labels with the enabled adapter items whose text contains the query. */
    private static void filter(SpinnerAdapter adapter, String query, List<Integer> positions, List<String> labels) {
        positions.clear();
        labels.clear();
        String needle = query.toLowerCase(Locale.ROOT);
        for (int i = 0; i < adapter.getCount(); i++) {
            boolean enabled = !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).isEnabled(i);
            String label = String.valueOf(adapter.getItem(i));
            if (enabled && label.toLowerCase(Locale.ROOT).contains(needle)) {
                positions.add(i);
                labels.add(label);
            }
        }
    }
}
