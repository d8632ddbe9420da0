/*
 * Fills notification setting rows from LabeledValue items. The key is the label, the value names
 * the package whose icon is loaded, and selected picks the checkbox drawable. Row views are looked
 * up on every bind rather than cached in a holder.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.LabeledValue;
import com.veltavo.wifikey.util.AppIconLoader;

import java.util.List;

/**
 * 通知设置界面的Adapter
 */
public final class NotificationAdapter extends BaseAdapter {
    private Context context;
    private List<LabeledValue> apps;
    private PackageManager packageManager;

    public NotificationAdapter(Context context, List<LabeledValue> apps) {
        this.context = context;
        this.apps = apps;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public final int getCount() {
        // A null list is treated as empty, so no rows are shown.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated; a recycled row keeps its layout and has its views rebound
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notification_setting_item,
                    null);
        }
        LabeledValue app = this.apps.get(position);
        ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
        TextView checkbox = (TextView) convertView.findViewById(R.id.check_box);

        TextView appName = (TextView) convertView.findViewById(R.id.app_name);
        appName.setText(app.key);
        // The icon is resolved from the value string through the PackageManager fetched once in
        // the constructor.
        AppIconLoader.setImage(app.value, packageManager, appIcon);

        // The checkbox is a TextView whose background shows the state. Both branches set it, so a
        // recycled row drops its old state.
        if (app.selected) {
            checkbox.setBackgroundResource(R.drawable.checked);
        } else {
            checkbox.setBackgroundResource(R.drawable.checkbox_notification);
        }

        return convertView;
    }
}
