/*
 * Supplies grid cells for a list of OperationItem, each inflated from item_wifi_operation with a
 * font-icon and a label. Cells are reused through a holder kept in the view tag, and every bind
 * resets alpha and text color before styling by the item's type. The list passed to the
 * constructor is used directly as the data.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.OperationItem;
import com.veltavo.wifikey.view.FontIconView;

import java.util.ArrayList;

public final class OperationAdapter extends BaseAdapter {
    Context context;
    ArrayList<OperationItem> operations;
    /**
     * Text colors captured from the first inflated cell, used to restore the label color on every
     * bind.
     */
    private ColorStateList defaultTextColors;

    public OperationAdapter(Context context, ArrayList<OperationItem> operations) {
        this.operations = operations;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return operations.size();
    }

    @Override
    public final Object getItem(int i) {
        return operations.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are the positions, so they are stable only while the list order does not change.
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        OperationViewHolder operationViewHolder;
        OperationItem operationItem = operations.get(position);
        if (view == null) {
            operationViewHolder = new OperationViewHolder(this);
            // Inflated with a null parent, so layout parameters from the layout's root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_wifi_operation, null);
            operationViewHolder.iconView = (FontIconView) view.findViewById(R.id.item_gridview_icon);
            operationViewHolder.textView = (TextView) view.findViewById(R.id.item_gridview_text);
            if (defaultTextColors == null) {
                defaultTextColors = operationViewHolder.textView.getTextColors();
            }
            view.setTag(operationViewHolder);
        } else {
            operationViewHolder = (OperationViewHolder) view.getTag();
        }
        // A recycled cell may still carry the dimmed alpha or key color of an earlier item, so
        // both are reset first.
        operationViewHolder.iconView.setAlpha(1f);
        operationViewHolder.textView.setAlpha(1f);
        operationViewHolder.textView.setTextColor(defaultTextColors);
        // Highlighted types use the key color, type 0 is shown dimmed
        if (operationItem.getType() == 5) {
            operationViewHolder.iconView.setTextColor(context.getResources().getColor(R.color.key_color));
            operationViewHolder.textView.setTextColor(context.getResources().getColor(R.color.key_color));
        } else if (operationItem.getType() == 12) {
            operationViewHolder.iconView.setTextColor(context.getResources().getColor(R.color.key_color));
            operationViewHolder.textView.setTextColor(context.getResources().getColor(R.color.key_color));
        } else if (operationItem.getType() == 0) {
            operationViewHolder.iconView.setAlpha(0.2f);
            operationViewHolder.iconView.setTextColor(context.getResources().getColor(R.color.drawer_menu_icon));
            operationViewHolder.textView.setAlpha(0.2f);
        } else {
            operationViewHolder.iconView.setTextColor(context.getResources().getColor(R.color.drawer_menu_icon));
        }
        operationViewHolder.iconView.setText(operationItem.getIcon());
        operationViewHolder.textView.setText(operationItem.getOperationName());
        return view;
    }
}
