package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.SpyProtectActivity;
import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.beans.WifiRecord;
import com.veltavo.wifikey.dialog.DeviceInfoDialog;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Wi-Fi records grouped by day, and opens a device detail dialog for a record.
 */
public final class SpyProtectAdapter extends BaseAdapter {

    final SpyProtectActivity activity;
    DeviceInfoDialog dialog;
    final LayoutInflater inflater;

    final List<WifiRecord> items = new ArrayList<>();

    public SpyProtectAdapter(SpyProtectActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // counts the records of the given type within the run of records of the given day
    int countRecords(String day, int recordType) {
        int count = 0;
        // An empty or null day counts as 0.
        if (!TextUtils.isEmpty(day)) {
            for (WifiRecord record : items) {
                if (day.equals(record.getRecordDay())) {
                    if (record.getRecordType() == recordType) {
                        count++;
                    }
                } else if (count > 0) {
                    break;
                }
            }
        }
        return count;
    }

    /**
     * A null bean is ignored. The dialog is created once and reused, and a dialog already on
     * screen is not refreshed.
     */
    void showDeviceInfo(DeviceBean bean, DeviceRecordHolder holder) {
        if (bean != null) {
            if (dialog == null) {
                dialog = new DeviceInfoDialog(activity);
                dialog.setDeviceInfoListener(new SpyProtectDeviceListener(this));
            }
            if (!dialog.isShowing()) {
                dialog.setData(bean, activity.getSSID());
                // The row holder rides along with the dialog so a remark edit can update that row.
                dialog.extra = holder;
                dialog.show();
                FlurryAgent.logEvent("蹭网保护记录--设备详细");
            }
        }
    }

    public final void addData(List<WifiRecord> list) {
        if (list != null) {
            // A null list leaves the items unchanged.
            items.addAll(list);
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        DeviceRecordHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_spy_protect_record, null);
            holder = new DeviceRecordHolder(this,view);
            view.setTag(holder);
        } else {
            holder = (DeviceRecordHolder) view.getTag();
        }
        // 0 marks the first row, 1 marks a new day, 2 marks the same day and type as the previous
        // row, and -1 the same day with a different type.
        int rowKind = 0;
        WifiRecord record = items.get(position);
        if (position > 0) {
            int index = position - 1;
            WifiRecord prevRecord = items.get(index);
            String prevData = prevRecord.getRecordDay();
            // A previous record with no day also starts a new day.
            if (prevData != null && prevData.equals(record.getRecordDay())) {
                rowKind = prevRecord.getRecordType() != record.getRecordType() ? -1 : 2;
            } else {
                rowKind = 1;
            }
        }
        holder.fillView(record,rowKind);
        return view;
    }

    public final void setData(List<WifiRecord> list) {
        // Replaces all records rather than appending.
        this.items.clear();
        addData(list);
    }

}
