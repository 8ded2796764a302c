package com.meltavex.meltavex2.ui.list;

import android.view.View;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.databinding.ListitemTodosBinding;
import com.meltavex.meltavex2.model.BYTodo;

/**
 * One day of the todo overview: the localized day on the left, the number of cards due on it on
 * the right. Not clickable.
 */
public class BYTodoListItem extends BYAbstractListItem {

    private final BYTodo todo;

    public BYTodoListItem(BYTodo todo) {
        this.todo = todo;
    }

    @Override
    public View createView() {
        ListitemTodosBinding binding = ListitemTodosBinding.inflate(getActivity().getLayoutInflater());
        int count = todo.getFilecardCount();
        binding.todosListitemLeftTextview.setText(todo.getDay());
        binding.todosListitemRightTextview.setText(
                getActivity().getResources().getQuantityString(R.plurals.filecards, count, count));
        return binding.getRoot();
    }
}
