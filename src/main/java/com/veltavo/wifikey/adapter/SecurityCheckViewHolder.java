package com.veltavo.wifikey.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Cached views of one security-check row, stored in its tag.
 */
final class SecurityCheckViewHolder {

    TextView statusIcon;

    TextView nameView;
    ProgressBar progressBar;

}
