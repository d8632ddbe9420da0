/*
 * Shows the settings screen: a language row, a cancel-sharing row and two switch rows (toolbar and
 * lock-screen charging) backed by SettingsPrefs. onCreate runs initView, then initData, then
 * listen, because the last two read the view fields that initView fills. Switch states are reread
 * from preferences on every resume, and each toggle writes the flipped value back before updating
 * its row. Picking a language goes through a request-code-0 activity, and an OK result reopens
 * this screen.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.ChargeStateMonitor;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventToosBarIsShow;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.SettingItemView;
import com.veltavo.wifikey.view.SwitchClickListener;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SwitchClickListener {

	private ActionBar actionBar;

	private SettingItemView languageItem;
	private SettingItemView cancelSharingItem;
	private SettingItemView toolbarItem;
	private SettingItemView smartLockItem;

	/**
	 * Fetched once in onCreate before initView; onResume and onSwitchClick read and write through
	 * it.
	 */
	private SettingsPrefs settings;

	// 语言变化
	private boolean languageChanged = false;

	/**
	 * Needs initView to have run, since it writes into languageItem.
	 */
	public void initData() {
		languageItem.setDestribe(getLanguageDestribe());
	}

	public void initView() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		languageItem = (SettingItemView) findViewById(R.id.setting_language);
		cancelSharingItem = (SettingItemView) findViewById(R.id.setting_cancel_sharing);
		toolbarItem = (SettingItemView) findViewById(R.id.setting_toolbar);
		smartLockItem = (SettingItemView) findViewById(R.id.setting_smartlock);
	}

	/**
	 * The two switch rows report through setSettingItemListener to onSwitchClick, while plain taps
	 * on the other two rows reach onClick.
	 */
	public void listen() {
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		cancelSharingItem.setOnClickListener(this);
		languageItem.setOnClickListener(this);
		toolbarItem.setSettingItemListener(this);
		smartLockItem.setSettingItemListener(this);
	}

	/**
	 * Maps the code from LanguageManager to an entry of language_style_summaries, so the array
	 * order must follow the cases: index 0 for en through 15 for zh, which needs at least 16
	 * entries. For example, "fr" returns entry 3. Any code not listed keeps the lanuage_item_auto
	 * string.
	 */
	private String getLanguageDestribe() {
		LanguageManager languageManager = LanguageManager.getInstance(this);
		String currentLanguage = languageManager.getLanguage();
		String currentLanguageStr = getResources().getString(R.string.lanuage_item_auto);
		// getLanguage must not return null, since a switch on a null String throws
		// NullPointerException.
		switch (currentLanguage) {
		case "en": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[0];
			break;
		}
		case "de": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[1];
			break;
		}
		case "es": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[2];
			break;
		}
		case "fr": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[3];
			break;
		}
		case "in": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[4];
			break;
		}
		case "it": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[5];
			break;
		}
		case "pt": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[6];
			break;
		}
		case "ru": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[7];
			break;
		}
		case "tr": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[8];
			break;
		}
		case "vi": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[9];
			break;
		}
		case "th": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[10];
			break;
		}
		case "hi": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[11];
			break;
		}
		case "ar": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[12];
			break;
		}
		case "ja": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[13];
			break;
		}
		case "ko": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[14];
			break;
		}
		case "zh": {
			currentLanguageStr = getResources().getStringArray(R.array.language_style_summaries)[15];
			break;
		}
		default: {
			break;
		}
		}
		return currentLanguageStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one onClick passes to toLanguageActivity. On RESULT_OK this
		// instance is replaced by a fresh settings screen opened with true. Any other result,
		// including a cancel, leaves the screen as it is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			ActivityNavigator.toSetting(this, true);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// languageChanged comes from the langchanged extra. When it is set, leaving this screen
		// also starts the main screen with -1.
		if (languageChanged) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.setting_language: {
			ActivityNavigator.toLanguageActivity(this, 0);
			break;
		}
		case R.id.setting_cancel_sharing: {
			// Logs an analytics event before opening the cancel-sharing page through goOpenUrl
			// with the setting_cancel_share string.
			FlurryAgent.logEvent("设置-取消分享");
			ActivityNavigator.goOpenUrl(this, "http://www.wifiapp.example/bluewifi/prompt.html",
					getString(R.string.setting_cancel_share));
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		CommonUtils.translucentStatusBar(this);
		// Defaults to false, so a plain launch leaves through onBackPressed without restarting the
		// main screen.
		languageChanged = getIntent().getBooleanExtra("langchanged", false);
		settings = SettingsPrefs.getInstance(this);
		initView();
		initData();
		listen();
	}

	@Override
	protected void onResume() {
		// The switches are set here rather than in initData, so they are reread each time the
		// screen comes back to the front.
		super.onResume();
		// 显示工具栏
		toolbarItem.setSwitch(settings.isSettingShowTools());
		// 锁屏充电
		smartLockItem.setSwitch(settings.isQuickChargeOn());
	}

	@Override
	public void onSwitchClick(int viewId) {
		switch (viewId) {
		// 显示工具栏
		case R.id.setting_toolbar:
			// Flips the stored value, mirrors it on the switch and posts EventToosBarIsShow with 0
			// and the new value. For example, stored true saves false, turns the switch off and
			// posts (0, false).
			boolean currentIsShow = settings.isSettingShowTools();
			settings.setSettingShowTools(!currentIsShow);
			toolbarItem.setSwitch(!currentIsShow);
			EventBus.getDefault().post(new EventToosBarIsShow(0, !currentIsShow));
			break;
		// 锁屏充电
		case R.id.setting_smartlock:
			// currentQuick is the value before the flip. True means the user is turning the
			// feature off, which stores the current time with setChargingNoteTime. False means
			// turning it on, which cancels the quick charge notification through
			// ChargeStateMonitor.
			boolean currentQuick = settings.isQuickChargeOn();
			settings.setQuickChargeOn(!currentQuick);
			if (currentQuick) {
				smartLockItem.setSwitch(false);
				settings.setChargingNoteTime(System.currentTimeMillis());
			} else {
				smartLockItem.setSwitch(true);
				ChargeStateMonitor.cancelQuickChargeNotification(this);
			}
			break;
		default:
			break;
		}
	}
}
