/*
 * Ad callback that logs Facebook big-image ad loads and clicks to Flurry; it ignores the failure
 * and AdMob events.
 */
package com.veltavo.wifikey.cleanup;

import com.veltavo.wifikey.ads.AdCallback;
import com.flurry.android.FlurryAgent;

final class DiscoveryAdCallback extends AdCallback {
	final DiscoveryFragment fragment;

	DiscoveryAdCallback(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFbLoaded() {
		FlurryAgent.logEvent("发现-大图FB加载");
	}

	@Override
	public void onFbClicked() {
		FlurryAgent.logEvent("发现-大图FB点击");
	}

	@Override
	public void onFbFailed(int errorCode) {

	}

	@Override
	public void onAdmobOpened() {

	}

	@Override
	public void onAdmobLoaded() {

	}

	@Override
	public void onAdmobFailed(int errorCode) {

	}
}
