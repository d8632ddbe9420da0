/*
 * Draws an endless circular loading spinner. onMeasure centres two rectangles on the view: an
 * outer one of 78 dp radius and an inner one of 40 dp radius. Each onDraw paints a faint wide ring
 * and a faint 270° outer arc, then a 270° inner arc starting at angle with a sweep-gradient tail.
 * It then advances angle by 8° and calls postInvalidate, so the view redraws for as long as it is
 * drawn. Screen density, read once in the constructor, scales every size.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class LoadingProgress extends View {
    private RectF outerRect;
    private RectF innerRect;
    private SweepGradient sweepGradient;
    private Paint outerPaint;
    private Paint innerPaint;
    private float height;
    private int width;
    private float centerX;
    private float centerY;
    private float density;

    private float progressFraction;
    private int color;


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        outerPaint.setColor(0x20ffffff);
        outerPaint.setStrokeWidth(40 * density);
        // A stroke 40 dp wide on a 60 dp radius covers the band from 40 dp to 80 dp around the
        // centre.
        canvas.drawCircle(centerX, centerY, 60 * density, outerPaint);

        outerPaint.setStrokeWidth(4 * density);
        outerPaint.setColor(0x20ffffff);
        // Starting at 135° and sweeping 270° leaves a 90° gap centred at the bottom.
        canvas.drawArc(outerRect, 135, 270, false, outerPaint);

        // The start colour fades as the angle grows. For example, angle 90 gives a fraction of
        // 0.25 and an alpha of 191, and at 360 the alpha reaches 0. The gradient jumps from opaque
        // to transparent white at the fraction, which puts a sharp edge where the inner arc
        // begins.
        progressFraction = angle / 360.0f ;
        color = Color.argb((int) (255 * (1 - progressFraction)), 255, 255, 255);
        sweepGradient = new SweepGradient(width / 2, height / 2.0f,
                new int[]{
                 color, 0xffffffff,0x00ffffff, color}, new float[]{0, progressFraction, progressFraction, 1.0f});

        innerPaint.setShader(sweepGradient);

        innerPaint.setStrokeWidth(2 * density);
        canvas.drawArc(innerRect, angle, sweepAngle, false, innerPaint);

        // After 360 comes 368, which wraps to 8, so angle stays between 0 and 360.
        angle += 8;
        if (angle > 360) {
            angle = angle - 360;
        }

        postInvalidate();
    }
    int angle = 0;
    int sweepAngle = 270;
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // width is an int, so width / 2 is truncated before it becomes the float centre.
        centerX = width / 2;
        centerY = height / 2.0f;
        outerRect = new RectF(centerX - 78 * density, centerY - 78 * density, centerX + 78 * density, centerY + 78 * density);
        innerRect = new RectF(centerX - 40 * density, centerY - 40 * density, centerX + 40 * density, centerY + 40 * density);
    }

    public LoadingProgress(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The density is read once here and scales every dp value used in onMeasure and onDraw.
        density = displayMetrics.density;
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.STROKE);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);

    }
}
