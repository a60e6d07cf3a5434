/*
 * Stand-in for the hellocharts chart library (a modified copy of it, which no registry serves):
 * a plain line chart, see LineChartView.
 */
package lecho.lib.hellocharts.model;

/**
 * A point of a line, and the place a data animation moves it to.
 */
public class PointValue {
    private float x;
    private float y;
    private float targetX;
    private float targetY;

    public PointValue(float x, float y) {
        this.x = targetX = x;
        this.y = targetY = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public PointValue setTarget(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        return this;
    }

    /** Moves the point to its target. */
    void finish() {
        x = targetX;
        y = targetY;
    }
}
