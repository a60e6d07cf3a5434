/*
 * Draws a thermometer: a fill rising from the bottom of a mask bitmap, the frame bitmap centred
 * over it, and the current reading as text. setTemp turns a Celsius reading into a fill height,
 * using count pixels per degree, and into a band colour, then asks for a redraw. onDraw only reads
 * those fields, so nothing new appears until setTemp runs. The unit flag passed to setTemp decides
 * whether the text shows the stored Celsius value or its Fahrenheit conversion.
 */
package com.quavotro.temperature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quavotro.temperature.R;
import com.quavotro.temperature.tool.ScreenUtils;

public class HomeTempView extends View{

    private static final String TAG = "HomeTempView";

    private Bitmap bitmapSrc;
    private Bitmap bitmapMask;
    private PorterDuffXfermode porterDuffXfermode;
    private Paint tempPaint;
    private Paint textPaint;

    private float tempHeight;


    private float left;
    private float top;
    private float bottom;
    private float right;

    private boolean unitFlag;

    //总高度
    private int total;
    //每度对应的高度
    private float count= 0;

    private int tempColor = 0;

    float offset = 0;
    float lastTemp = 0;

    public HomeTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor's preview init() is skipped, so no bitmaps or paints are created
        // there.
        if (!isInEditMode()) {
            init();
        }
    }



    private void init() {
        bitmapSrc = BitmapFactory.decodeResource(getResources(), R.drawable.temp_src);
        bitmapMask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);

        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(Color.RED);
        tempPaint.setStrokeWidth(2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtils.dip2px(getContext(), 20));

        total = bitmapMask.getHeight();
        // Twelve degree steps span the mask; for example, a 600 px mask gives count = 50 px per
        // degree.
        count = total / 12f;

        offset = ScreenUtils.dip2px(getContext(), 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        left = getWidth() / 2 - bitmapSrc.getWidth() / 2;
        right = getWidth() / 2 + bitmapSrc.getWidth() / 2;
        top = getHeight() / 2 - bitmapSrc.getHeight() / 2;
        bottom = getHeight() / 2 + bitmapSrc.getHeight() / 2;

        tempPaint.setColor(tempColor);

        // The layer covers only the fill rectangle, from bottom - tempHeight to bottom, so the
        // mask drawn into it is cut off above the fill line.
        int sc = canvas.saveLayer(left,
                bottom - tempHeight, right, bottom, null, Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // draw bitmap mask 蒙层
        canvas.drawBitmap(bitmapMask, left, top, tempPaint);

        // SRC_IN keeps the rectangle's colour only where the mask already has alpha, so the fill
        // takes the mask's shape. The mode is cleared right after so that the next frame draws the
        // mask normally.
        tempPaint.setXfermode(porterDuffXfermode);
        // draw temp
        canvas.drawRect(left,
                bottom - tempHeight, right, bottom, tempPaint);
        tempPaint.setXfermode(null);

        canvas.restoreToCount(sc);


        drawTemp(canvas);
        drawText(canvas);
    }

    private void drawTemp(Canvas canvas) {
        canvas.drawBitmap(bitmapSrc, left, top, null);
    }

    public float changeFunit(float num) {
        return (float) (32+num*1.8);
    }

    private void drawText(Canvas canvas) {
        String str;
        if (unitFlag) {
             str = lastTemp+"℃";
        }else {
            float F = changeFunit(lastTemp);
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            String Fstr = String.format("%.1f", F);
            str = Fstr+"°F";
        }
        Rect rect = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), rect);

        int textWidth = rect.width();
        int textHeight = rect.height();

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textDY = textHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;

        // Centred horizontally and shifted left by offset (8 dp). The baseline sits textDY below a
        // line two degree steps (count * 2) above the frame's bottom.
        canvas.drawText(str, getWidth() / 2
                        - textWidth / 2 - offset,
                bottom - count * 2 + textDY, textPaint);
    }

    public void setTemp(float temp,boolean flag) {
        Log.e(TAG, "" + temp);

        this.unitFlag = flag;

        // A repeated temperature keeps the bar and only redraws, for unitFlag's unit.
        // lastTemp starts at 0, so a first reading of 0 leaves the bar as it is.
        if (temp != lastTemp) {
            lastTemp = temp;

            float base;
            if (temp > 38) {
                base = 30.92f;
            } else {
                base = 31f;
            }

            // With count 50, a reading of 37 gives (37 - 31) * 50 = 300 px, and 39 uses base 30.92
            // to give 404 px. Anything under 35, such as 20, is held at the 35 level of 200 px,
            // and 44 gives 654 px, which the next check clamps to total.
            if (temp < 35f) {
                tempHeight = (35f - base) * count;
            } else {
                tempHeight = (temp - base) * count;
            }
            if (tempHeight > total) {
                tempHeight = total;
            }
            tempColor = getPaintColor(temp);
        }
        postInvalidate();
    }

    private int getPaintColor(float temp) {
        int paintColor = 0;
        // Each branch covers one degree. A NaN reading fails every test and returns 0, a fully
        // transparent colour.
        if (temp < 36.0F) {
            paintColor = Color.parseColor("#35B4FB");
        } else if (temp >= 36.0F && temp < 37.0F) {
            paintColor = Color.parseColor("#06c547");
        } else if (temp >= 37.0F && temp < 38.0F) {
            paintColor = Color.parseColor("#ff9b34");
        } else if (temp >= 38.0F && temp < 39.0F) {
            paintColor = Color.parseColor("#f44f0e");
        } else if (temp >= 39.0F) {
            paintColor = Color.parseColor("#F21238");
        }

        return paintColor;
    }
}
