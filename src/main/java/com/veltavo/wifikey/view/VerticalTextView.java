/*
 * Text view turned a quarter turn. Measuring and layout swap width and height so the parent sets
 * aside a tall box, and draw rotates the canvas so horizontally laid-out text fills that box.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;

public class VerticalTextView extends CustomTextView {
	boolean rotateClockwise;

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int gravity = getGravity();
		// Bottom vertical gravity selects counter-clockwise rotation and is changed to top
		// gravity, keeping the horizontal part; any other gravity rotates clockwise. The
		// one-argument constructor leaves the flag false.
		if (Gravity.isVertical(gravity)
				&& (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
					| Gravity.TOP);
			rotateClockwise = false;
		} else {
			rotateClockwise = true;
		}
	}

	public VerticalTextView(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		if (rotateClockwise) {
			canvas.translate(getHeight(), 0);
			canvas.rotate(90);
		} else {
			canvas.translate(0, getWidth());
			canvas.rotate(-90);
		}

		canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);

		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The text is measured with the specs swapped and the result swapped back, so 200x40 text
		// is reported as 40x200.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// The parent's 40x200 box is kept as a 200x40 frame, so getWidth and getHeight stay the
		// unrotated sizes that draw uses.
		return super.setFrame(l, t, l + (b - t), t + (r - l));
	}
}
