/*
 * A linear layout whose key-event dispatch can be taken over by a listener. While a listener is
 * set, every key event goes to it and its return value is reported as the result. With none set,
 * the normal dispatch runs.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class AdLayout extends LinearLayout {
    private KeyEventListener dispatchKeyListener;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchKeyListener != null ? dispatchKeyListener.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    public KeyEventListener getDispatchKeyEventListener() {
        return dispatchKeyListener;
    }

    public void setDispatchKeyEventListener(KeyEventListener dispatchKeyListener) {
        this.dispatchKeyListener = dispatchKeyListener;
    }
}
