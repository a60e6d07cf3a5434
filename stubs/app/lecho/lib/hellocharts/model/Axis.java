/*
 * Stand-in for the hellocharts chart library (a modified copy of it, which no registry serves):
 * a plain line chart, see LineChartView.
 */
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class Axis {
    private List<AxisValue> values = new ArrayList<>();
    private int textColor;
    private int textSize;

    public List<AxisValue> getValues() {
        return values;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public Axis setValues(List<AxisValue> values) {
        this.values = values;
        return this;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** In sp. */
    public Axis setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }
}
