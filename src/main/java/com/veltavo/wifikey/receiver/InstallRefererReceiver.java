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
					String[] referrerTmp = referrer.split("&");
					for (String str : referrerTmp) {
						String[] tmp = str.split("=");
						if (tmp.length < 2) {
							continue;
						}
						if (tmp[0].equals("utm_source")) {
							// 忽略
						} else if (tmp[0].equals("channel")) {
							SettingsPrefs.getInstance(context).setChannel(tmp[1]);
							ConfigManager.getInstance(context.getApplicationContext()).setChannel(tmp[1]);
							SettingsPrefs.getInstance(context).setReferrer(referrer);
						} else if (tmp[0].equals("sub_ch")) {
							SettingsPrefs.getInstance(context).setSubCh(tmp[1]);
						}
					}
					InstallReceiver conversion = new InstallReceiver();
					conversion.onReceive(context, intent);
				}
			}
		} catch (Exception e) {
		}

	}

}
