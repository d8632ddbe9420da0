/*
 * A plain View base with the same density, white anti-aliased Paint and cached size as the layout
 * base, read from the default display at construction.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class BaseView extends View {
    protected Paint paint;
    protected float measuredWidth;
    protected float measuredHeight;
    protected float density;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public BaseView(Context context) {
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
        // Stores the sizes carried by the parent's measure specs, not getMeasuredWidth and
        // getMeasuredHeight. The fields therefore hold what the parent offered even if the
        // superclass settled on another size.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

}
