/*
 * Stand-in for the hellocharts chart library (a modified copy of it, which no registry serves):
 * a plain line chart, see LineChartView.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

/**
 * A line through its points. This plain chart draws every line as straight segments, so cubic
 * and week lines look like any other.
 */
public class Line {
    private final List<PointValue> values;
    private int color;
    private int strokeWidth = 3;
    private int pointRadius = 6;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public Line setCubic(boolean isCubic) {
        return this;
    }

    /** In dp. */
    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /** In dp. */
    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    /** Every point is drawn as a circle. */
    public Line setShape(ValueShape shape) {
        return this;
    }

    public Line setWeekLine(boolean isWeekLine) {
        return this;
    }

    /** Moves every point to its target. */
    public void finish() {
        for (PointValue value : values) {
            value.finish();
        }
    }
}
