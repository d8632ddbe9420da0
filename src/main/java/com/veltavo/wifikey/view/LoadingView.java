/*
 * Fills the view with slanted stripes that appear to scroll sideways. Each onDraw paints
 * stripeCount + 1 parallelograms, one stripe period (2 × stripeWidth) apart, then shifts
 * scrollOffset by 8 px and wraps it after one period. init sets the stripe geometry from an 8 dp
 * width and creates a LoadingViewRefresher. The first onMeasure calls sleep(0) on that refresher
 * and fixes the stripe count.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.CommonUtils;

public class LoadingView extends BaseView {
    float offsetX = 0f;
    float stripeMidX;
    float stripeEndX;
    int stripeWidth = 5;
    float scrollOffset = 0f;
    LoadingViewRefresher animator;
    Context context;
    Paint stripePaint;
    int stripeCount;
    boolean initialized = false;

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Starting at −1 adds one stripe to the left, so the left edge stays covered while the
        // offset shifts the pattern to the right.
        for (int i = -1; i < stripeCount; i++) {
            Path stripe = new Path();
            // On a fresh Path, rMoveTo is measured from (0, 0), so it acts like an absolute move.
            // The top edge runs from offsetX to stripeMidX and the bottom edge from stripeMidX to
            // stripeEndX, which slants each stripe by one stripe width over the height.
            stripe.rMoveTo(scrollOffset + offsetX + i * 2 * stripeWidth, 0);
            stripe.lineTo(scrollOffset + stripeMidX + i * 2 * stripeWidth, 0);

            stripe.lineTo(scrollOffset + stripeEndX + i * 2 * stripeWidth, measuredHeight);
            stripe.lineTo(scrollOffset + stripeMidX + i * 2 * stripeWidth, measuredHeight);

            stripe.lineTo(scrollOffset + offsetX + i * 2 * stripeWidth, 0);
            canvas.drawPath(stripe, stripePaint);
        }

        scrollOffset += 8;
        // Example at 8 dp = 24 px: the period is 48, the offset steps through 0, 8 … 40, and
        // reaching 48 resets it to 0.
        if (scrollOffset >= stripeWidth * 2) {
            scrollOffset = 0;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure can run many times, but the refresher is started and the count fixed only
        // once, so later size changes keep the first count.
        if (!initialized) {
            initialized = true;
            animator.sleep(0);
            // Example: a width of 720 px and a stripe width of 24 give (30 + 1) / 2 = 15.5,
            // truncated to 15.
            stripeCount = (int) ((measuredWidth / stripeWidth + 1f) / 2);
        }
    }


    public LoadingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public LoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LoadingView(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        stripePaint = new Paint();
        stripePaint.setColor(context.getResources().getColor(R.color.progress_deep_green));
        stripePaint.setStyle(Paint.Style.FILL);
        // The field's initial value of 5 is replaced here by 8 dp in pixels before the mid and end
        // offsets are derived from it.
        stripeWidth = CommonUtils.dpToPx(context, 8);
        stripeMidX = offsetX + stripeWidth;
        stripeEndX = stripeMidX + stripeWidth;
        animator = new LoadingViewRefresher(this);
    }
}
