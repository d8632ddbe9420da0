/*
 * Holds the root, icon, title and subtitle views of a list row.
 */
package com.veltavo.wifikey.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
    ImageView iconView;
    View rootView;
    TextView subtitleText;
    TextView titleText;
}
