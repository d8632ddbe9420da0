/*
 * FrameLayout that measures and draws as its parent class does, and keeps its last measured width
 * and a visibility flag in fields.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShieldView extends FrameLayout{
	private float measuredWidth;
	private boolean visible;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Read after super.onMeasure, because that call sets the measured width.
		measuredWidth = this.getMeasuredWidth();
		
	}
	public void setVisible(boolean visible){
		// Only stores the flag; the View's own visibility does not change.
		this.visible=visible;
	}

	public ShieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
