/*
 * Draws a circular progress ring whose colour depends on the progress band. setProgess turns
 * progress out of maxProgress (100) into sweep degrees and picks fontColor, using either a fixed
 * colour or one of two ColorGradients over 25-unit blend zones. onDraw draws the full track and
 * then the progress arc starting at 90°, and it re-reads the measured size itself. The constructor
 * reads the track colour attribute, derives the thresholds and starts at 55.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;
import com.veltavo.wifikey.util.ColorGradient;

public class ProcessInfoCircleProgressBar extends BaseView {

    private int fontColor;
    private float radius;
    private float sweepDegrees;
    private float maxProgress = 100;
    private int trackColor = 0x40ffffff;
    float strokeScale = 1f;
    private int lowColor = 0xffa9f440;
    ColorGradient midGradient;
    ColorGradient highGradient;
    float midThreshold;
    float highThreshold;
    float lowBlendStart;
    float gradientSpan;
    float highBlendStart;
    private float baseStroke;


    @Override
    protected void onDraw(final Canvas canvas) {
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        float shortSide = measuredHeight > measuredWidth ? measuredWidth
                : measuredHeight;
        // Despite its name, radius is the side of the square arc bounds: the shorter side minus
        // one stroke, so the centred stroke stays inside the view.
        radius = shortSide - baseStroke;
        // Example: a 200 × 300 view with an 18 px stroke gives a side of 182 and bounds from (9,
        // 59) to (191, 241).
        RectF rect = new RectF((measuredWidth - radius) / 2.0f, (measuredHeight - radius) / 2.0f,
                (measuredWidth + radius) / 2.0f, (measuredHeight + radius) / 2.0f);

        paint.setStrokeWidth(baseStroke * strokeScale);
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        // The track is a full circle; starting it at 180° does not change the result.
        canvas.drawArc(rect, 180, 360, false, paint);

        paint.setStrokeWidth(baseStroke);
        paint.setColor(fontColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rect, 90, sweepDegrees, false,
                paint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float shortSide = measuredHeight > measuredWidth ? measuredWidth
                : measuredHeight;
        radius = shortSide - baseStroke;
    }

    public ProcessInfoCircleProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ProcessInfoProgressBar);
        trackColor = typedArray.getColor(R.styleable.ProcessInfoProgressBar_piTrackColor, 0x40ffffff);
        typedArray.recycle();
        // With maxProgress 100, the blend span is 25, the mid threshold 60 and its blend start 35,
        // and the high threshold 90 and its blend start 65.
        gradientSpan = maxProgress * 0.25f;
        midThreshold = maxProgress * 0.60f;
        lowBlendStart = midThreshold - gradientSpan;
        highThreshold = maxProgress * 0.90f;
        highBlendStart = highThreshold - gradientSpan;
        // Each gradient starts at the RGB of the colour used just below its zone and ends at the
        // RGB of the colour used just above it, so the colour changes without a jump.
        midGradient = new ColorGradient(169, 244, 64, 254, 230, 49);
        highGradient = new ColorGradient(254, 230, 49, 248, 100, 88);
        baseStroke = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        setProgess(55);
    }

    public void setProgess(final float progress) {
        // Example: progress 55 sweeps 198°.
        sweepDegrees = (progress / maxProgress) * 360.0f;
        if (progress < lowBlendStart) {
            fontColor = lowColor;
        } else if (progress < midThreshold) {
            // The blend factor rises from 0 at the start of the zone toward 1 at the threshold.
            // For example, progress 50 gives 1 − 10 / 25 = 0.6.
            float alpha = 1f - (midThreshold - progress) / gradientSpan;
            fontColor = midGradient.getEvaluatorColor(alpha);
        } else if (progress < highBlendStart) {
            fontColor = 0xfffee631;
        } else if (progress < highThreshold) {
            float alpha = 1f - (highThreshold - progress) / gradientSpan;
            fontColor = highGradient.getEvaluatorColor(alpha);
        } else {
            fontColor = 0xfff86458;
        }
        invalidate();
    }

    /**
     * Exposes the current band colour so that other views can match it.
     */
    public int getFontColor() {
        return fontColor;
    }
}
