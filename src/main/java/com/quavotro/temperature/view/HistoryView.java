/*
 * Draws a temperature history chart: five coloured horizontal bands, two axes, Y labels from 40
 * down to 35, X labels for weekdays or even hours chosen by MyApplication.weekOrDaily, and one dot
 * per column whose height is rolled at random on every draw. onSizeChanged derives the grid units
 * that every draw helper reads. onDraw fills pts with the dot positions. A touch tests against
 * that array, moves the vertical marker to the hit column and requests a redraw, which rolls new
 * heights while the columns stay in place.
 */
package com.quavotro.temperature.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavotro.temperature.R;
import com.quavotro.temperature.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HistoryView extends View {

    private static final String TAG = "HistoryView";

    private Paint onePaint;
    private Paint twoPaint;
    private Paint threePaint;
    private Paint fourPaint;
    private Paint fivePaint;
    private Paint textPaint;
    private Paint Xypaint;
    private Paint Xypaint1;
    private Paint pointPaint;
    private Paint linePaint;


    private float one;
    private float two;
    private float three;
    private float four;
    private float five;

    private float MstartXWeek;
    private float MstartY;
    private float MstartXDaily;

    Canvas canvasLine;


    private Path pathOne;
    private Path pathTwo;
    private Path pathThree;
    private Path pathFour;
    private Path pathFive;

    /**
     * Y labels from top to bottom; drawYText puts label i at height MstartY * (i + 1), so 40 sits
     * on MstartY and 35 on 6 * MstartY.
     */
    private int tempInt[] = {40, 39, 38, 37, 36, 35};
    private int dailyInt[] = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22};

    private String weekString[] = {getResources().getString(R.string.date_list_mon), getResources().getString(R.string.date_list_tue),
            getResources().getString(R.string.date_list_wed), getResources().getString(R.string.date_list_thu), getResources().getString(R.string.date_list_fri),
            getResources().getString(R.string.date_list_sat), getResources().getString(R.string.date_list_sun)};

    float[] pts = null;
    float[] otherPts = null;
    /**
     * x is where onDraw draws the vertical marker; it stays 0, the left edge, until a touch hits a
     * dot.
     */
    float x;
    float y;

    /**
     * Goes through the two-argument constructor, so init() creates the paints and paths here too.
     */
    public HistoryView(Context context) {
        this(context, null);
    }


    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        onePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onePaint.setStyle(Paint.Style.FILL);
        onePaint.setColor(Color.rgb(244, 79, 14));

        twoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        twoPaint.setStyle(Paint.Style.FILL);
        twoPaint.setColor(Color.rgb(248, 161, 46));

        threePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        threePaint.setStyle(Paint.Style.FILL);
        threePaint.setColor(Color.rgb(248, 255, 37));

        fourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fourPaint.setStyle(Paint.Style.FILL);
        fourPaint.setColor(Color.rgb(124, 246, 161));

        fivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fivePaint.setStyle(Paint.Style.FILL);
        fivePaint.setColor(Color.rgb(106, 194, 232));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(30f);

        Xypaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Xypaint.setColor(Color.WHITE);
        Xypaint.setStrokeWidth(10f);
        Xypaint.setStyle(Paint.Style.STROKE);

        Xypaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        Xypaint1.setColor(Color.WHITE);
        Xypaint1.setStrokeWidth(10f);
        Xypaint1.setStyle(Paint.Style.STROKE);


        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(10f);


        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(10f);


        pathOne = new Path();
        pathTwo = new Path();
        pathThree = new Path();
        pathFour = new Path();
        pathFive = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For a 1080 by 700 view, MstartXWeek = 1080 / 8 = 135, with integer division done before
        // the float. MstartY = 100, and MstartXDaily = (1080 - 135) / 13 ≈ 72.7, which is the
        // width right of the Y axis split into 13 steps.
        MstartXWeek = this.getWidth() / 8;
        MstartY = this.getHeight() / 7;
        MstartXDaily = (this.getWidth() - MstartXWeek) / 13;

        one = MstartY * 2.5f;
        two = MstartY * 0.5f;
        three = MstartY;
        four = MstartY * 0.8f;
        five = MstartY * 0.2f;

    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null==canvasLine) {

            canvasLine=canvas;
        }

        // The helpers paint in this order, so the bands cover the axes and labels wherever they
        // overlap, while the dots and the marker, drawn last, stay on top.
        drawXLine(canvas);
        drawYLine(canvas);
        drawYText(canvas);
        drawXtext(canvas);
        drawColorItem(canvas);
        drawPoint(canvas);
        canvas.drawLine(x,0,x,this.getHeight(),linePaint);
    }

    private void drawPoint(Canvas canvas) {

        // A new Random on each draw, so every redraw, including one triggered by a touch, gives
        // new heights. n runs from 1 to 4, which places a dot between the 40 label (n = 1) and the
        // 37 label (n = 4).
        Random ran = new Random();
        List<PointF> listPointTem = new ArrayList<>();

        if (!MyApplication.weekOrDaily) {
            //星期
            pts = new float[14];
            otherPts = new float[12];
            // Week mode has seven columns at MstartXWeek * (i + 1) + 25, which is 160 to 970 for
            // MstartXWeek 135. pts keeps each dot, and otherPts keeps the axis tick of every
            // column but the first, 6 points in 12 floats.
            for (int i = 0; i < 7; i++) {
                int n = ran.nextInt(4) + 1;
                canvas.drawPoint(MstartXWeek * (i + 1) + 25, this.getHeight() - MstartY, pointPaint);
                pts[i * 2] = MstartXWeek * (i + 1) + 25;
                pts[i * 2 + 1] = MstartY * n;

                canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], 10, pointPaint);

                if (i > 0) {
                    otherPts[(i - 1) * 2] = MstartXWeek * (i + 1) + 25;
                    otherPts[(i - 1) * 2 + 1] = this.getHeight() - MstartY;
                }
            }
        } else {
            //时
            pts = new float[48];
            otherPts = new float[46];
            // Hourly mode has 24 columns half an MstartXDaily apart, at MstartXWeek + MstartXDaily
            // * (j + 2) / 2. Even column 2i therefore lands on the x of hour label i; with 135 and
            // 72.7, column 0 and label "0" are both at about 207.7.
            for (int i = 0; i < 24; i++) {
                int n = ran.nextInt(4) + 1;
                canvas.drawPoint(MstartXWeek + MstartXDaily / 2 + MstartXDaily * (i + 1) / 2, this.getHeight() - MstartY, pointPaint);
                pts[i * 2] = MstartXWeek + MstartXDaily / 2 + MstartXDaily * (i + 1) / 2;
                pts[i * 2 + 1] = MstartY * n;

                canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], 10, pointPaint);

                if (i > 0) {
                    otherPts[(i - 1) * 2] = MstartXWeek + MstartXDaily / 2 + MstartXDaily * (i + 1) / 2;
                    otherPts[(i - 1) * 2 + 1] = this.getHeight() - MstartY;
                }
            }
        }

        // Each point is joined to the next one, so each line runs unbroken through its points.
        for (float[] line : new float[][]{pts, otherPts}) {
            // Steps two floats at a time, joining (i - 2, i - 1) to (i, i + 1). 14 floats give 6
            // segments for 7 dots, and 12 floats give 5 axis segments.
            for (int i = 2; i + 1 < line.length; i += 2) {
                canvas.drawLine(line[i - 2], line[i - 1], line[i], line[i + 1], linePaint);
            }
        }

    }

    private void drawColorItem(Canvas canvas) {
        // Bands run from the Y axis to the right edge, with edges at 1, 1.2, 2, 3, 3.5 and 6 times
        // MstartY. For a height of 700 the top band spans 100 to 120 px and the bottom one 350 to
        // 600 px, which is where the X axis lies.
        pathOne.moveTo(MstartXWeek, MstartY);
        pathOne.lineTo(this.getWidth(), MstartY);
        pathOne.lineTo(this.getWidth(), MstartY * 1.2f);
        pathOne.lineTo(MstartXWeek, MstartY * 1.2f);
        pathOne.close();
        canvas.drawPath(pathOne, onePaint);

        pathTwo.moveTo(MstartXWeek, MstartY * 2f);
        pathTwo.lineTo(this.getWidth(), MstartY * 2f);
        pathTwo.lineTo(this.getWidth(), MstartY * 1.2f);
        pathTwo.lineTo(MstartXWeek, MstartY * 1.2f);
        pathTwo.close();
        canvas.drawPath(pathTwo, twoPaint);

        pathThree.moveTo(MstartXWeek, MstartY * 3f);
        pathThree.lineTo(this.getWidth(), MstartY * 3f);
        pathThree.lineTo(this.getWidth(), MstartY * 2f);
        pathThree.lineTo(MstartXWeek, MstartY * 2f);
        pathThree.close();
        canvas.drawPath(pathThree, threePaint);

        pathFour.moveTo(MstartXWeek, MstartY * 3.5f);
        pathFour.lineTo(this.getWidth(), MstartY * 3.5f);
        pathFour.lineTo(this.getWidth(), MstartY * 3f);
        pathFour.lineTo(MstartXWeek, MstartY * 3f);
        pathFour.close();
        canvas.drawPath(pathFour, fourPaint);

        pathFive.moveTo(MstartXWeek, MstartY * 6f);
        pathFive.lineTo(this.getWidth(), MstartY * 6f);
        pathFive.lineTo(this.getWidth(), MstartY * 3.5f);
        pathFive.lineTo(MstartXWeek, MstartY * 3.5f);
        pathFive.close();
        canvas.drawPath(pathFive, fivePaint);
    }


    private void drawYLine(Canvas canvas) {
        canvas.drawLine(0 + this.MstartXWeek, this.getHeight() - this.MstartY, 0 + this.MstartXWeek, 0, Xypaint);
    }

    private void drawXLine(Canvas canvas) {
        canvas.drawLine(this.getWidth(), this.getHeight() - this.MstartY, 0 + this.MstartXWeek, this.getHeight() - this.MstartY, Xypaint1);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture's
        // MOVE events coming to this view, so dragging keeps moving the marker.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkTouch(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_MOVE:

                checkTouch(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:

                break;


            default:
                break;
        }
        return true;
    }

    /**
     * Checks pts as the last drawPoint filled it, in column order, and acts only on the first dot
     * hit, so the marker always lands on a column's x.
     */
    private void checkTouch(float x, float y) {

        Log.i(TAG, "checkTouch: touch"+x+" "+y);

        for (int i =0;i<pts.length/2;i++) {

            Log.i(TAG, "checkTouch: "+pts[i*2]+" "+pts[i*2+1]);
            if (isInArea(pts[i*2], pts[i*2+1], x, y, 10)) {

                // move the vertical marker line to the touched point
                this.x = pts[i * 2];
                postInvalidate();

                break;
            }


        }
    }

    private void drawPointLine(float ptx) {
    }

    private void drawYText(Canvas canvas) {
        for (int i = 0; i < 6; i++) {
            canvas.drawText("" + tempInt[i], this.MstartXDaily - 10, this.MstartY * (i + 1), textPaint);
        }

    }

    private void drawXtext(Canvas canvas) {
        if (!MyApplication.weekOrDaily) {
            for (int i = 0; i < 7; i++) {
                // Each weekday label starts 15 px left of its column's dot (offset 10 against 25)
                // and 30 px below the X axis.
                canvas.drawText(weekString[i], MstartXWeek * (i + 1) + 10, this.getHeight() - this.MstartY + 30, textPaint);
            }
        } else {
            for (int i = 0; i < 12; i++) {
                canvas.drawText(dailyInt[i] + "", MstartXDaily * i + MstartXDaily + MstartXWeek, this.getHeight() - this.MstartY + 30, textPaint);
            }
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both spec sizes as given, whatever the mode, and adds the vertical padding to the
        // height. For example, a height of 600 with 20 px of top and bottom padding measures 640.
        int PaddingY = this.getPaddingBottom() + this.getPaddingTop();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        heightSize += PaddingY;
        this.setMeasuredDimension(widthSize, heightSize);
    }


    /**
     * Compares squared distances, so no square root is taken. The limit 2 * raduis² counts a touch
     * within raduis * √2 of the centre as a hit, about 14.1 px for 10: a touch 12 px right and 5
     * px below gives 144 + 25 = 169 ≤ 200, which is a hit.
     */
    private boolean isInArea(float circleX, float circleY, float x, float y, float raduis) {
        double distance = Math.pow(x - circleX, 2) + Math.pow(y - circleY, 2);
        double minDistance = Math.pow(raduis, 2) * 2;
        return distance <= minDistance;
    }



    public void drawNewBitmap() {
        // Only schedules onDraw, which rereads MyApplication.weekOrDaily and rolls new dot
        // heights.
        invalidate();
    }
}
