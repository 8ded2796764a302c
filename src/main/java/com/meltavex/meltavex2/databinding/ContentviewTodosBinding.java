/*
 * Binds the contentview_todos layout, a LinearLayout root holding one ListView: inflate builds the
 * tree, and bind finds the list by id, then returns a binding or throws naming the missing id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewTodosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView todosListview;

  private ContentviewTodosBinding(@NonNull LinearLayout rootView,
      @NonNull ListView todosListview) {
    this.rootView = rootView;
    this.todosListview = todosListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewTodosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewTodosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value; parent, if given, only lends layout
    // params, and addView below does any attaching.
    View root = inflater.inflate(R.layout.contentview_todos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewTodosBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.todos_listview;
      ListView todosListview = rootView.findViewById(id);
      if (todosListview == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new ContentviewTodosBinding((LinearLayout) rootView, todosListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
