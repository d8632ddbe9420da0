/*
 * Draws a fixed-size icon made of two upward-opening 85-degree pie wedges that share one centre: a
 * translucent full-size wedge behind a solid wedge whose radius scales with a 0–100 level, plus an
 * optional small glyph near the centre picked by the style. All geometry is a fraction of baseSize
 * multiplied by the display density, so the proportions hold on any screen. setLevel rebuilds the
 * wedge rectangles from the current width and height. setStyle recolours the four paints, and
 * onDraw reads both on each frame. Each setter calls invalidate, so a change shows on the next
 * draw.
 */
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

public class WifiIconView extends View {

    private Paint fillPaint, strokePaint;
    /**
     * Icon box in pixels, 72 by 56 dp until setWidth changes the width; the wedge centre sits at
     * half the width and half the height plus half a baseSize.
     */
    private float iconWidth, iconHeight;
    private Paint[] arcPaints;
    private RectF[] arcRects;
    private int iconStyle;
    /**
     * Degrees swept by both wedges, centred on 270 so they open upwards: with 85 each arc runs
     * from 227.5 to 312.5 degrees.
     */
    private float sweepAngle = 85f;
    /**
     * Size unit in dp: the full wedge radius is one baseSize and each glyph coordinate is a
     * fraction of it, multiplied by density to get pixels.
     */
    private float baseSize = 15f;
    private float density;

    public WifiIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default display's density is read once here, and every dp size below and in the
        // setters is multiplied by it.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric   = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        density = metric.density;
        iconWidth = 72f * density;
        iconHeight = 56f * density;

        arcRects = new RectF[2];
        arcPaints = new Paint[2];
        fillPaint = new Paint();
        strokePaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        arcPaints[0] = new Paint();
        arcPaints[1] = new Paint();
        arcPaints[0].setAntiAlias(true);
        arcPaints[0].setStyle(Paint.Style.FILL);
        arcPaints[1].setAntiAlias(true);
        arcPaints[1].setStyle(Paint.Style.FILL);
        // With baseSize 15 these are 3 dp for the white pass and 1.5 dp for the coloured pass
        // drawn on top of it.
        fillPaint.setStrokeWidth(baseSize / 5 * density);
        strokePaint.setStrokeWidth(baseSize / 10 * density);

        // Style 3 matches no case in setStyle, so the default green colours apply and onDraw draws
        // no glyph; level 55 makes the solid wedge 55% of the full radius.
        setStyle(3);
        setLevel(55);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Index 0 is the translucent full wedge and index 1 the solid level wedge, drawn in that
        // order so the level sits on top; useCenter true closes each arc into a pie slice.
        for (int index = 0; index < arcRects.length; index++) {
            if(arcRects[index] != null)
                canvas.drawArc(arcRects[index], 270 - sweepAngle / 2, sweepAngle, true, arcPaints[index]);
        }

        // Only styles 0, 1 and 2 draw a glyph; the wedges above are drawn for every style.
        switch (iconStyle) {
            case 1:
                // Two vertical segments on the centre line, with baseSize 15: a short one from 6
                // dp to 4.5 dp above the centre, and a longer one from 3 dp above it to 3.75 dp
                // below.
                canvas.drawLine(iconWidth / 2, iconHeight / 2 - 2 * baseSize * density / 5, iconWidth / 2, iconHeight / 2 - 3 * baseSize * density / 10, strokePaint);
                canvas.drawLine(iconWidth / 2, iconHeight / 2 - baseSize * density / 5, iconWidth / 2, iconHeight / 2 + baseSize * density / 4, strokePaint);
                break;
            case 2:
                // Each shape is drawn twice, first with the 3 dp white fillPaint and then with the
                // 1.5 dp coloured strokePaint, so the white shows as a border around the coloured
                // shape.
                RectF bodyRectWifi = new RectF(iconWidth / 2 + 13 * baseSize * density / 60 , iconHeight / 2 + baseSize * density / 5, iconWidth / 2 + 39 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 2);
                RectF arcRect = new RectF(iconWidth / 2 + 19 * baseSize * density / 60, iconHeight / 2, iconWidth / 2 + baseSize * density / 3 + 13 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 4);
                RectF chinRect = new RectF(iconWidth / 2 + 10 * baseSize * density / 60 , iconHeight / 2 + 3 * baseSize * density / 20, iconWidth / 2 + 42 * baseSize * density / 60, iconHeight / 2 + 11 * baseSize * density / 20);
                // The arc must be an outline, so the paint is switched to STROKE just for it and
                // back to FILL for the rest; strokePaint gets the same switch below and is left in
                // FILL.
                fillPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcRect, 180, 180, false, fillPaint);
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawLine(iconWidth / 2 + 19 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 10, iconWidth / 2 + 19 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 5, fillPaint);
                canvas.drawLine(iconWidth / 2 + 33 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 10, iconWidth / 2 + 33 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 5, fillPaint);
                // chinRect is larger than bodyRectWifi on every side, so once the body is drawn
                // over it a white margin remains around the body.
                canvas.drawRect(chinRect, fillPaint);

                strokePaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcRect, 180, 180, false, strokePaint);
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawLine(iconWidth / 2 + 19 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 10, iconWidth / 2 + 19 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 5, strokePaint);
                canvas.drawLine(iconWidth / 2 + 33 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 10, iconWidth / 2 + 33 * baseSize * density / 60, iconHeight / 2 + baseSize * density / 5, strokePaint);
                canvas.drawRect(bodyRectWifi, strokePaint);
                break;

            case 0:
                // Both styles are set explicitly because case 2 leaves strokePaint in FILL style.
                fillPaint.setStyle(Paint.Style.FILL);
                strokePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(iconWidth / 2 + baseSize * density / 3, iconHeight / 2 - 7 * baseSize * density / 40, iconWidth / 2 + baseSize * density / 3, iconHeight / 2 + baseSize * density / 15 + 3 * baseSize * density / 40, fillPaint);
                canvas.drawLine(iconWidth / 2 + baseSize * density / 3, iconHeight / 2 - baseSize * density / 13 + 3 * baseSize * density / 40, iconWidth / 2 + baseSize * density / 2 + baseSize * density / 20, iconHeight / 2 - baseSize * density / 13 + 3 * baseSize * density / 40, fillPaint);
                // A white disc of radius baseSize/4 (3.75 dp) lies under a coloured circle outline
                // of radius baseSize/8, centred on the vertical lines.
                canvas.drawCircle(iconWidth / 2 + baseSize * density / 3, iconHeight / 2 + 3 * baseSize * density / 8 - baseSize * density / 20, baseSize * density / 4, fillPaint);
                canvas.drawLine(iconWidth / 2 + baseSize * density / 3, iconHeight / 2 - baseSize * density / 5 + 3 * baseSize * density / 40, iconWidth / 2 + baseSize * density / 3, iconHeight / 2 + baseSize * density / 10 + 3 * baseSize * density / 40, strokePaint);
                canvas.drawLine(iconWidth / 2 + baseSize * density / 3, iconHeight / 2 - baseSize * density / 13 + 3 * baseSize * density / 40, iconWidth / 2 + baseSize * density / 2, iconHeight / 2 - baseSize * density / 13 + 3 * baseSize * density / 40, strokePaint);
                canvas.drawCircle(iconWidth / 2 + baseSize * density / 3, iconHeight / 2 + 3 * baseSize * density / 8 - baseSize * density / 20, baseSize * density / 8, strokePaint);
                break;
        }

    }

    /**
     *
     * @param level a percentage value of the range high to low in base of 100
     */
    public void setLevel(int level) {
        // The level is clamped to 0..100, so 150 becomes 100 and the level wedge then matches the
        // background wedge.
        if(level > 100)
            level = 100;
        if (level < 0)
            level = 0;
        // The full wedge is a square with half-side baseSize*density, centred half a baseSize
        // below the icon centre. At density 2 the icon is 144x112 px, the centre is (72, 71) and
        // the square runs from (42, 41) to (102, 101).
        arcRects[0] = new RectF(iconWidth / 2 - baseSize * density, iconHeight / 2 + baseSize * density / 2 - baseSize * density, iconWidth / 2 + baseSize * density, iconHeight / 2 + baseSize * density / 2 + baseSize * density);
        // Same centre, with the half-side scaled by level/100: level 55 at density 2 gives 16.5
        // px. Both rects use the current iconWidth and iconHeight, so after setWidth the wedges
        // keep their old centre until setLevel runs again.
        arcRects[1] = new RectF(iconWidth / 2 - level * baseSize * density / 100, iconHeight / 2 + baseSize * density / 2 - level * baseSize * density / 100, iconWidth / 2 + level * baseSize * density / 100, iconHeight / 2 + baseSize * density / 2 + level * baseSize * density / 100);
        invalidate();
    }

    /**
     *
     * @param style type of icon out of triple constant values (0, 1 or 2); any other value draws no icon
     */
    public void setStyle(int style) {
        iconStyle = style;

        // Defaults are set before the switch, so any style outside 0–2 gets the same colours as
        // style 0.
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(0xffA7CC32);
        // Alpha 0x40 on the full wedge and 0xff on the level wedge make the full wedge a faint
        // backdrop behind the level.
        arcPaints[0].setColor(0x40A7CC32);
        arcPaints[1].setColor(0xffA7CC32);

        switch (style) {
            case 1:
                fillPaint.setColor(Color.WHITE);
                strokePaint.setColor(0xffFFFFFF);
                arcPaints[0].setColor(0x40FAB533);
                arcPaints[1].setColor(0xffFAB533);
                break;
            case 2:
                fillPaint.setColor(Color.WHITE);
                strokePaint.setColor(0xff2E93BD);
                arcPaints[0].setColor(0x40A5A5A5);
                arcPaints[1].setColor(0xff2E93BD);
                break;
            case 0:
                fillPaint.setColor(Color.WHITE);
                strokePaint.setColor(0xffA7CC32);
                arcPaints[0].setColor(0x40A7CC32);
                arcPaints[1].setColor(0xffA7CC32);
                break;
        }
        invalidate();
    }

    /**
     * set view width in DP
     * @param width the width of the view in DP
     */
    public void setWidth(int width) {
        // Only the width changes: the height stays 56 dp and the wedge rectangles are not rebuilt.
        // Glyphs are computed in onDraw and move at once, but the wedges follow only after the
        // next setLevel call.
        iconWidth = width * density;
        invalidate();
    }
}
