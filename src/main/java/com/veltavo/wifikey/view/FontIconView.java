/*
 * TextView that draws icon glyphs from a font asset named <name>.ttf, falling back to a default
 * name when none is given, and can render such a glyph to a Bitmap. toBitmap builds a throwaway
 * FontIconView, renders it with viewToBitmap, and caches the result in a static map shared by all
 * callers.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.StyleableAttrs;

import java.util.HashMap;
import java.util.Map;

public class FontIconView extends TextView {
	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	public FontIconView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		TypedArray arr = ctx.obtainStyledAttributes(attrs, StyleableAttrs.FontIconView, 0, 0);
		try {
			// Index 0 of the StyleableAttrs.FontIconView set holds the font name; an absent
			// attribute gives null.
			String typefaceName = arr.getString(0);
			setIconFont(ctx, typefaceName);
		} finally {
			arr.recycle();
		}
	}

	public FontIconView(Context context) {
		super(context);
		setIconFont(context, "icomoon");
	}

	public FontIconView(Context context, String typefaceName) {
		super(context);
		setIconFont(context, typefaceName);
	}

	private void setIconFont(Context ctx, String typefaceName) {
		if (typefaceName == null) {
			typefaceName = "icomoon";
		}
		Typeface tf = Typeface.createFromAsset(ctx.getAssets(), typefaceName + ".ttf");
		this.setTypeface(tf);
	}

	/**
	 * Synchronized because the static cache is a plain HashMap. The key joins font name, glyph,
	 * size and color with @, as in icons@A@24@-16777216; a null name gives a key starting with
	 * null though it draws with the default font.
	 */
	public synchronized static Bitmap toBitmap(Context ctx, String typefaceName, String iconChar, int textSize, int textColor) {
		StringBuilder keyBuilder = new StringBuilder(16);
		keyBuilder.append(typefaceName);
		keyBuilder.append("@").append(iconChar);
		keyBuilder.append("@").append(textSize);
		keyBuilder.append("@").append(textColor);
		String cacheKey = keyBuilder.toString();
		Bitmap iconBitmap = bitmapCache.get(cacheKey);
		if (iconBitmap == null) {
			FontIconView iconView = new FontIconView(ctx, typefaceName);
			iconView.setText(iconChar);
			// The one-argument setTextSize reads textSize as sp.
			iconView.setTextSize(textSize);
			iconView.setTextColor(textColor);
			iconBitmap = viewToBitmap(iconView);
			bitmapCache.put(cacheKey, iconBitmap);
		}
		return iconBitmap;
	}

	/**
	 * Measures with no size limit, lays out at the measured size and draws into an ARGB_4444
	 * bitmap; Bitmap.createBitmap rejects a zero width or height.
	 */
	public static Bitmap viewToBitmap(View v) {
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(width, height);
		width = v.getMeasuredWidth();
		height = v.getMeasuredHeight();
		v.requestLayout();
		v.layout(0, 0, width, height);
		Bitmap imgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas cvs = new Canvas(imgBitmap);
		v.draw(cvs);
		return imgBitmap;
	}
	
	/**
	 * The bitmap and layout always use w and h; the measure specs are UNSPECIFIED, so the view may
	 * measure to a different size.
	 */
	public static Bitmap viewToBitmap(View v, int w, int h) {
		int width = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.UNSPECIFIED);
		v.measure(width, height);
		v.requestLayout();
		v.layout(0, 0, w, h);
		Bitmap imgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas cvs = new Canvas(imgBitmap);
		v.draw(cvs);
		return imgBitmap;
	}
}
