/*
 * Carries an SSID and its key; only the key has a getter, and toString prints both as ssid:X,
 * key:Y.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;

public class AvailablePasswordResponse implements Serializable {

	private String ssid;
	private String key;

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ssid:").append(ssid).append(", key:").append(key);
		return builder.toString();
	}
}
