/*
 * A ViewPager whose swiping can be switched off with setScrollAble. While swiping is off, every
 * touch event except ACTION_UP is neither intercepted nor handled, but ACTION_UP still reaches the
 * pager. An exception thrown by the pager's intercept logic is caught and treated as not
 * intercepting.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotScrollViewPager extends ViewPager {

    private boolean scrollable = true;

    public NotScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollable || (event.getAction() == MotionEvent.ACTION_UP)) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable && event.getAction() != MotionEvent.ACTION_UP)
            return false;
        return super.onTouchEvent(event);
    }

    public void setScrollAble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
