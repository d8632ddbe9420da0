/*
 * SwipeRefreshLayout whose own touch handling is off until setRefreshAble(true); while refreshable
 * is false, the default, onTouchEvent returns false without passing the event to the parent class.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisableSwipeRefreshLayout extends SwipeRefreshLayout{

	private boolean refreshable;
	
	public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return refreshable ? super.onTouchEvent(ev) : false;
	}
	
	public void setRefreshAble(boolean refreshable) {
		this.refreshable = refreshable;
	}
}
