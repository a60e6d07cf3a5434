/*
 * A LinearLayout that rebuilds its children as five item views centred on an index, and handles
 * every touch itself. Each gesture measures its drag from the down point. Moves only preview the
 * index currentItem minus the drag in whole item heights, leaving currentItem unchanged. On
 * release, that same count plus a fling term from the final step's speed is committed through
 * setCurrentItem, and the listeners are told. validIndex is the one place where indices wrap or
 * clamp.
 */
package com.quavotro.temperature.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavotro.temperature.adapter.WheelViewAdapter;
import com.quavotro.temperature.tool.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the adapter's items around the current one, which sits between two
 * lines in the middle. Dragging moves the items under the finger, item by item; a fling, a finger
 * still moving as it lifts, goes on further in its direction. When the finger lifts the wheel
 * settles on an item and tells its scrolling listeners.
 */
public class WheelView extends LinearLayout {
    /**
     * An odd count, so one item sits in the middle with two above and two below.
     */
    private static final int VISIBLE_ITEMS = 5;
    /** A fling goes one item further for each this many dp per second. */
    private static final int FLING_STEP_DP = 500;

    /**
     * 40dp in pixels, used both as each row's height and as the unit of drag distance.
     */
    private final int itemHeight;
    private final int flingStep;
    private final Paint linePaint = new Paint();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelViewAdapter viewAdapter;
    private boolean isCyclic;
    private int currentItem;
    /**
     * The index shown in the middle slot, which differs from currentItem while a drag is under
     * way.
     */
    private int shownItem;
    /**
     * Where the current gesture began; every drag distance is measured from here, not from the
     * previous event.
     */
    private float downY;
    /**
     * The previous event's y and time, kept only to work out the release velocity.
     */
    private float lastY;
    private long lastTime;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        itemHeight = ScreenUtils.dip2px(context, 40);
        flingStep = ScreenUtils.dip2px(context, FLING_STEP_DP);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Re-checks the stored index against the new adapter and rebuilds the children.
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Switching cyclic mode changes how an out-of-range index maps, so the index is checked
        // again.
        setCurrentItem(currentItem);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = validIndex(index);
        showItems(currentItem);
    }

    /** The index a move lands on: wrapped round on a cyclic wheel, else kept within the items. */
    private int validIndex(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // An empty or missing adapter pins the index at 0.
        if (count == 0) {
            return 0;
        }
        if (isCyclic) {
            // The double modulo keeps negative results positive: with 10 items, -1 gives (-1 % 10
            // + 10) % 10 = 9.
            return (index % count + count) % count;
        }
        // Without wrapping, the index is clamped: with 10 items, -1 becomes 0 and 12 becomes 9.
        return Math.max(0, Math.min(count - 1, index));
    }

    private void showItems(int center) {
        shownItem = center;
        // Children are thrown away and created again each time the centre changes; the adapter
        // never gets a view to reuse.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = center - VISIBLE_ITEMS / 2; i <= center + VISIBLE_ITEMS / 2; i++) {
            View item = null;
            // On a non-cyclic wheel, positions past either end get empty items, so the current
            // item stays in the middle slot.
            if (count > 0 && (isCyclic || (i >= 0 && i < count))) {
                item = viewAdapter.getItem((i % count + count) % count, null, this);
            }
            if (item == null) {
                item = viewAdapter.getEmptyItem(null, this);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking every event keeps child item views from consuming the drag.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Worked out before the switch; on ACTION_DOWN it still uses the old downY, but that case
        // never reads it.
        float dy = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                lastTime = event.getEventTime();
                // Stops a scrolling parent from taking the gesture over partway through.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down (positive dy) moves toward lower indices: with itemHeight 110, a
                // dy of 250 rounds to 2, so item 5 previews item 3.
                int moved = validIndex(currentItem - Math.round(dy / itemHeight));
                if (moved != shownItem) {
                    showItems(moved);
                }
                lastY = event.getY();
                lastTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A floor of 1 ms avoids a division by zero when the release shares the last
                // move's timestamp.
                long time = Math.max(1, event.getEventTime() - lastTime);
                // Pixels per second across the final step only, not the whole gesture.
                float velocity = (event.getY() - lastY) * 1000 / time;
                // With flingStep 1375 px/s (density 2.75), a dy of 250 and a velocity of 3000 give
                // 2 + 2 = 4 items; the int cast truncates, so speeds below one step add nothing.
                int items = Math.round(dy / itemHeight) + (int) (velocity / flingStep);
                // ACTION_CANCEL is handled like a release and commits the move as well.
                setCurrentItem(currentItem - items);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to five item heights whatever the parent offers; the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The two lines frame the middle slot, from two item heights down to three.
        int top = itemHeight * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
