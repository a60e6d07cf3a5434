package com.quavotro.temperature.adapter;

import android.content.Context;

import java.util.List;

/**
 * The wheel of the high alarm thresholds: a wheel of texts, as GenderAdapter's.
 */
public class HighTempAdapter extends GenderAdapter {

    public HighTempAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
