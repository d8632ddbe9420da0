/*
 * Holds a speed-test server list and a domain list, and flattens them: countries and server URLs
 * into comma-separated strings, domains into a deduplicated set.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpeedTestResponse implements Serializable {

	private List<SpeedServer> serverList;
	private List<String> domain;

	/**
	 * Joins each server's country with commas, e.g. two servers in US and DE give US,DE; a null
	 * list yields a lone comma, while an empty list yields an empty string.
	 */
	public String getCountrys() {
		StringBuilder builder = new StringBuilder();
		if (serverList != null) {
			int size = serverList.size();
			for (int i = 0; i < size; i++) {
				builder.append(serverList.get(i).getCountry());
				if (i < size - 1) {
					builder.append(",");
				}
			}
		} else {
			builder.append(",");
		}
		return builder.toString();
	}

	public Set<String> getDomainSet() {
		// Duplicates collapse and order is not kept; a null list gives an empty set.
		Set<String> domains = new HashSet<String>();
		if (domain != null) {
			int size = domain.size();
			for (int i = 0; i < size; i++) {
				domains.add(domain.get(i));
			}
		}
		return domains;
	}

	public String getSpeedUrls() {
		// Same joining rule as getCountrys, applied to each server's URL.
		StringBuilder builder = new StringBuilder();
		if (serverList != null) {
			int size = serverList.size();
			for (int i = 0; i < size; i++) {
				builder.append(serverList.get(i).getServer());
				if (i < size - 1) {
					builder.append(",");
				}
			}
		} else {
			builder.append(",");
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("serverList:");
		if (serverList != null) {
			for (SpeedServer server : serverList) {
				builder.append(server.toString());
			}
		}
		builder.append(", domain:");
		if (domain != null) {
			for (String string : domain) {
				builder.append("(");
				builder.append(string);
				builder.append(")");
			}
		}
		return builder.toString();
	}
}
