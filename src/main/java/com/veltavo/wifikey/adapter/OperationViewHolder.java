/*
 * Caches the icon and label views of one OperationAdapter cell, stored in the view tag so recycled
 * cells skip the lookups.
 */
package com.veltavo.wifikey.adapter;

import android.widget.TextView;

import com.veltavo.wifikey.view.FontIconView;

final class OperationViewHolder {
    final OperationAdapter adapter;
    FontIconView iconView;
    TextView textView;

    OperationViewHolder(OperationAdapter operationAdapter) {
        adapter = operationAdapter;
    }
}
