/*
 * Page indicator that splits its width into pageCount equal slots and marks the slot given by
 * state with a filled triangle (type 1) or a bar (type 2); any other type draws nothing.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.veltavo.wifikey.util.LanguageManager;

public class VriangleView extends BaseView  {
	private int pageCount = 2;
	private float state;
	private boolean reversal = false;
	private int type = 1;
	public VriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF1F6597);
		paint.setStyle(Paint.Style.FILL);
		reversal = LanguageManager.isLayoutReverse(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = measuredWidth / pageCount / 2F;
		// With reversal on, slots count from the right; state is a float, so a fraction puts the
		// marker between slots.
		float slotIndex = reversal ? pageCount - state - 1 : state;
		// Example: width 400, two pages, state 1. Here width is 100 and x is 200, so the
		// triangle's apex sits at 300; reversed, slot 0 puts it at 100.
		float x = measuredWidth / pageCount * slotIndex;

		switch(type) {
			case 1:
				// triangle
				Path p = new Path();
				// The base is twice the view height wide and the apex touches the top, so the
				// triangle is as tall as the view.
				p.moveTo(measuredHeight + width + x, measuredHeight);
				p.lineTo(width - measuredHeight + x, measuredHeight);
				p.lineTo(width +x, 0);
				p.close();
				canvas.drawPath(p, paint);
				break;
			case 2:
				// arrow
				paint.setStrokeWidth(measuredHeight);
				// The stroke equals the view height and the line runs along the vertical centre,
				// so the bar fills the slot's full height and width.
				canvas.drawLine(x, measuredHeight/2F, x + 2*width, measuredHeight/2F, paint);
				break;

		}

	}

	public void setColor(int color){
		this.paint.setColor(color);
		invalidate();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		invalidate();
	}
	public void setReversal(boolean reversal){
		this.reversal = reversal;
		invalidate();
	}

	public void setState(float state) {
		this.state = state;
		invalidate();
	}

	public void setType(int type){
		this.type = type;
		invalidate();
	}

}
