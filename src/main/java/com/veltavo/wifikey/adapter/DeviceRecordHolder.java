/*
 * Binds one row of a device-protection record list: an optional day header with a count title and
 * date, then the device's find time, unread dot, connect rate, category label, image, vendor, MAC
 * and name. The SpyProtectAdapter creates the holder for an inflated row and calls fillView for
 * each record, which stores it in the record field. The click listener and setRemark both act on
 * that stored record, so they only take effect after fillView has bound a non-null record. A click
 * looks the device up in DeviceDatabase, hands it to the adapter's detail view and marks the
 * record read.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.beans.WifiRecord;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.util.DeviceData;
import com.veltavo.wifikey.view.FontIconView;

final class DeviceRecordHolder {
    /**
     * Owning adapter; supplies the activity used as Context, the per-day record counts and the
     * device detail display.
     */
    final SpyProtectAdapter adapter;
    View dayHeader;
    View deviceItem;
    TextView findTimeText;
    ImageView unreadIcon;
    TextView connectRateText;
    View divider;
    FontIconView titleIcon;
    TextView recordTitle;
    TextView dateText;
    ImageView deviceImage;
    TextView ipText;
    TextView categoryText;
    TextView vendorText;
    TextView nameText;
    View root;
    /**
     * Record most recently passed to fillView; null before the first bind and after binding null.
     */
    WifiRecord record;

    public DeviceRecordHolder(SpyProtectAdapter spyProtectAdapter, View view) {
        adapter = spyProtectAdapter;
        root = view;
        divider = view.findViewById(R.id.v_divider);
        dayHeader = view.findViewById(R.id.ll_day_header);
        titleIcon = (FontIconView) view.findViewById(R.id.font_icon_title);
        recordTitle = (TextView) view.findViewById(R.id.tv_record_title);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        deviceItem = view.findViewById(R.id.rl_item_device);
        deviceImage = (ImageView) view.findViewById(R.id.deviceimg);
        ipText = (TextView) view.findViewById(R.id.tv_ip);
        categoryText = (TextView) view.findViewById(R.id.deviceCategory);
        vendorText = (TextView) view.findViewById(R.id.vendor);
        nameText = (TextView) view.findViewById(R.id.name);
        findTimeText = (TextView) view.findViewById(R.id.tv_find_time);
        unreadIcon = (ImageView) view.findViewById(R.id.iv_unread);
        connectRateText = (TextView) view.findViewById(R.id.tv_connect_rate);
        // The listener reads the record field at click time, so a recycled holder always acts on
        // its latest binding.
        deviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (record != null) {
                    // Lookup is keyed by the record's MAC plus the activity's current SSID; when
                    // nothing is stored no detail is shown and the record stays unread.
                    DeviceBean deviceBean = DeviceDatabase.getInstance(adapter.activity).queryDeviceBean(record.getMac(), adapter.activity.getSSID());
                    if (deviceBean != null) {
                        adapter.showDeviceInfo(deviceBean, DeviceRecordHolder.this);
                        // Marks the model read as well as hiding the dot, so a later fillView of
                        // the same record keeps the dot hidden.
                        record.setRead(true);
                        unreadIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // rowKind == 2 hides the day header, rowKind == 1 shows the divider, rowKind == -1 hides the date
    public final void fillView(WifiRecord wifiRecord, int rowKind) {
        record = wifiRecord;
        if (record != null) {
            // A previous bind with a null record hid the row, so it is made visible again.
            root.setVisibility(View.VISIBLE);
            int recordType = record.getRecordType();
            // rowKind 2 is a row that continues a day group: header and divider both go away, and
            // the title and date are not touched.
            if (rowKind == 2) {
                dayHeader.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                dayHeader.setVisibility(View.VISIBLE);
                // Only rowKind == 1 shows the divider in this branch.
                int visibility = rowKind == 1 ? View.VISIBLE : View.GONE;
                divider.setVisibility(visibility);
                // The title counts the records of the same day and type; for example 3 new-device
                // records that day format the newdev string with 3, and the result is parsed as
                // HTML.
                int recordCount = adapter.countRecords(wifiRecord.getRecordDay(), recordType);
                if (recordType == 1) {
                    recordTitle.setText(Html.fromHtml(adapter.activity.getString(R.string.device_protect_item_title_newdev, new Object[]{Integer.valueOf(recordCount)})));
                    titleIcon.setTextColor(-1332981);
                } else if (recordType == 2) {
                    recordTitle.setText(Html.fromHtml(adapter.activity.getString(R.string.device_protect_item_title_blackdev, new Object[]{Integer.valueOf(recordCount)})));
                    titleIcon.setTextColor(-699869);
                } else {
                    // Record types other than 1 and 2 get an empty title, and the icon color is
                    // left as the previous binding set it.
                    recordTitle.setText("");
                }
                if (rowKind == -1) {
                    dateText.setVisibility(View.GONE);
                } else {
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setText(record.getFormatRecordDay(adapter.activity));
                }
            }
            // A last-connect time of 0 means no time is known, so the find-time text is cleared.
            if (record.getLastConnectTime() == 0) {
                findTimeText.setText("");
            } else {
                String string;
                Context context = adapter.activity;
                // Type 1 uses the first-found wording; every other type uses the last-found
                // wording with the same formatted time.
                if (recordType == 1) {
                    string = context.getString(R.string.device_protect_item_find_time, new Object[]{record.getFormatLastConnectTime()});
                } else {
                    string = context.getString(R.string.device_protect_item_last_find_time, new Object[]{record.getFormatLastConnectTime()});
                }
                findTimeText.setText(string);
            }
            unreadIcon.setVisibility(record.isRead() ? View.GONE : View.VISIBLE);
            // Only type 2 records show the HTML-formatted connect rate; all others hide it.
            if (recordType == 2) {
                connectRateText.setVisibility(View.VISIBLE);
                connectRateText.setText(Html.fromHtml(adapter.activity.getString(R.string.device_protect_item_connect_rate, new Object[]{Integer.valueOf(record.getConnectRate())})));
            } else {
                connectRateText.setVisibility(View.GONE);
            }
            // Index 0 of the result is used as a string resource id for the default category name,
            // and indexes 1 and 2 are passed to setDeviceImag; a null result means the category is
            // unknown.
            Object[] categoryAttribute = OnlineScanAdapter.getCategoryAttribute(record.getCategory());
            if (categoryAttribute != null) {
                // Label priority: the user remark, then the custom category name, then the default
                // category name.
                if (TextUtils.isEmpty(record.getRemark())) {
                    String customCategoryName = record.getCustomCategoryName();
                    if (TextUtils.isEmpty(customCategoryName)) {
                        categoryText.setText(adapter.activity.getString(((Integer) categoryAttribute[0]).intValue()));
                    } else {
                        categoryText.setText(customCategoryName);
                    }
                } else {
                    categoryText.setText(record.getRemark());
                }
                // Category 4 always uses the windows drawable instead of the attribute-based
                // image.
                if (record.getCategory() == 4) {
                    deviceImage.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.windows));
                } else {
                    OnlineScanAdapter.setDeviceImag(adapter.activity, deviceImage, (Integer) categoryAttribute[1], (Integer) categoryAttribute[2]);
                }
                String vendor = record.getVendor();
                // Strip known keywords from the vendor name
                if (vendor != null) {
                    // Removes every occurrence of each keyword in DeviceData.VENDOR_KEYWORDS; if
                    // the list held "Inc.", "Acme Inc." would become "Acme " and then "(Acme)"
                    // after the trim below.
                    String[] keywords = DeviceData.VENDOR_KEYWORDS.toArray(new String[0]);
                    int length = keywords.length;
                    for (int index = 0; index < length; index++) {
                        String keyword = keywords[index];
                        if (vendor.contains(keyword)) {
                            vendor = vendor.replace(keyword, "");
                        }
                    }
                }
                // A null vendor shows an empty label rather than "(null)".
                if (vendor != null) {
                    vendor = vendor.trim();
                    vendorText.setText("(" + vendor + ")");
                } else {
                    vendorText.setText("");
                }
                // The ipText view shows the MAC address.
                ipText.setText(record.getMac());
                // Category 1 rows show no display name.
                if (record.getCategory() == 1) {
                    nameText.setText("");
                    return;
                } else {
                    nameText.setText(record.getDisplayName());
                    return;
                }
            }
            // For an unknown category only the category label is cleared; the other fields keep
            // what an earlier bind set.
            categoryText.setText("");
            return;
        }
        // Binding null hides the whole row.
        root.setVisibility(View.GONE);
    }

    /**
     * Stores the remark on the bound record and refreshes only the category label, using the same
     * priority as fillView but taking the default name from getCategoryName; does nothing when no
     * record is bound.
     */
    public final void setRemark(String str) {
        if (record != null) {
            record.setRemark(str);
            if (TextUtils.isEmpty(str)) {
                String customCategoryName = record.getCustomCategoryName();
                if (TextUtils.isEmpty(customCategoryName)) {
                    categoryText.setText(OnlineScanAdapter.getCategoryName(record.getCategory()));
                } else {
                    categoryText.setText(customCategoryName);
                }
            } else {
                categoryText.setText(record.getRemark());
            }
        }
    }
}
