/*
 * Wraps a list of access point beans and renders it as one string.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;
import java.util.List;

public class AvailableListResponse implements Serializable {

	private List<ApBean> aps;

	public List<ApBean> getAps() {
		return aps;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// A missing list prints aps:null, while an empty list prints just aps:.
		if (aps == null) {
			builder.append("aps:").append("null");
		} else {
			builder.append("aps:");
			// Entries are joined with no separator, e.g. aps:{bssid:a, ssid:b}{bssid:c, ssid:d}.
			for (ApBean b : aps) {
				builder.append(b.toString());
			}
		}
		return builder.toString();
	}
}
