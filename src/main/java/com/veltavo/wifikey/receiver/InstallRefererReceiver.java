/*
 * Handles the install-referrer broadcast: it URL-decodes the referrer, splits it into key=value
 * pairs, stores the channel and sub-channel in preferences and config, and then hands the same
 * intent to the conversion-tracking receiver.
 */
package com.veltavo.wifikey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sdk.config.core.ConfigManager;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.google.ads.conversiontracking.InstallReceiver;

import java.net.URLDecoder;

public class InstallRefererReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, including one from a null action, ends handling silently.
		try {
			String action = intent.getAction();
			if (action.equals("com.android.vending.INSTALL_REFERRER")) {
				if (intent.hasExtra("referrer")) {
					String referrer = intent.getStringExtra("referrer");
					try {
						referrer = URLDecoder.decode(referrer, "UTF-8");
					} catch (IllegalArgumentException e) {
						// keep the raw referrer when it cannot be decoded
					}
					String[] params = referrer.split("&");
					for (String param : params) {
						// Pairs without a value, such as a bare token or key=, are skipped; for
						// a=b=c only b is kept as the value.
						String[] keyValue = param.split("=");
						if (keyValue.length < 2) {
							continue;
						}
						if (keyValue[0].equals("utm_source")) {
							// 忽略
						} else if (keyValue[0].equals("channel")) {
							SettingsPrefs.getInstance(context).setChannel(keyValue[1]);
							ConfigManager.getInstance(context.getApplicationContext()).setChannel(keyValue[1]);
							// Saves the whole decoded referrer string, not just the channel value.
							SettingsPrefs.getInstance(context).setReferrer(referrer);
						} else if (keyValue[0].equals("sub_ch")) {
							SettingsPrefs.getInstance(context).setSubCh(keyValue[1]);
						}
					}
					// Runs after parsing, and only when a referrer extra was present.
					InstallReceiver conversion = new InstallReceiver();
					conversion.onReceive(context, intent);
				}
			}
		} catch (Exception e) {
		}

	}

}
