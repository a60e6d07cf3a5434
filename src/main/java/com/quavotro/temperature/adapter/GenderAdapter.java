/*
 * Presents a list of strings as a wheel of single-TextView rows, for example the gender choices.
 */
package com.quavotro.temperature.adapter;

import android.content.Context;

import com.quavotro.temperature.R;

import java.util.List;

/**
 * A wheel of the given texts.
 */
public class GenderAdapter extends AbstractWheelTextAdapter {
    private final List<String> list;

    public GenderAdapter(Context context, List<String> list) {
        // The 0 here means the root of wheel_view_layout must be the TextView.
        super(context, R.layout.wheel_view_layout, 0);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return list.get(index);
    }
}
