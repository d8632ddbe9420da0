/*
 * Lets the user set up and switch the device's portable Wi-Fi hotspot through WifiApController,
 * swapping between a setup form (openStateLayout) and a panel shown while the hotspot is on
 * (closeStateLayout) with short animations. onCreate loads the saved hotspot configuration and
 * current state, onClick checks the SSID and password and opens or closes the hotspot, and the
 * EventBus handlers react to hotspot, Wi-Fi, client-count and connection-type changes. The apOpen
 * and firstRun fields are shared by the click handler and the event handlers. The password-switch
 * choice is stored in SettingsPrefs and read again on every click and in onResume.
 */
package com.veltavo.wifikey.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.WifiApController;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventWifiApClientsChanged;
import com.veltavo.wifikey.event.message.EventWifiApStateChanged;
import com.veltavo.wifikey.event.message.EventWifiStateChanged;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils2;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.WaterWaveView;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PortableHotspotActivity extends BaseActivity implements View.OnClickListener {

	private WifiApController hotspotManager;

	private EditText ssidInput;
	private EditText passInput;
	private LinearLayout passSwitch;
	private ImageView passSwitchIcon;
	private LinearLayout passLayout;
	private Button openButton;
	private ActionBar actionBar;
	Button closeButton;
	LinearLayout openStateLayout;
	private LinearLayout closeStateLayout;
	LinearLayout circleLayout;
	private LinearLayout infoLayout;
	private TextView ssidText;
	private TextView passText;
	private WifiManager wifiManager;
	private WaterWaveView waveView;
	private LinearLayout adLayout;
	private TextView errorInfoText;
	private TextView dataInfoText;
	private TextView clientsCountText;
	
	/**
	 * Defaults used only when getWifiApConfiguration returns null; otherwise they are replaced by
	 * the saved configuration and later by what the user types.
	 */
	private String apSsid = "WiFiAp";
	private String apPassword = "12345678";
	/**
	 * Cached copy of the stored password-switch preference; it is read again from SettingsPrefs
	 * before every click and on resume, so the preference is what counts.
	 */
	private boolean setApPass ;
	/**
	 * Set from isWifiApEnabled in onCreate, from the openWifiAp result, and to the negation of
	 * closeWifiAp's success; close requests are ignored while it is false.
	 */
	private boolean apOpen = false ;

	/**
	 * Cleared by the first click or the first time the close button is reset after the hotspot
	 * comes on; until then the hotspot-off handler does not turn Wi-Fi back on, the Wi-Fi-on
	 * handler leaves the open button alone, and the hotspot-on handler skips its one-second wait.
	 */
	boolean firstRun = true;

	/**
	 * Returns to the setup form after the hotspot is turned off, with the open button greyed and
	 * disabled until the Wi-Fi-on event brings it back. It reads the current view heights, so the
	 * views must already be laid out. With infoHeight 400 and circleHeight 120 the top margin is
	 * 80 and the bottom margin -800. Over 1500 ms the circle then shrinks from scale 1 to 0 while
	 * the form fades in and moves up; with cmargin 40 it ends 160 px higher.
	 */
	final void playOpenAnimation() {
		closeStateLayout.setVisibility(View.GONE);
		openStateLayout.setVisibility(View.VISIBLE);
		openButton.setEnabled(false);
		openButton.setText(R.string.protable_hotspot_wifi_open);
		openButton.setBackgroundResource(R.drawable.shape_gray_bg);

		LinearLayout.LayoutParams openLp = (LinearLayout.LayoutParams) openStateLayout.getLayoutParams();

		final int infoHeight = infoLayout.getHeight();
		int circleHeight = circleLayout.getHeight();
		int margin = infoHeight / 2 - circleHeight;

		openLp.bottomMargin = -infoHeight * 2;
		openLp.topMargin = margin;
		openStateLayout.setLayoutParams(openLp);

		ValueAnimator animator = new ValueAnimator();
		animator.setDuration(1500);
		// The single dummy value makes the evaluator work as a per-frame callback; its return
		// value is ignored.
		animator.setObjectValues(new Object());
		animator.setEvaluator(new TypeEvaluator() {
			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				circleLayout.setScaleX(1 - fraction);
				circleLayout.setScaleY(1 - fraction);
				openStateLayout.setAlpha(fraction);

				int cmargin = (int) getResources().getDimension(R.dimen.protable_hotspot_magin_top);
				openStateLayout.setTranslationY(-(infoHeight / 2 - cmargin) * fraction);
				return null;
			}
		});
		// Scale is reset but the circle is hidden, so it appears at full size the next time the
		// hotspot is opened.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				circleLayout.setScaleX(1);
				circleLayout.setScaleY(1);
				circleLayout.setVisibility(View.INVISIBLE);
			}
		});
		animator.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protable_hotspot);

		CommonUtils.translucentStatusBar(this);

		clientsCountText = (TextView) findViewById(R.id.tv_wifi_ap_connected_count);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ssidInput = (EditText) findViewById(R.id.et_protable_ssid);
		passInput = (EditText) findViewById(R.id.et_protable_pass);
		passSwitch = (LinearLayout) findViewById(R.id.ll_pass_switch);
		passSwitchIcon = (ImageView) findViewById(R.id.iv_pass_switch);
		openButton = (Button) findViewById(R.id.btn_open_protable);
		passLayout = (LinearLayout) findViewById(R.id.ll_ap_pass);
		closeButton = (Button) findViewById(R.id.btn_close_protable);

		openStateLayout = (LinearLayout) findViewById(R.id.wifi_ap_open_state);
		closeStateLayout = (LinearLayout) findViewById(R.id.wifi_ap_close_state);
		circleLayout = (LinearLayout) findViewById(R.id.wifi_ap_circle);
		infoLayout = (LinearLayout) findViewById(R.id.wif_ap_info);
		ssidText = (TextView) findViewById(R.id.tv_ap_ssid);
		passText = (TextView) findViewById(R.id.tv_ap_pass);
		waveView = (WaterWaveView) findViewById(R.id.wifi_ap_wave);
		adLayout = (LinearLayout) findViewById(R.id.ad_linearLayout);
		adLayout.setVisibility(View.VISIBLE);
		errorInfoText = (TextView) findViewById(R.id.tv_hotspot_error_info);
		dataInfoText = (TextView) findViewById(R.id.tv_hotspot_data_info);

		// Right-to-left languages get right-aligned input fields.
		int gravity = Gravity.LEFT;
		if (LanguageManager.isLayoutReverse(this)) {
			gravity = Gravity.RIGHT;
		}
		passInput.setGravity(gravity);
		ssidInput.setGravity(gravity);

		// Without a usable SIM the open button is disabled from the start.
		if (!NetworkUtils.isSimNormal(this)) {
			showSimError();
		}

		waveView.setWaveColor(getResources().getColor(R.color.main_btn));
		waveView.setFillWaveSourceShapeRadius(DisplayUtils2.dp2Px(24));

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		hotspotManager = new WifiApController(this);

		WifiConfiguration cfg = hotspotManager.getWifiApConfiguration();
		if (cfg != null) {
			apSsid = cfg.SSID;
			apPassword = cfg.preSharedKey;
		}

		ssidInput.setText(apSsid);
		passInput.setText(apPassword);

		apOpen = hotspotManager.isWifiApEnabled();

		// If the hotspot is already on, the on-state panel is shown at once, without the slide-in
		// animation.
		if (apOpen) {
			openStateLayout.setVisibility(View.INVISIBLE);
			circleLayout.setVisibility(View.VISIBLE);
			closeStateLayout.setVisibility(View.VISIBLE);
			ssidText.setText(apSsid);
			passText.setText(apPassword);
		}

		openButton.setOnClickListener(this);
		passSwitch.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		actionBar.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Paired with unregisterEvent in onDestroy.
		registerEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEvent();
	}

	@Override
	public void onClick(View view) {

		if (firstRun) {
			firstRun = false;
		}

		// Read again on each click so that both the toggle and the open action use the stored
		// value.
		setApPass = SettingsPrefs.getInstance(this).getIsSetApPass();

		switch (view.getId()) {
		case R.id.ll_pass_switch:
			setPassSwitchState(!setApPass);
			SettingsPrefs.getInstance(this).setIsSetApPass(!setApPass);
			break;
		case R.id.btn_open_protable:
			InputMethodManager imm = (InputMethodManager)getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					
			apSsid = ssidInput.getText().toString();

			// The SSID must be 4 to 30 characters long; for example "Net" (3 characters) shows the
			// hint and stops here.
			if (apSsid.length() < 4 || apSsid.length() > 30 || TextUtils.isEmpty(apSsid)) {
				Toast.makeText(this.getApplicationContext(), R.string.protable_fill_name_prompt, Toast.LENGTH_SHORT).show();
				return;
			}

			// With the switch on, the password must be at least 8 characters; with it off, an
			// empty password and setApPass false are passed to openWifiAp.
			if (setApPass) {
				apPassword = passInput.getText().toString();

				if (apPassword.length() < 8 || TextUtils.isEmpty(apPassword)) {
					Toast.makeText(this, R.string.protable_fill_pass_prompt, Toast.LENGTH_SHORT).show();

					break;
				}
			} else {
				apPassword = "";
			}

			apOpen = hotspotManager.openWifiAp(apSsid, apPassword, setApPass);

			if (apOpen) {
				openStateLayout.setVisibility(View.INVISIBLE);
				circleLayout.setVisibility(View.VISIBLE);
				closeStateLayout.setVisibility(View.VISIBLE);

				// 计算收起内容的高度
				closeStateLayout.measure(0, 0);
				final int closeInfoHeight = closeStateLayout.getMeasuredHeight();
				final int slideDistance = closeInfoHeight + DisplayUtils2.dp2Px(200);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeStateLayout.getLayoutParams();

				lp.topMargin = -slideDistance;
				closeStateLayout.setLayoutParams(lp);
				closeStateLayout.setVisibility(View.VISIBLE);

				ssidText.setText(apSsid);
				passText.setText(apPassword);

				// The close button stays disabled, with the "opening" text, until the hotspot-on
				// event re-enables it.
				closeButton.setBackgroundResource(R.color.main_btn);
				closeButton.setText(getResources().getString(R.string.protable_open_in));
				closeButton.setEnabled(false);

				final LinearLayout panel = closeStateLayout;
				ValueAnimator closeButtonAnimator = new ValueAnimator();
				closeButtonAnimator.setDuration(1500);
				closeButtonAnimator.setObjectValues(new Object());
				closeButtonAnimator.setEvaluator(new TypeEvaluator() {
					@Override
					public Object evaluate(float fraction, Object startValue, Object endValue) {
						panel.setAlpha(fraction);
						panel.setTranslationY(slideDistance * fraction);
						return null;
					}
				});

				closeButtonAnimator.start();
			} else {
				Toast.makeText(this, R.string.protable_hotspot_open_error, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_close_protable:
			// apOpen becomes false only if closing succeeds. If the hotspot-off event arrives
			// after this, its handler sees apOpen false and does not play the animation a second
			// time.
			if (apOpen) {
				boolean isSuccess = hotspotManager.closeWifiAp();

				apOpen = !isSuccess;

				if (isSuccess) {
					playOpenAnimation();
				}
			}
			break;
		}
	}

	/**
	 * Changes only the switch icon and whether the password row is visible; the caller stores the
	 * preference.
	 */
	private void setPassSwitchState(boolean open) {
		if (open) {
			passSwitchIcon.setBackgroundResource(R.drawable.ic_switch_on);
			passLayout.setVisibility(View.VISIBLE);
		} else {
			passSwitchIcon.setBackgroundResource(R.drawable.ic_switch_off);
			passLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// When isEnterToolsbar() is true, the main screen is opened before this one finishes.
		if (isEnterToolsbar()) {
			ActivityNavigator.toMain(PortableHotspotActivity.this, -1);
		}

		finish();
		super.onBackPressed();
	}

	/**
	 * POSTING runs on the publisher's thread, so UI changes are posted with runOnUiThread. For
	 * state 13 the close button is re-enabled, after a one-second sleep on the posting thread once
	 * the user has clicked. For state 11 the hotspot is treated as off.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(EventWifiApStateChanged value) {
		if (value.state == 13) {
			if (!firstRun) {
				SystemClock.sleep(1000);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					firstRun = false;
					closeButton.setBackgroundColor(getResources().getColor(R.color.button_yellow_color));
					closeButton.setEnabled(true);
					closeButton.setText(getResources().getString(R.string.protable_close));
				}
			});
		} else if (value.state == 11) {
			if (!firstRun) {
				// 热点关闭后重新开启wifi
				wifiManager.setWifiEnabled(true);
			}

			// Animates only if this screen still thinks the hotspot is open, for example when it
			// was turned off outside this screen.
			if (apOpen) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playOpenAnimation();
					}
				});
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventWifiStateChanged value) {
		// Brings back the open button that playOpenAnimation and showSimError disabled, but only
		// after the first click.
		if (value.state == WifiManager.WIFI_STATE_ENABLED) {
			if (!firstRun) {
				openButton.setText(R.string.protable_open);
				openButton.setBackgroundResource(R.drawable.selector_btn_main);
				openButton.setEnabled(true);
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventWifiApClientsChanged value){
		
		int clientsCount = value.count;
		
		clientsCountText.setText(String.valueOf(clientsCount));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConnectionTypeChanged value) {
		// The connection-type codes are grouped. The first three hide both hint texts. The next
		// two show the mobile-data hint if the SIM is usable, and the SIM error if not. 4096 only
		// checks the SIM.
		switch (value.connectionType) {
		case 8193:
		case 8194:
		case 8196:
			errorInfoText.setVisibility(View.GONE);
			dataInfoText.setVisibility(View.GONE);
			break;
		case 268435457:
		case 268435458:
			if (NetworkUtils.isSimNormal(this)) {
				dataInfoText.setText(getResources().getString(R.string.protable_hotspot_mobile_data_not_open));
				dataInfoText.setVisibility(View.VISIBLE);
			} else {
				showSimError();
			}
			break;
		case 4096:
			if (!NetworkUtils.isSimNormal(this)) {
				showSimError();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("个人热点页面"); 
		if(isEnterToolsbar()){
			FlurryAgent.logEvent("个人热点页面"+"--"+"工具栏");
		}
		// Syncs the switch UI with the stored preference every time the screen returns to the
		// front.
		setApPass = SettingsPrefs.getInstance(this).getIsSetApPass();
		setPassSwitchState(setApPass);
	}

	/**
	 * Greys out and disables the open button; only the Wi-Fi-on handler enables it again.
	 */
	private void showSimError() {
		errorInfoText.setText(getResources().getString(R.string.protable_hotspot_sim_exception));
		errorInfoText.setVisibility(View.VISIBLE);
		openButton.setBackgroundResource(R.drawable.shape_gray_bg);
		openButton.setEnabled(false);
	}
}
