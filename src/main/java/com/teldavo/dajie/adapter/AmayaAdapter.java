package com.teldavo.dajie.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base of the app's list adapters: keeps the items in an ArrayList and refreshes the list on
 * every change. Subclasses write getView.
 */
public abstract class AmayaAdapter<T> extends BaseAdapter {

    private ArrayList<T> items;

    public AmayaAdapter() {
        items = new ArrayList<>();
    }

    /** An ArrayList is kept as it is (changes to it show after notifyDataSetChanged); another list is copied. */
    public AmayaAdapter(List<T> list) {
        if (list instanceof ArrayList) {
            items = (ArrayList<T>) list;
        } else {
            items = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The item at position, or null outside the list. */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Room for two kinds of rows (PictureAdapter shows photos and an "add" tile). */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** The live list of items. */
    public List<T> getItems() {
        return items;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Adds the items, after removing the old ones when clearFirst (a refresh from the top). */
    public void addAll(List<T> list, boolean clearFirst) {
        if (clearFirst) {
            items.clear();
        }
        addAll(list);
    }

    public void addAll(T[] array) {
        Collections.addAll(items, array);
        notifyDataSetChanged();
    }

    public void addAll(boolean clearFirst, T[] array) {
        if (clearFirst) {
            items.clear();
        }
        addAll(array);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }
}
