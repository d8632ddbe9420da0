/*
 * Caches the message, spinner and result icon of one ProgressAdapter row, stored in the view tag
 * so recycled rows skip the view lookups.
 */
package com.veltavo.wifikey.adapter;

import android.widget.ProgressBar;

import com.veltavo.wifikey.view.CustomTextView;
import com.veltavo.wifikey.view.FontIconView;

final class ProgressViewHolder {
    final ProgressAdapter adapter;
    CustomTextView operationText;
    ProgressBar progressBar;
    FontIconView resultIcon;

    ProgressViewHolder(ProgressAdapter progressAdapter) {
        adapter = progressAdapter;
    }
}
