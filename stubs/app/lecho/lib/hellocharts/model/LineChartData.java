/*
 * Stand-in for the hellocharts chart library (a modified copy of it, which no registry serves):
 * a plain line chart, see LineChartView.
 */
package lecho.lib.hellocharts.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The lines, the axes, and the bitmap drawn behind them.
 */
public class LineChartData {
    private final List<Line> lines;
    private Axis axisXBottom;
    private Axis axisYLeft;
    private Bitmap bitmap;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public void setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public void setAxisYLeft(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
