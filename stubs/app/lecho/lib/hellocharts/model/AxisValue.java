/*
 * Stand-in for the hellocharts chart library (a modified copy of it, which no registry serves):
 * a plain line chart, see LineChartView.
 */
package lecho.lib.hellocharts.model;

/**
 * A labelled place on an axis.
 */
public class AxisValue {
    private final float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public AxisValue setLabel(char[] label) {
        this.label = new String(label);
        return this;
    }
}
