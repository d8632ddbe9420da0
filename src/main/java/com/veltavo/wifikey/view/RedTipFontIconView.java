/*
 * An icon view that can draw a small badge near its top-right corner. The badge is a white circle
 * of 5 dp radius with a red circle of 4 dp radius on top, which leaves a 1 dp white rim. Its
 * centre sits at (width − offsetX dp, offsetY dp), and setShowRedTip toggles it and can also move
 * it. Both overloads call invalidate so the change is redrawn at once.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RedTipFontIconView extends FontIconView {
    private float density;
    Paint paint;
    private boolean showBadge;

    public void setShowRedTip(boolean tip, int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.showRedTip = tip;
        invalidate();
    }

    /**
     * This overload keeps the offsets from the previous call, or the defaults of 10 and 15.
     */
    public void setShowRedTip(boolean tip) {
        this.showRedTip = tip;
        invalidate();
    }

    private boolean showRedTip = false;
    int offsetX = 10;
    int offsetY = 15;

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (showRedTip) {
            paint.setColor(0xffffffff);
            // Example at density 2 with the default offsets: the centre is at (width − 20, 30) and
            // the radii are 10 px and 8 px.
            canvas.drawCircle(getWidth() - offsetX * density, offsetY * density, 5 * density, paint);
        }
        if (showRedTip) {
            paint.setColor(0xffff0000);
            canvas.drawCircle(getWidth() - offsetX * density, offsetY * density, 4 * density, paint);
        }
    }

    public RedTipFontIconView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The density is read once here to turn the dp offsets and radii into pixels.
        density = displayMetrics.density;
        paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }
}
