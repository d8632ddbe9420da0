package com.veltavo.wifikey.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.NotificationBean;

import java.util.List;

/**
 * Shows notification rows only while expanded, with an optional header view at position 0.
 */
public final class NotificationListAdapter extends BaseAdapter {

    /**
     * While false, getCount returns 0 and the list shows nothing.
     */
    public boolean expanded = false;
    private View headerView;
    final Activity activity;
    private boolean hasHeader = false;
    private List<NotificationBean> items;
    final LayoutInflater inflater;
    boolean enabledFlag = false;

    public NotificationListAdapter(Activity activity,
                                   List<NotificationBean> items) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Launches the package's launcher activity. Any failure is caught and logged.
     */
    public static void startAppWithPackageName(Context context,
                                               String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
            resolveIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> apps = packageManager.queryIntentActivities(
                    resolveIntent, 0);
            String className = null;
            // the last launcher activity of the package wins
            for (int i = 0; i < apps.size(); i++) {
                ResolveInfo ri = apps.get(i);
                if (ri.activityInfo.packageName.equals(packageName)) {
                    className = ri.activityInfo.name;
                }
            }
            // If no launcher activity matched, className is null, the ComponentName constructor
            // throws, and the catch below swallows it.
            ComponentName cn = new ComponentName(packageName, className);
            Intent intent = new Intent();
            intent.setComponent(cn);
            // NEW_TASK is required because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the items plus one for the header, only when expanded. For example, 3 items with a
     * header give 4.
     */
    @Override
    public final int getCount() {
        int result = 0;
        if (expanded) {
            if (items != null) {
                result += items.size();
            }
            if (hasHeader) {
                result++;
            }
        }
        return result;
    }

    @Override
    public final Object getItem(int i) {
        // Items are read straight from the list in getView, so getItem and getItemId return no
        // real data.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Shifts positions past the header, so position 1 maps to item 0 and position 0 becomes
        // -1, the header.
        if (hasHeader) {
            position--;
        }
        if (position == -1) {
            return headerView;
        }
        NotificationViewHolder holder;
        // Only views with the item root id are reused. Anything else, such as the header, gets a
        // fresh inflated row.
        if (convertView == null || convertView.getId() != R.id.ll_item_notifi) {
            convertView = inflater
                    .inflate(R.layout.item_screenlock_notification, null);
            // Every row gets the fixed dp56 height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, activity
                    .getResources().getDimensionPixelSize(R.dimen.dp56)));
            holder = new NotificationViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }
        // getCount counts a null list as 0, so this is only reached with a non-null list.
        holder.fillView(items.get(position));

        return convertView;
    }

    public void refreshAd() {
    }

}
