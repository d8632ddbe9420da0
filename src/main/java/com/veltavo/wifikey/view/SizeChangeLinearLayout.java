/*
 * LinearLayout that reports its width and height to a listener after each layout pass.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeChangeLinearLayout extends LinearLayout {
	
	private SizeChangeListener sizeChangeListener;

	public SizeChangeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout, not only when the size changes, and is skipped while the height is
		// zero; after super.onLayout, b - t equals getHeight().
		if (sizeChangeListener != null && getHeight() != 0) {
			sizeChangeListener.onSizeChange(getWidth(), (b - t));
		}
	}
	
	public void setOnsizeChangeListener(SizeChangeListener listener) {
		this.sizeChangeListener = listener;
	}
}
