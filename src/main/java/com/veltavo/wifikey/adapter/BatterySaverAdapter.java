/*
 * Shows a grid of app icons, one per AppProcess in the given list. getView binds each cell by
 * loading the icon for the entry's pName and tagging the cell view with the entry itself, so
 * whoever handles taps can read the entry back from the view.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppProcess;
import com.veltavo.wifikey.util.AppIconLoader;

import java.util.List;

public final class BatterySaverAdapter extends BaseAdapter {
    private Context context;
    private List<AppProcess> items;

    public BatterySaverAdapter(Context context, List<AppProcess> entrys) {
        this.context = context;
        this.items = entrys;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflate.inflate(R.layout.buttery_saver_gridview_item, null);

        }
        AppProcess entry = (AppProcess) getItem(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.grid_icon);
        AppIconLoader.setImage(entry.pName, context.getPackageManager(), iconView);
        // The tag holds the AppProcess rather than a view holder, so the icon view is looked up
        // again on every bind.
        convertView.setTag(entry);
        return convertView;
    }

}
