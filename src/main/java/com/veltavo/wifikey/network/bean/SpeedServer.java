/*
 * Describes one speed-test server by country, name and URL; the getters never return null.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;

public final class SpeedServer implements Serializable {

	private String country;
	private String name;
	private String url;

	public final String getCountry() {
		// A null country becomes an empty string, so joined country lists never contain the text
		// null.
		return country == null ? "" : country;
	}

	public final String getServer() {
		// Exposes the url field, also mapped to an empty string when null.
		return url == null ? "" : url;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("country:");
		builder.append(country);
		builder.append(", name:");
		builder.append(name);
		builder.append(", url:");
		builder.append(url);
		builder.append(")");
		return builder.toString();
	}
}
