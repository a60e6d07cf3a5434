/*
 * Draws a battery gauge from two drawables centred in the view. The background bitmap is drawn
 * first. An offscreen layer then holds a rectangle whose width comes from setBattery, and the fill
 * bitmap is drawn onto it with SRC_IN, so fill shows only where the rectangle lies. When that
 * width is zero, the paint is tinted with a fixed colour.
 */
package com.quavotro.temperature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavotro.temperature.R;

public class BatteryView extends View {
  private Paint mPaint;
  private Bitmap bgBitmap, srcBitmap;
  private float dstWitdh, bitmapWitdh, bitmapHeight;
  private RectF dstRect = new RectF();

  public BatteryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      init(context);
    }
  }

  public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void init(Context context) {
    bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery_bg);
    srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.battery);
    bitmapHeight = bgBitmap.getHeight();
    bitmapWitdh = bgBitmap.getWidth();
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // For wrap_content (AT_MOST) each side falls back to the background bitmap's size; in edit
    // mode init never runs, so this is 0.
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
      height = (int) bitmapHeight;
    }
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
      width = (int) bitmapWitdh;
    }
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!isInEditMode()) {
      // Centres the bitmaps: a 200px view with an 80px bitmap gives left = 100 - 40 = 60;
      // getWidth() / 2 is integer division.
      float left = (getWidth() / 2 - bitmapWitdh / 2f);
      float top = (getHeight() / 2 - bitmapHeight / 2f);

      // Set only when the width is exactly 0; the same paint also draws the rectangle and the fill
      // below, so the tint reaches them too.
      mPaint.setColorFilter(dstWitdh == 0 ? new PorterDuffColorFilter(Color.parseColor("#f44f0e"), PorterDuff.Mode.SRC_IN) : null);
      canvas.drawBitmap(bgBitmap, left, top, mPaint);
      // The layer is bounded to the bitmap area, so SRC_IN blends only with the rectangle drawn
      // inside it and not with the background already on the canvas.
      int layer = canvas.saveLayer(left, top, left + bitmapWitdh, top + bitmapHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

      dstRect.set(left, top, (dstWitdh + left), bitmapHeight + top);
      canvas.drawRect(dstRect, mPaint);

      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(srcBitmap, left, top, mPaint);
      // Cleared so the next onDraw draws the background with normal blending.
      mPaint.setXfermode(null);
      canvas.restoreToCount(layer);

    }
  }

  public void setBattery(float percent) {
    // Values above 1 are capped: 0.5 with a 100px fill bitmap gives a 50px rectangle, and 1.7
    // gives 100px. postInvalidate lets callers off the UI thread trigger a redraw.
    percent = percent > 1 ? 1 : percent;
    this.dstWitdh = srcBitmap.getWidth() * percent;
    postInvalidate();
  }
}
