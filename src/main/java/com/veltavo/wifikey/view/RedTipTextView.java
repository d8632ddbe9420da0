/*
 * Text view that can paint a small red dot in its top-right corner, over the text; setShowRedTip
 * turns the dot on or off and redraws.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RedTipTextView extends CustomTextView {
	private boolean showRedTip = false;
	Paint paint;
	private float density;
	public RedTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixels per dp, read once at construction; every dot offset below is multiplied by it.
        density = dm.density;
        
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showRedTip) {
			paint.setColor(Color.RED);
			// The centre sits 5dp in from the right and top edges with a 4dp radius, so the dot
			// covers 1dp to 9dp in from each edge; at density 2 it is drawn at (width - 10, 10)
			// with radius 8.
			canvas.drawCircle(getWidth() - 5 * density, 5 * density, 4 * density, paint);
		}
	}

	public void setShowRedTip(boolean showRedTip) {
		this.showRedTip = showRedTip;
		invalidate();
	}

}
