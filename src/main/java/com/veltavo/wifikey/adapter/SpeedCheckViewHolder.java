package com.veltavo.wifikey.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Cached views of one speed-check row, stored in its tag.
 */
final class SpeedCheckViewHolder {

    TextView statusIcon;

    TextView nameView;
    ProgressBar progressBar;

}
