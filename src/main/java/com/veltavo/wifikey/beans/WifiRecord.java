/*
 * One device seen on a network: MAC, IP, vendor, mDNS and NetBIOS names, category, connect rate,
 * last connect time, read flag, remark, and the record day as a yyyyMMdd string. Helpers turn
 * these into display text: a preferred name, a category for Apple devices, an HH:mm time and a
 * relative day label.
 */
package com.veltavo.wifikey.beans;

import android.content.Context;
import android.text.TextUtils;

import com.veltavo.wifikey.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class WifiRecord {
    /**
     * These SimpleDateFormat instances are static and shared by every record. SimpleDateFormat
     * keeps internal state, so calls on them must not overlap across threads. Only this parser
     * fixes Locale.US; the other three use the default locale.
     */
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private int category;
    private int connectRate;
    private long lastConnectTime;
    private String mac;
    private String recordDay;
    private boolean read;
    private String remark;
    private String vendor;
    private int recordType;
    /**
     * Set here but never read by any method in this class.
     */
    private String ip;
    private String mdnsName;
    private String netbiosName;

    public final int getCategory() {
        return category;
    }

    public final int getConnectRate() {
        return connectRate;
    }

    public final String getCustomCategoryName() {
        String result = null;
        // The NetBIOS name wins when it is non-empty, then the mDNS name. Null and "" both count
        // as missing, and with neither present the method returns null.
        String name = !TextUtils.isEmpty(netbiosName) ? netbiosName : !TextUtils.isEmpty(mdnsName) ? mdnsName : null;
        if (name == null) {
            return result;
        }
        // Only a vendor exactly equal to "Apple" gets the category lookup. A null vendor or any
        // other vendor returns null even when a name exists.
        if (!(vendor == null || !vendor.equals("Apple"))) {
            result = com.veltavo.wifikey.util.DeviceInfoUtils.checkCategory(name);
        }
        return result;
    }

    /**
     * Unlike getCustomCategoryName, this falls back to mdnsName without checking it, so the result
     * can be null or empty.
     */
    public final String getDisplayName() {
        return (netbiosName == null || netbiosName.equals("")) ? mdnsName : netbiosName;
    }

    /**
     * lastConnectTime is read as epoch milliseconds; the default 0 formats as the epoch's clock
     * time in the device time zone.
     */
    public final String getFormatLastConnectTime() {
        return timeFormat.format(new Date(lastConnectTime));
    }

    /**
     * A record from another year shows as yyyy/MM/dd. The same year and day of year shows the
     * localized "today" string, and any other day in the same year shows as MM/dd.
     */
    public final String getFormatRecordDay(Context context) {
        try {
            Date date = compactDateFormat.parse(recordDay);
            Calendar calendar = Calendar.getInstance();
            // The current year and day of year are read before setTime replaces the calendar's
            // time with the record's date.
            int currentYear = calendar.get(Calendar.YEAR);
            int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTime(date);
            int recordYear = calendar.get(Calendar.YEAR);
            if (recordYear != currentYear) {
                return fullDateFormat.format(date);
            }
            return calendar.get(Calendar.DAY_OF_YEAR) == currentDayOfYear ? context.getString(R.string.today) : shortDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public final long getLastConnectTime() {
        return lastConnectTime;
    }

    public final String getMac() {
        return mac;
    }

    public final String getRecordDay() {
        return recordDay;
    }

    public final int getRecordType() {
        return recordType;
    }

    public final String getRemark() {
        return remark;
    }

    public final String getVendor() {
        return vendor;
    }

    public final boolean isRead() {
        return read;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setConnectRate(int connectRate) {
        this.connectRate = connectRate;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final void setMdnsName(String mdnsName) {
        this.mdnsName = mdnsName;
    }

    public final void setNetbiosName(String netbiosName) {
        this.netbiosName = netbiosName;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final void setRecordDay(String recordDay) {
        this.recordDay = recordDay;
    }

    public final void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
