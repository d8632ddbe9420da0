/*
 * Shows the connection-failed screen. Both the "connect other wifi" button and the action-bar back
 * close the screen, and the button press and each resume are logged to Flurry.
 */
package com.veltavo.wifikey.activity;

import android.os.Bundle;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.view.ActionBar;
import com.flurry.android.FlurryAgent;

public class WifiConnectFailedActivity extends BaseActivity implements View.OnClickListener{
	ActionBar actionBar;
	@Override
	public void onBackPressed() {
		// finish is called first; super.onBackPressed then runs the default back handling on the
		// already finishing activity.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_other_wifi_btn:
			FlurryAgent.logEvent("连接失败页-点击连接其他wifi");
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_connect_failed);
		findViewById(R.id.connect_other_wifi_btn).setOnClickListener(this);

		actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		FlurryAgent.logEvent("显示-连接失败页");
	}

}
