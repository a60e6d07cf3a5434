package com.quavotro.temperature.adapter;

import android.content.Context;

import java.util.List;

/**
 * The wheel of the low alarm thresholds: a wheel of texts, as GenderAdapter's.
 */
public class LowTempAdapter extends GenderAdapter {

    public LowTempAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
