package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppTraffic;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.DisplayUtils;

import java.util.List;

/**
 * Lists apps in one of two layouts. Mode 0 uses white_list_item rows that fire delete clicks. Mode
 * 1 uses nowhite_list_item rows that fire add clicks. Any other mode produces no rows.
 */
public final class AppListAdapter extends BaseAdapter {

    /**
     * Set through setListener; the row click handlers call it without a null check.
     */
    ListEditor listener;
    private List<AppTraffic> items;
    /**
     * Click handlers cast this to AppIgnoreListActivity, so the adapter only works with that
     * activity as its context.
     */
    Context context;
    private int mode;

    public AppListAdapter(Context context, List<AppTraffic> items,
                          int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is simply the position, so it changes when items shift.
        return i;
    }

    @Override
    public final View getView(int position, View convertView,
                              ViewGroup viewGroup) {
        if (mode == 0) {
            ItemHolder itemHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root layout params from the XML are not
                // applied.
                convertView = inflater.inflate(R.layout.white_list_item, null);
                itemHolder = new ItemHolder();
                itemHolder.iconView = (ImageView) convertView.findViewById(R.id.white_list_item_icon);
                itemHolder.titleText = (TextView) convertView.findViewById(R.id.white_list_item_text_name);
                itemHolder.subtitleText = (TextView) convertView.findViewById(R.id.white_list_item_text_diff);
                itemHolder.rootView = convertView.findViewById(R.id.white_list_item_ok_layout);
                // The holder is kept in the view's tag, so recycled rows skip the findViewById
                // lookups.
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            AppTraffic item = (AppTraffic) getItem(position);
            AppIconLoader.setImage(item.getPackagsname(), context.getPackageManager(), itemHolder.iconView);
            // The action area is reset first because a recycled row may have been hidden for an
            // earlier type-1 item.
            itemHolder.rootView.setVisibility(View.VISIBLE);
            // Type 1 rows hide the action area, so they never get a delete click.
            if (item.getType() == 1) {
                itemHolder.subtitleText.setText(R.string.system_task);
                itemHolder.rootView.setVisibility(View.GONE);
            }
            if (item.getType() == 2) {
                itemHolder.subtitleText.setText(R.string.user_task);
            }
            if (item.getType() == -1) {
                itemHolder.subtitleText.setText("");
            }
            String appName = DisplayUtils.getNameByPackage(context,item.getPackagsname());
            // Falls back to the raw package name when no display name comes back.
            if (appName != "" && appName != null) {
                itemHolder.titleText.setText(appName);
            } else{
                itemHolder.titleText.setText(item.getPackagsname());
            }
            // The row tag carries the item for the click handler. The title tag carries the
            // position that the add handler reads.
            itemHolder.rootView.setTag(item);
            itemHolder.titleText.setTag(Integer.valueOf(position));
            // A new listener is attached on every bind. It holds only the adapter and reads the
            // item from the tag at click time.
            itemHolder.rootView.setOnClickListener(new AppIgnoreDeleteListener(this));
            return convertView;
        } else if (mode != 1) {
            // Only modes 0 and 1 are supported.
            return null;
        } else {
            ItemHolder itemHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.nowhite_list_item, null);
                itemHolder = new ItemHolder();
                itemHolder.iconView = (ImageView) convertView.findViewById(R.id.nowhite_list_item_icon);
                itemHolder.titleText = (TextView) convertView.findViewById(R.id.nowhite_list_item_text_name);
                itemHolder.subtitleText = (TextView) convertView.findViewById(R.id.nowhite_list_item_text_diff);
                itemHolder.rootView = convertView.findViewById(R.id.nowhite_list_item_ok_layout);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            AppTraffic item = (AppTraffic) getItem(position);
            AppIconLoader.setImage(item.getPackagsname(), context.getPackageManager(), itemHolder.iconView);
            if (item.getType() == 1) {
                itemHolder.subtitleText.setText(R.string.system_task);
            }
            if (item.getType() == 2) {
                itemHolder.subtitleText.setText(R.string.user_task);
            }
            if (item.getType() == -1) {
                itemHolder.subtitleText.setText("");
            }
            String appName = DisplayUtils.getNameByPackage(context,item.getPackagsname());
            if (appName != "" && appName != null) {
                itemHolder.titleText.setText(appName);
            } else {
                itemHolder.titleText.setText(item.getPackagsname());
            }
            itemHolder.rootView.setTag(item);
            itemHolder.titleText.setTag(Integer.valueOf(position));
            // Mode 1 rows fire add instead of delete.
            itemHolder.rootView.setOnClickListener(new AppIgnoreAddListener(this));
            return convertView;
        }
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setListener(ListEditor listener) {
        this.listener = listener;
    }

}
