/*
 * Stand-in for the hellocharts chart library (a modified copy of it, which no registry serves):
 * a plain line chart. It draws the data's bitmap, then each line's points that lie within the
 * current viewport, joined, then the labels of the axes' values within it. A horizontal drag
 * moves the current viewport within the maximum one. It neither zooms nor animates: a data
 * animation moves every point to its target at once.
 */
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float margin;
    private Viewport maximumViewport = new Viewport();
    private Viewport currentViewport = new Viewport();
    private LineChartData data;
    private float lastTouchX;

    public interface LineChartOnValueTouchListener {
        void onValueTouched(int lineIndex, int pointIndex, PointValue value);

        void onNothingTouched();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = dp(28);
    }

    public LineChartData getLineChartData() {
        return data;
    }

    /**
     * A null data stays null and nothing is drawn, where hellocharts puts generated dummy data in
     * its place.
     */
    public void setLineChartData(LineChartData data) {
        this.data = data;
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport = new Viewport(viewport);
    }

    /**
     * isAnimated is ignored, so the new viewport shows at once, where hellocharts can animate the
     * change.
     */
    public void setCurrentViewport(Viewport viewport, boolean isAnimated) {
        currentViewport = new Viewport(viewport);
        invalidate();
    }

    /** The viewports are always the ones set. */
    public void setViewportCalculationEnabled(boolean isEnabled) {
    }

    /** This chart does not zoom. */
    public void setZoomEnabled(boolean isEnabled) {
    }

    /**
     * The zoom type is ignored here, unlike hellocharts, which limits zooming to the given
     * direction.
     */
    public void setZoomType(ZoomType zoomType) {
    }

    public void startDataAnimation(long duration) {
        for (Line line : data.getLines()) {
            line.finish();
        }
        invalidate();
    }

    public void cancelDataAnimation() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Viewport v = currentViewport;
            float shift = (lastTouchX - event.getX()) / (getWidth() - margin) * (v.right - v.left);
            shift = Math.max(maximumViewport.left - v.left, Math.min(maximumViewport.right - v.right, shift));
            v.left += shift;
            v.right += shift;
            invalidate();
        }
        lastTouchX = event.getX();
        return true;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float toX(float x) {
        Viewport v = currentViewport;
        return margin + (x - v.left) / (v.right - v.left) * (getWidth() - margin);
    }

    private float toY(float y) {
        Viewport v = currentViewport;
        return (getHeight() - margin) * (1 - (y - v.bottom) / (v.top - v.bottom));
    }

    private boolean shown(float x) {
        return x >= currentViewport.left && x <= currentViewport.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a current viewport of non-zero width is set. This stub never
        // works one out from the data, as hellocharts does by default, and a width of zero would
        // also make toX divide by zero.
        if (data == null || currentViewport.right == currentViewport.left) {
            return;
        }
        if (data.getBitmap() != null) {
            canvas.drawBitmap(data.getBitmap(), null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (Line line : data.getLines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(dp(line.getStrokeWidth()));
            PointValue last = null;
            for (PointValue value : line.getValues()) {
                if (!shown(value.getX())) {
                    continue;
                }
                if (last != null) {
                    canvas.drawLine(toX(last.getX()), toY(last.getY()), toX(value.getX()), toY(value.getY()), paint);
                }
                canvas.drawCircle(toX(value.getX()), toY(value.getY()), dp(line.getPointRadius()), paint);
                last = value;
            }
        }
        Axis axisX = data.getAxisXBottom();
        if (axisX != null) {
            setTextPaint(axisX);
            for (AxisValue value : axisX.getValues()) {
                if (shown(value.getValue())) {
                    canvas.drawText(value.getLabel(), toX(value.getValue()), getHeight() - margin / 3, paint);
                }
            }
        }
        Axis axisY = data.getAxisYLeft();
        if (axisY != null) {
            setTextPaint(axisY);
            for (AxisValue value : axisY.getValues()) {
                canvas.drawText(value.getLabel(), margin / 2, toY(value.getValue()), paint);
            }
        }
    }

    private void setTextPaint(Axis axis) {
        paint.setColor(axis.getTextColor());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, axis.getTextSize(),
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
