/*
 * Button that uses a bundled font asset except when the locale's language code contains ru.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button{

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context){
		if(!getResources().getConfiguration().locale.getLanguage().contains("ru")){
			// Shares CustomTextView's static typeface, loading it only if neither widget has
			// loaded it yet.
			if (CustomTextView.typeface == null) {
				CustomTextView.typeface = Typeface.createFromAsset(context.getAssets(), "product-sans.ttf");
			}
			setTypeface(CustomTextView.typeface);
		}
	}
}
