/*
 * A frame layout base that gives subclasses the screen density, an anti-aliased white Paint and
 * the size from the last measure pass. Density is read from the default display's metrics at
 * construction. onMeasure copies the measured width and height into float fields after the
 * superclass measures, so those fields hold 0 until the first measure.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BaseLayout extends FrameLayout {
    protected Paint paint;
    protected float measuredHeight;
    protected float measuredWidth;
    protected float density;

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public BaseLayout(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

}
