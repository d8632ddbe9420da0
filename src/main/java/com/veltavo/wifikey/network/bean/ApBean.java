/*
 * Serializable value holding one access point's BSSID and SSID, with read-only getters.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;

public class ApBean implements Serializable {

	private String bssid;
	private String ssid;

	public String getBssid() {
		return bssid;
	}

	public String getSsid() {
		return ssid;
	}

	@Override
	public String toString() {
		// Produces {bssid:X, ssid:Y}; an unset field appears as the text null.
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("bssid:");
		builder.append(bssid);
		builder.append(", ssid:");
		builder.append(ssid);
		builder.append("}");
		return builder.toString();
	}
}
