/*
 * Paints three concentric translucent white rings centered horizontally. Their vertical center is
 * fixed 115 dp from the top, half of a 230 dp size, instead of being taken from the view height.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class CheckBackGroundView extends View {

    private float density, size, width;
    private Paint paint;

    public CheckBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        size = 230 * density;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        paint.setStrokeWidth(32 * density);
        paint.setColor(0x15ffffff);
        // A stroke is centered on its radius, so this 32 dp ring covers radii 80 to 112 dp. The 2
        // dp line below sits at 80 dp, and the 24 dp ring spans 56 to 80 dp.
        canvas.drawCircle(width / 2, size / 2, 96 * density, paint);

        paint.setStrokeWidth(2 * density);
        paint.setColor(0x60ffffff);
        canvas.drawCircle(width / 2, size / 2, 80 * density, paint);

        paint.setStrokeWidth(24 * density);
        paint.setColor(0x40ffffff);
        canvas.drawCircle(width / 2, size / 2, 68 * density, paint);
    }

}
