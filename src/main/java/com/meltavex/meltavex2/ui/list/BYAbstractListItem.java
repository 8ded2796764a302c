package com.meltavex.meltavex2.ui.list;

import android.app.Activity;
import android.view.View;

/**
 * One row of a BYAbstractListViewAdapter. The item builds its own view; the adapter hands it the
 * activity before the item is shown and forwards clicks to clickable items.
 */
public abstract class BYAbstractListItem {

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Builds a new view for this item; called every time the row is shown.
     */
    public abstract View createView();

    /**
     * Row id reported by the adapter's getItemId. Items without an id of their own keep 0.
     */
    public long getId() {
        return 0;
    }

    /**
     * Only clickable items get onClick and onLongClick.
     */
    public boolean isClickable() {
        return false;
    }

    public void onClick() {
    }

    public void onLongClick() {
    }
}
