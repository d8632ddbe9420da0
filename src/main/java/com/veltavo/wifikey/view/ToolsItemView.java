/*
 * Tool item built from an inflated layout holding a font icon, a name and a highlight image. A
 * see-through overlay with a selector background is laid over the item root so that press states
 * show across the whole item. XML attributes set the name's text, colour, size and top margin and
 * the icon's glyph, size and background. Dimension resources fill in for a missing size or margin.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;
import com.veltavo.wifikey.util.DisplayUtils2;

public class ToolsItemView extends RelativeLayout {
	private TextView nameView;// 名称
	private FontIconView fontIcon;// icon
	private ImageView highlightView;

	public ToolsItemView(Context context) {
		super(context);
		init(context, null);
	}

	public ToolsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ToolsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 自定义View
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.layout_item_tools, this);
		// The overlay is added after inflation, so it is the last child and draws above the
		// inflated content.
		View view = new View(context);
		view.setBackgroundResource(R.drawable.selector_item_translight_bg);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The four align rules stretch the overlay to the bounds of ll_item_tools_root, so it
		// takes the root's size.
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_item_tools_root);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_item_tools_root);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.ll_item_tools_root);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_item_tools_root);
		addView(view, params);
		this.highlightView = (ImageView) this.findViewById(R.id.iv_lion_highlight);
		this.fontIcon = (FontIconView) this.findViewById(R.id.font_icon);
		this.nameView = (TextView) this.findViewById(R.id.tv_name);
		if(attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ToolsItemView, 0, 0);
            try {
                String title = a.getString(R.styleable.ToolsItemView_tiTitle);
                int titleColor = a.getColor(R.styleable.ToolsItemView_tiTitleColor, Color.BLACK);
                this.nameView.setText(title);
                this.nameView.setTextColor(titleColor);

				float titleSize = a.getDimensionPixelSize(R.styleable.ToolsItemView_tiTitleSize, 0);
				// A size of zero or less counts as unset and falls back to R.dimen.sp14, applied
				// in pixels.
				if(titleSize > 0){
					nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
				}else{
					nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp14));
				}

				int titleTopMargin = a.getDimensionPixelSize(R.styleable.ToolsItemView_tiTitleTopMargin, 0);
				// This cast needs the name view's parent in the inflated layout to be a
				// LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
				if(titleTopMargin > 0){
					layoutParams.topMargin = titleTopMargin;
				}else{
					layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.sp10);
				}
				nameView.setLayoutParams(layoutParams);

				float iconSize = a.getDimensionPixelSize(R.styleable.ToolsItemView_tiToolIconTextSize, 0);
				if(iconSize > 0){
					// The attribute comes in pixels and is turned into sp because
					// setTextSize(float) reads its argument as sp; the fallback passes pixels with
					// an explicit unit instead.
					fontIcon.setTextSize(DisplayUtils2.px2sp(context,iconSize));
				}else{
					fontIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp20));
				}

				String iconText = a.getString(R.styleable.ToolsItemView_tiToolIconText);
                fontIcon.setText(iconText);

				Drawable bgDrawable = a.getDrawable(R.styleable.ToolsItemView_tiToolIconBackground);
				// With no attribute, the icon keeps the background set in the inflated layout.
				if(bgDrawable != null){
					fontIcon.setBackground(bgDrawable);
				}

            } finally {
                a.recycle();
            }

		}
	}

	/**
	 * 设置图标
	 */
	public void setFontIcon(int iconId) {
		// setText(int) treats iconId as a string resource id.
		this.fontIcon.setText(iconId);
	}

	/**
	 * 设置图标
	 */
	public void setFontIcon(String iconUnicode) {
		this.fontIcon.setText(iconUnicode);
	}

	/**
	 * 设置图标背景
	 */
	public void setFontIconBackground(int resid) {
		this.fontIcon.setBackgroundResource(resid);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setHighlightVisible(int visible) {
		this.highlightView.setVisibility(visible);
	}

	/**
	 * 设置名称值
	 */
	public void setItemText(int resid) {
		this.nameView.setText(resid);
	}

	/**
	 * 设置名称颜色
	 */
	public void setItemTextColor(int colorid) {
		// setTextColor(int) takes a colour value here, not a resource id.
		this.nameView.setTextColor(colorid);
	}
}
