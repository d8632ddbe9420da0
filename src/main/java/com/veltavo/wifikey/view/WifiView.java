package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Draws count concentric arcs, from 230 through 310 degrees, centred straight up. The innermost
 * state arcs get fillColor.
 */
public class WifiView extends View {

    private int backColor = Color.GRAY;
    private int fillColor = Color.GREEN;
    private int state = 0;
    RectF rects[];
    private float viewWidth;
    private float viewHeight;
    /**
     * Used as the sweep angle in degrees.
     */
    private final int ringSize = 80;
    private int count = 4;
    Paint paint;

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric   = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);

        rects = new RectF[count];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is read once from layout and then kept. The height is forced equal so the arcs
        // are circular.
        if(viewWidth == 0) {
            viewWidth = getWidth();
        }
        viewHeight = viewWidth;

        for (int index = 0; index < count; index++) {
            // Ring i is inset by i*w/(2*count). Width 200 with count 4 gives steps of 25 plus an
            // extra 6.25 (half the 12.5 stroke), so ring 0 spans 6.25..193.75. The last ring spans
            // 75..125 with no extra inset.
            if( index != count - 1)
                rects[index] = new RectF(viewWidth * index / (count * 2f) + (viewWidth/count / 8f), viewHeight * index  / (count * 2f) + (viewWidth/count / 8f), viewWidth * (count * 2 - index)  / (count * 2f) - (viewWidth/count / 8f), viewHeight * (count * 2 - index)  / (count * 2f) - (viewWidth/count / 8f));
            else
                rects[index] = new RectF(viewWidth * index  / (count * 2f), viewHeight * index  / (count * 2f), viewWidth * (count * 2 - index)  / (count * 2f), viewHeight * (count * 2 - index)  / (count * 2f));

            paint.setStrokeWidth((viewWidth/count) / 4);
        }

        // A state outside 0..count matches no j, and nothing is drawn.
        for (int j = 0; j <= count; j++) {
            if(j == state) {
                for (int i = 0; i < count; i++) {

                    boolean isFill = false;

                    // The innermost ring is a filled pie, not a stroked arc.
                    if( i == count - 1) {
                        paint.setStyle(Paint.Style.FILL);
                        isFill = true;
                    }else
                        paint.setStyle(Paint.Style.STROKE);

                    // For count 4 and state 2, rings 2 and 3 get fillColor. State 0 colours none
                    // and state count colours all.
                    if( i > count - j - 1)
                        paint.setColor(fillColor);
                    else
                        paint.setColor(backColor);

                    canvas.drawArc(rects[i], 230, ringSize,isFill, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth() is 0 before the first layout, so viewWidth may stay 0 here and be read later
        // in onDraw.
        if(viewWidth == 0) {
            viewWidth = getWidth();
        }
        viewHeight= viewWidth;

        for (int index = 0; index < count; index++) {
            if( index != count - 1)
                rects[index] = new RectF(viewWidth  * index / (count * 2f) + (viewWidth/count / 8f), viewHeight * index  / (count * 2f) + (viewWidth/count / 8f), viewWidth * (count * 2 - index)  / (count * 2f) - (viewWidth/count / 8f), viewHeight * (count * 2 - index)  / (count * 2f) - (viewWidth/count / 8f));
            else
                rects[index] = new RectF(viewWidth * index / (count * 2f), viewHeight * index / (count * 2f), viewWidth * (count * 2 - index) / (count * 2f), viewHeight * (count * 2 - index) / (count * 2f));

            paint.setStrokeWidth((viewWidth/count) / 4);
        }
    }


	/**
     * set background Color of view for inactive part of it
     * @param backColor accept the android color hex code for given parameter
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    /**
     * set back ground Color of view for active part of it
     * @param fillColor accept the android color hex code for given parameter
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    /**
     * set the number of rings in the wifi view
     * @param num set number of rings
     */
    public void setNUMBER(int num) {
        // A smaller count keeps the larger array, and only the first count entries are used. The
        // change shows on the next draw.
        this.count = num;
        // make room for the extra rings
        if (num > rects.length)
            rects = new RectF[num];
    }

    /**
     * set the level of wifi view that the higher the state
     * the fuller the level
     * @param state level of wifi view
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }
}
