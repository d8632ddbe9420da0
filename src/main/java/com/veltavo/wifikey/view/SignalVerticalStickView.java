/*
 * Fills the view with a vertical capsule: a half-disc on top, a rectangle in the middle and a
 * half-disc at the bottom, all drawn with the one anti-aliased paint.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SignalVerticalStickView extends View {
	private float height;
	private float width;
	Paint paint;

	public SignalVerticalStickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = this.getWidth();
		int circle = (int) (width / 2);
		// The width is rounded down to an even number so the radius is a whole pixel; a width of
		// 11 is drawn as 10 with radius 5.
		width = circle * 2;
		height = this.getHeight();
		if (height < width) {
			// In a view shorter than it is wide, the two half-discs meet as one full circle and no
			// rectangle is drawn.
			height = width;
		}

		int reactLength = (int) (height - width);

		RectF rectf = new RectF(0, 0, width, width);

		canvas.drawArc(rectf, 180, 180, true, paint);
		if(reactLength>0) {
			Rect rect = new Rect(0, circle, (int)width, (int)(height-circle));
			canvas.drawRect(rect, paint);			
		}
			
		rectf.set(0, height - width, width, height);
		canvas.drawArc(rectf, 0, 180, true, paint);

	}

}
