package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws its CheckSafeView: the shadow ring, and while running the moving arc in the arc colour
 * over a halo in the highlight colour.
 */
class CheckInnerView extends View {

    final CheckSafeView parent;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CheckInnerView(CheckSafeView parent, Context context) {
        super(context);
        this.parent = parent;
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds come with the parent's first measure.
        if (parent.arcBounds == null) {
            return;
        }
        canvas.drawArc(parent.arcBounds, 0, 360, false, parent.paint);
        if (!parent.running) {
            return;
        }
        // angle swings past both ends, so the sweep holds at empty and at full for a moment.
        float sweep = Math.max(0, Math.min(360, parent.angle));
        // The halo is one dp wider on each side, which the bounds' 1 dp inset leaves room for.
        arcPaint.setStrokeWidth(parent.strokeWidth + 2 * parent.density);
        arcPaint.setColor(parent.highlightColor);
        canvas.drawArc(parent.arcBounds, parent.rotation, sweep, false, arcPaint);
        arcPaint.setStrokeWidth(parent.strokeWidth);
        arcPaint.setColor(parent.color);
        canvas.drawArc(parent.arcBounds, parent.rotation, sweep, false, arcPaint);
    }
}
