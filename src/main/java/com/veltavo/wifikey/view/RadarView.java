/*
 * Draws a radar display: a white disc, crosshair lines, three rings, a line at angle degrees and a
 * filled sweep-gradient circle drawn through rotationMatrix. Nothing has a size until start sets
 * width and height, applies centred LinearLayout params, builds the sweep shader and creates a
 * RadarViewRefresher that it calls with sleep(0). stop only sets the stopped flag, and start
 * clears it. This class never changes angle or rotationMatrix itself; both are only read in
 * onDraw.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.veltavo.wifikey.R;

public class RadarView extends View {
    float width;
    float height;
    /**
     * Comments on the paints: grid lines, background disc, sweep sector and the rotating radar
     * line.
     */
    Paint gridPaint = new Paint(); // 雷达网格的画笔
    Paint backgroundPaint = new Paint(); // 雷达背景的画笔
    Paint sweepPaint = new Paint(); // 扇区的画笔
    Paint radarLinePaint = new Paint(); // 雷达线的画笔
    Shader sweepShader;
    Matrix rotationMatrix = new Matrix();
    Context context;
    int angle = 0;
    boolean stopped = false;
    RadarViewRefresher spinner;

    private void init() {
        gridPaint.setStrokeWidth(1);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xff888888);
        radarLinePaint.setStrokeWidth(2);
        radarLinePaint.setAntiAlias(true);
        radarLinePaint.setStyle(Paint.Style.STROKE);
        radarLinePaint.setColor(context.getResources().getColor(R.color.background));
        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(5);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // 画雷达背景
        canvas.drawCircle(width / 2 - 2, height / 2 - 2, height / 2 - 2, backgroundPaint);

        // 画雷达网格的线
        // 竖线
        canvas.drawLine(width / 2 - 2, 0, width / 2 - 2, height, gridPaint);
        // 横线
        canvas.drawLine(0, height / 2, width, height / 2, gridPaint);

        // Draw the rotating line
        float endX = (float) (width / 2 + ((width / 2) * Math.cos(2 * Math.PI * (angle / 360f))));
        float endY = (float) (height / 2 + ((height / 2) * Math.sin(2 * Math.PI * (angle / 360f))));
        canvas.drawLine(width / 2, height / 2, endX, endY, radarLinePaint);

        // Draw the rings
        canvas.drawCircle(width / 2, height / 2, width / 6, gridPaint);
        canvas.drawCircle(width / 2, height / 2, width / 3, gridPaint);
        canvas.drawCircle(width / 2, height / 2, width / 2 - 2, gridPaint);

        // Apply the rotation matrix
        canvas.concat(rotationMatrix);

        // Draw the sweep
        canvas.drawCircle(width / 2, height / 2, height / 2, sweepPaint);
    }

    public void start(int height, int width) {
        stopped = false;
        this.height = height;
        this.width = width;

        // The view sizes itself through LinearLayout params, centred, which its parent is expected
        // to accept.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        // The sizes are ints here, so the gradient centre is truncated. The gradient runs around
        // the centre from transparent to the background colour.
        sweepShader = new SweepGradient(width / 2, height / 2, 0x00000000, context.getResources().getColor(R.color.background));
        sweepPaint.setShader(sweepShader);
        sweepPaint.setAntiAlias(true);

        spinner = new RadarViewRefresher(this);
        spinner.sleep(0);
    }

    public void stop() {
        stopped = true;
    }

    public RadarView(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RadarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public RadarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
}
