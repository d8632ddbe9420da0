/*
 * Settings row built from an inflated layout with a title, an optional description and an optional
 * switch image. XML attributes set the title and decide whether the description and switch start
 * visible, and setters can reveal them later. A tap on the switch image passes this row's view id
 * to the one registered listener, so one listener can serve several rows.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;

public class SettingItemView extends FrameLayout {
	SwitchClickListener listener;
	private TextView titleView;
	private TextView contentView;
	private ImageView switchView;
	public SettingItemView(Context context) {
		super(context);
		init(context, null);
	}
	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this);
		this.titleView = (TextView) this.findViewById(R.id.tv_title);
		this.contentView = (TextView) this.findViewById(R.id.tv_content);
		// The description and switch start hidden and appear only when an attribute or a setter
		// asks for them.
		this.contentView.setVisibility(View.GONE);
		this.switchView = (ImageView) this.findViewById(R.id.iv_switch);
		this.switchView.setVisibility(View.GONE);
		this.switchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// getId() here returns the outer row's id, not the switch image's id.
					listener.onSwitchClick(getId());
				}
			}
		});
		if (attrs != null) {
			// R.styleable indices are read against the StyleableAttrs array, so both must list the
			// attributes in the same order.
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SettingItemView, 0, 0);
			try {
				String title = a.getString(R.styleable.SettingItemView_siTitle);
				this.titleView.setText(title);
				String des = a.getString(R.styleable.SettingItemView_siTitleDesc);
				// A missing or empty description leaves the text view GONE.
				if (!TextUtils.isEmpty(des)) {
					this.contentView.setVisibility(View.VISIBLE);
					this.contentView.setText(des);
				}
				boolean isOpen = a.getBoolean(R.styleable.SettingItemView_siTitleSwitch, false);
				this.switchView.setVisibility(isOpen ? View.VISIBLE: View.GONE);
				
			} finally {
				a.recycle();
			}
		}
	}
	public void setDestribe(int resid) {
		this.contentView.setVisibility(View.VISIBLE);
		this.contentView.setText(resid);
	}

	public void setDestribe(String string) {
		this.contentView.setVisibility(View.VISIBLE);
		this.contentView.setText(string);

	}
	public void setSettingItemListener(SwitchClickListener listener) {
		this.listener = listener;
	}
	/**
	 * The row stores no switch state, so the caller must pass the current state on each change;
	 * every call also makes the switch visible.
	 */
	public void setSwitch(boolean isSwitchOn) {
		this.switchView.setVisibility(View.VISIBLE);
		this.switchView.setImageResource(isSwitchOn ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
	}

}
