// Stand-in for the maker's closed config SDK (com.sdk.config.core.ConfigManager). Only the
// members the app calls; it keeps the channel in memory.
package com.sdk.config.core;

import android.content.Context;

public final class ConfigManager {
    private static ConfigManager instance;
    private String channel;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
