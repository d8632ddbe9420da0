/*
 * TextView that, through init from each constructor, applies a bundled font asset unless the
 * locale's language code contains ru, keeping the system typeface for those locales.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
	/**
	 * Loaded once on first need and reused by all instances and by CustomButton.
	 */
	public static Typeface typeface = null;

	public CustomTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context){
		if(!getResources().getConfiguration().locale.getLanguage().contains("ru")){
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), "product-sans.ttf");
			}
			setTypeface(typeface);
		}
	}
}
