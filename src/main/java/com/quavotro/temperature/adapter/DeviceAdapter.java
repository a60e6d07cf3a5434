/*
 * Declares an empty ListActivity subclass that adds no behavior of its own.
 */
package com.quavotro.temperature.adapter;

import android.app.ListActivity;

public class DeviceAdapter extends ListActivity {

}
