/*
 * Builds wheel rows from a layout resource and fills one TextView in each. A subclass supplies the
 * count and the text for each index. Real items and empty padding items go through the same
 * private item method, so both reuse a recycled view when one is passed in.
 */
package com.quavotro.temperature.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are inflated from itemResource, with getItemText written into the
 * TextView itemTextResource (0: the item's root is that TextView).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    private final LayoutInflater inflater;
    private final int itemResource;
    private final int itemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0 to count-1 yields null instead of calling getItemText with it.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return item(convertView, parent, getItemText(index));
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return item(convertView, parent, "");
    }

    private View item(View convertView, ViewGroup parent, CharSequence text) {
        // A recycled view is refilled; otherwise a new one is inflated without being attached, and
        // the caller adds it.
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        // With itemTextResource 0, the layout's root must itself be a TextView or this cast
        // throws; otherwise that id must name a TextView inside it.
        TextView textView = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        textView.setText(text);
        return view;
    }

    /** The items never change, so there is nothing to tell an observer. */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
