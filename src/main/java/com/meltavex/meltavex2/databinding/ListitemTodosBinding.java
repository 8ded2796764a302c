/*
 * Provides typed access to a to-do list row: a LinearLayout root with a left and a right TextView.
 * Callers get an instance either from inflate, which builds the view from listitem_todos, or from
 * bind on a view that is already inflated. bind finds the two TextViews by ID, left first, and
 * throws a NullPointerException naming the first one that is missing.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ListitemTodosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView todosListitemLeftTextview;

  @NonNull
  public final TextView todosListitemRightTextview;

  private ListitemTodosBinding(@NonNull LinearLayout rootView,
      @NonNull TextView todosListitemLeftTextview, @NonNull TextView todosListitemRightTextview) {
    this.rootView = rootView;
    this.todosListitemLeftTextview = todosListitemLeftTextview;
    this.todosListitemRightTextview = todosListitemRightTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTodosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTodosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent's layout params apply while
    // still returning the row root itself, so bind always receives that root.
    View root = inflater.inflate(R.layout.listitem_todos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTodosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.todos_listitem_left_textview;
      TextView todosListitemLeftTextview = rootView.findViewById(id);
      if (todosListitemLeftTextview == null) {
        break missingId;
      }

      id = R.id.todos_listitem_right_textview;
      TextView todosListitemRightTextview = rootView.findViewById(id);
      if (todosListitemRightTextview == null) {
        break missingId;
      }

      // The root is cast, not looked up; a layout whose top element is not a LinearLayout fails
      // here with ClassCastException.
      return new ListitemTodosBinding((LinearLayout) rootView, todosListitemLeftTextview,
          todosListitemRightTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
