/*
 * Adds a label, timestamp and icon to BaseItem's title and summary.
 */
package com.veltavo.wifikey.beans;

import android.graphics.drawable.Drawable;

public class AppListItem extends BaseItem {
    public String label = "";
    public long timestamp = 0;
    public Drawable icon = null;
}
