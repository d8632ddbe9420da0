/*
 * CheckBox subclass that only passes the inflation constructor's context and attributes through to
 * CheckBox, adding no behaviour.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox {
	private static Typeface typeface = null;

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
