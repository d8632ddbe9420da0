/*
 * Draws a step marker: a filled translucent circle in the middle of the view, with optional
 * horizontal lines running from the circle to the left and right edges. The state picks which
 * lines appear. setState mirrors left and right when the language lays out right to left.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.veltavo.wifikey.util.LanguageManager;

public class CheckIconBackView extends View {

    float density;
    private float viewWidth, viewHeight, iconDiameter;
    private int state = 2;
    Paint paint;
    private int color = 0x10000000;
    private float iconSize = 40;
    private Context context;

    public CheckIconBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        // Screens below extra-high density get a 35.5 dp circle instead of 40 dp, and the pixel
        // diameter is iconSize times density.
        if (metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH)
            iconSize = 35.5f;
        else
            iconSize = 40;

        iconDiameter = iconSize * density;

        this.context = context;
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The lines share this paint; drawLine ignores the fill style and uses the 4 dp stroke
        // width.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4 * density);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();

        if (iconDiameter == 0) {
            if (viewWidth > viewHeight)
                iconDiameter = viewHeight;
            else
                iconDiameter = viewWidth;
        }

        canvas.drawCircle(viewWidth / 2, viewHeight / 2, iconDiameter / 2, paint);

        // State -1 draws only the right-hand line, 0 both lines and 1 only the left-hand line. Any
        // other value, including the initial 2, draws just the circle.
        switch (state) {
            case -1:
                canvas.drawLine(viewWidth / 2 + iconDiameter / 2, viewHeight / 2, viewWidth, viewHeight / 2, paint);
                break;
            case 0:
                canvas.drawLine(viewWidth / 2 + iconDiameter / 2, viewHeight / 2, viewWidth, viewHeight / 2, paint);
                // falls through: state 0 draws both connector lines
            case 1:
                canvas.drawLine(0, viewHeight / 2, viewWidth / 2 - iconDiameter / 2, viewHeight / 2, paint);
                break;

            default:
                break;
        }
    }

    public void setState(int state) {
        if (!LanguageManager.isLayoutReverse(context)) {
            this.state = state;
        } else {
            // In right-to-left layouts 1 and -1 swap, so setState(1) stores -1 and draws the
            // right-hand line. 0 is kept, and any other value leaves the old state while still
            // redrawing.
            switch (state) {
                case 1:
                    this.state = -1;
                    break;
                case 0:
                    this.state = 0;
                    break;
                case -1:
                    this.state = 1;
                    break;
                default:
                    break;
            }
        }
        invalidate();
    }
}
