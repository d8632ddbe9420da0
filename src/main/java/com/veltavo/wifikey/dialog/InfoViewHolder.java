/*
 * Holds a list row's title and content views so InfoAdapter can reuse rows.
 */
package com.veltavo.wifikey.dialog;

import android.widget.TextView;

final class InfoViewHolder
{
    TextView titleView;
    TextView contentView;
    final InfoAdapter owner;

    InfoViewHolder(InfoAdapter owner)
    {
        this.owner = owner;
    }
}
