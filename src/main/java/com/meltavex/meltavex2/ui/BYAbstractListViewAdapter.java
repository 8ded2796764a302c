/*
 * Backs a list view with BYAbstractListItem entries that build their own row views and handle
 * their own clicks, plus a parallel list of selection flags indexed by position. When delete mode
 * is on, each row's background shows whether its position is selected. addObject gives each item
 * the adapter's activity and a false flag, keeping both lists the same length.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.ui.list.BYAbstractListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BYAbstractListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private Activity activity;
    private List<BYAbstractListItem> objects;
    /**
     * selected.get(i) belongs to objects.get(i); setItemColor reads it by position, so it needs an
     * entry for every row shown.
     */
    private List<Boolean> selected;
    /**
     * Only in delete mode does setItemColor touch row backgrounds; otherwise rows keep the colors
     * their views were built with.
     */
    private boolean delete = false;

    public BYAbstractListViewAdapter(Activity activity) {
        this.activity = activity;
        this.objects = new ArrayList<>();
        this.selected = new ArrayList<>();
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    @Override
    public int getCount() {
        // objects can only be null after setObjects(null); the count 0 is logged and returned
        // instead of throwing.
        if (objects == null) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e, "Objects not initialized, returning size = 0");
            return 0;
        }
        return objects.size();
    }

    protected void addObject(BYAbstractListItem item) {
        item.setActivity(activity);
        objects.add(item);
        selected.add(false);
        notifyDataSetChanged();
    }

    protected void setSelected(int position) {
        // Toggles the flag, e.g. false becomes true; the position must already exist in the list.
        selected.set(position, !selected.get(position));
    }

    /**
     * Only keys present in the map are overwritten; each key must be a valid position.
     */
    protected void setSelection(HashMap<Integer, Boolean> selected) {
        for (int key : selected.keySet()) {
            this.selected.set(key, selected.get(key));
        }
    }

    protected List<Boolean> getSelection() {
        return selected;
    }

    /**
     * Rebuilds the flags as one false per current object, which also realigns them after the
     * object list was replaced.
     */
    protected void unselectAll() {
        selected.clear();
        for (int i = 0; i < objects.size(); i++) {
            selected.add(false);
        }
    }

    protected void setObjects(List<BYAbstractListItem> objects) {
        this.objects = objects;
    }

    protected List<BYAbstractListItem> getObjects() {
        return objects;
    }

    protected void removeAllObjects() {
        objects = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public BYAbstractListItem getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return objects.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(convertView, objects.get(position), position);
    }

    /**
     * convertView is not recycled: each call builds a fresh view from the item and falls back to
     * convertView only when the item is null.
     */
    View getView(View cv, BYAbstractListItem object, int position) {
        View v = cv;
        if (object != null) {
            v = object.createView();
            setItemColor(v, position);
        } else {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e, "getView(): Object is null");
        }
        return v;
    }

    public void setItemColor(View v, int position) {
        if (delete) {
            if (selected.get(position)) {
                v.setBackgroundColor(activity.getResources().getColor(R.color.ListViewBackGroundColorMark));
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        BYAbstractListItem item = getItem(position);
        if (item.isClickable()) {
            item.onClick();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        BYAbstractListItem item = getItem(position);
        if (item.isClickable()) {
            item.onLongClick();
        }
        // Returning true consumes the long press even for items that are not clickable.
        return true;
    }

    public Activity getActivity() {
        return activity;
    }
}
