/*
 * Stand-in for the hellocharts chart library (a modified copy of it, which no registry serves):
 * a plain line chart, see LineChartView.
 */
package lecho.lib.hellocharts.model;

/**
 * The part of the chart's value space that is shown: x from left to right, y from bottom to top.
 */
public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(Viewport viewport) {
        left = viewport.left;
        top = viewport.top;
        right = viewport.right;
        bottom = viewport.bottom;
    }
}
