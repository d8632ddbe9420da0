/*
 * Exposes three integer settings from a server reply; a field that was never set reads as 0.
 */
package com.veltavo.wifikey.network.bean;

import java.io.Serializable;

public class WifiSettingResponse implements Serializable {

	private int query_way;
	private int video_test_on;
	private int discovery_ad_type;

	public int getDiscovery_ad_type() {
		return discovery_ad_type;
	}

	public int getQuery_way() {
		return query_way;
	}

	public int getVideo_test_on() {
		return video_test_on;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints only query_way and video_test_on, with no space between the two entries;
		// discovery_ad_type is left out.
		builder.append("query_way:").append(query_way).append("video_test_on："
				+ "")
				.append(video_test_on);
		return builder.toString();
	}

}
