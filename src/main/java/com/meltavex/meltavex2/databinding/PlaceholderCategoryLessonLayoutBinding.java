/*
 * Gives typed access to a category or lesson list item laid out under a ConstraintLayout root: a
 * top and a bottom TextView plus an icon ImageView and a menu ImageView. inflate builds
 * placeholder_category_lesson_layout, optionally adds it to a parent, and hands it to bind. bind
 * resolves the four children in fixed order and throws a NullPointerException naming the first
 * absent ID, so a returned binding never holds a null view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class PlaceholderCategoryLessonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoriesListitemBottomTextview;

  @NonNull
  public final TextView categoriesListitemTopTextview;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemMenu;

  private PlaceholderCategoryLessonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoriesListitemBottomTextview,
      @NonNull TextView categoriesListitemTopTextview, @NonNull ImageView itemIcon,
      @NonNull ImageView itemMenu) {
    this.rootView = rootView;
    this.categoriesListitemBottomTextview = categoriesListitemBottomTextview;
    this.categoriesListitemTopTextview = categoriesListitemTopTextview;
    this.itemIcon = itemIcon;
    this.itemMenu = itemMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderCategoryLessonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceholderCategoryLessonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the item proper layout params while still
    // returning the item's own root, which bind relies on.
    View root = inflater.inflate(R.layout.placeholder_category_lesson_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceholderCategoryLessonLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bottom text view is checked before the top one, so if both are missing the error names
      // categories_listitem_bottom_textview.
      id = R.id.categories_listitem_bottom_textview;
      TextView categoriesListitemBottomTextview = rootView.findViewById(id);
      if (categoriesListitemBottomTextview == null) {
        break missingId;
      }

      id = R.id.categories_listitem_top_textview;
      TextView categoriesListitemTopTextview = rootView.findViewById(id);
      if (categoriesListitemTopTextview == null) {
        break missingId;
      }

      // itemIcon and itemMenu are both ImageViews; a view with either ID that is another type
      // fails on assignment with ClassCastException instead of reaching the null check.
      id = R.id.itemIcon;
      ImageView itemIcon = rootView.findViewById(id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.itemMenu;
      ImageView itemMenu = rootView.findViewById(id);
      if (itemMenu == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; a different root type throws
      // ClassCastException here.
      return new PlaceholderCategoryLessonLayoutBinding((ConstraintLayout) rootView,
          categoriesListitemBottomTextview, categoriesListitemTopTextview, itemIcon, itemMenu);
    }
    // This is reached only through a break, so id is the ID that was not found, and
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
