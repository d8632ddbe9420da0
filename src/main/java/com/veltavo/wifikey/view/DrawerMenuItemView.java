/*
 * Builds a drawer menu row in code: a horizontal layout holding an icon glyph view and a title,
 * both vertically centered and colored by state selectors. Every constructor runs initView; when
 * inflated from XML the label, icon character and icon size come from the menuLabel attributes.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;
import com.veltavo.wifikey.util.DisplayUtils2;

public class DrawerMenuItemView extends LinearLayout {

	private FontIconView iconView;
	private TextView titleView;

	public DrawerMenuItemView(Context context) {
		super(context);
		initView(context, null);
	}

	public DrawerMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public DrawerMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The 24dp dimension in pixels, used as the row's left inset and the title's side padding.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dp24);
		setPadding(padding, 0, 0, 0);

		Resources res = getResources();

		LayoutParams params = null;
		// The cast picks the FontIconView(Context, String) constructor over the AttributeSet one;
		// a null name loads the default icon font.
		iconView = new FontIconView(context, (String) null);
		ColorStateList iconColor = res.getColorStateList(R.color.selector_drawer_menu_icon);
		iconView.setTextColor(iconColor);
		iconView.setGravity(Gravity.CENTER_VERTICAL);
		params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(iconView, params);

		titleView = new TextView(context);
		ColorStateList textColor = res.getColorStateList(R.color.selector_drawer_menu_txt);
		titleView.setTextColor(textColor);
		titleView.setPadding(padding, 0, padding, 0);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// Pixel size applied with COMPLEX_UNIT_PX so the already scaled dimension is not scaled
		// twice.
		float fontSize = res.getDimensionPixelSize(R.dimen.sp16);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(titleView, params);

		// Without attributes, as from the Context-only constructor, the title and icon stay empty.
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, StyleableAttrs.DrawerMenuItemView, 0, 0);
			try {
				String title = arr.getString(R.styleable.DrawerMenuItemView_menuLabel);
				titleView.setText(title);
				float iconSize = arr.getDimensionPixelSize(R.styleable.DrawerMenuItemView_menuLabelIconSize, 0);
				// An explicit size is converted by DisplayUtils2.px2sp and passed to the
				// one-argument setTextSize, which takes sp; otherwise the sp24 dimension is used
				// in pixels.
				if (iconSize > 0) {
					iconView.setTextSize(DisplayUtils2.px2sp(context, iconSize));
				} else {
					int defFontSize = res.getDimensionPixelSize(R.dimen.sp24);
					iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defFontSize);
				}
				String iconChar = arr.getString(R.styleable.DrawerMenuItemView_menuLabelIcon);
				iconView.setText(iconChar);
			} finally {
				// The TypedArray is recycled even if reading fails.
				arr.recycle();
			}
		}
	}

}
