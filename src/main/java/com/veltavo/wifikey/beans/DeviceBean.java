/*
 * Network device record with scan times, signal data, address, vendor and category fields, filled
 * either from a database Cursor row or from a Parcel. fill maps fixed cursor column positions onto
 * the fields. writeToParcel and the Parcel constructor must keep the same field order. The two
 * time getters format epoch milliseconds through one shared English date format.
 */
package com.veltavo.wifikey.beans;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.veltavo.wifikey.util.DeviceInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceBean implements Parcelable {

	/**
	 * Static, so every instance shares it; the pattern gives an abbreviated English month, the
	 * day, the year and a 12-hour time with an AM/PM marker.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm aa", Locale.ENGLISH);

	public String category = "";

	public String ssid = "";

	public String bssid = "";

	public long firstScanTime = 0;

	public long updateScanTime = 0;

	public int rssi = 0;

	public int frequency = 0;

	public int channel = 0;

	public boolean online = false;

	public String deviceName = "";

	public int deviceType = 0;

	public long lastSeen = 0;

	public String ip = "";

	public String customCategory = "";

	public String mac = "";

	public String vendor = "";

	public int port = 0;

	public DeviceBean(Cursor c) {
		fill(c);
	}

	public DeviceBean() {

	}

	/**
	 * Reads columns by position, not by name: 1, 2, 4 to 9 and 12 to 20. The query's projection
	 * must therefore keep that column order, and columns 0, 3, 10 and 11 are not read. A null
	 * cursor instead resets the fields to empty strings, zeros and false.
	 */
	public void fill(Cursor c) {
		if (c != null) {
			ssid = c.getString(1);
			bssid = c.getString(2);
			firstScanTime = c.getLong(4);
			updateScanTime = c.getLong(5);
			rssi = c.getInt(6);
			frequency = c.getInt(7);
			channel = c.getInt(8);
			// Only a stored 1 means online; 0 or any other number reads as offline.
			online = c.getInt(9) == 1 ? true : false;
			deviceName = c.getString(12);
			deviceType = c.getInt(13);
			lastSeen = c.getLong(14);
			ip = c.getString(15);
			customCategory = c.getString(16);
			mac = c.getString(17);
			vendor = c.getString(18);
			port = c.getInt(19);
			category = c.getString(20);
		} else {
			ssid = "";
			bssid = "";
			firstScanTime = 0;
			updateScanTime = 0;
			rssi = 0;
			frequency = 0;
			channel = 0;
			online = false;
			deviceName = "";
			deviceType = 0;
			lastSeen = 0;
			ip = "";
			customCategory = "";
			mac = "";
			vendor = "";
			port = 0;
		}
	}

	public String getCustomCategoryName() {

		String name = null;
		// A non-empty customCategory wins over category.
		if (!TextUtils.isEmpty(customCategory)) {
			name = customCategory;
		} else if (!TextUtils.isEmpty(category)) {
			name = category;
		}
		// The chosen name is passed to DeviceInfoUtils.checkCategory only when the vendor is
		// exactly "Apple". Any other vendor, or having no non-empty category at all, gives null.
		if (name != null && vendor != null && vendor.equals("Apple")) {
			return DeviceInfoUtils.checkCategory(name);
		}
		return null;
	}

	public String getFirstScanTime() {
		// Formats the stored epoch milliseconds; an unset time of 0 still yields a formatted date
		// rather than an empty string.
		return dateFormat.format(new Date(firstScanTime));
	}

	public String getUpdateScanTime() {
		return dateFormat.format(new Date(updateScanTime));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values carry no names, so this write order must match the read order in the
		// Parcel constructor field for field.
		dest.writeString(this.ssid);
		dest.writeString(this.bssid);
		dest.writeLong(this.firstScanTime);
		dest.writeLong(this.updateScanTime);
		dest.writeInt(this.rssi);
		dest.writeInt(this.frequency);
		dest.writeInt(this.channel);
		dest.writeByte(this.online ? (byte) 1 : (byte) 0);
		dest.writeString(this.deviceName);
		dest.writeInt(this.deviceType);
		dest.writeLong(this.lastSeen);
		dest.writeString(this.ip);
		dest.writeString(this.customCategory);
		dest.writeString(this.mac);
		dest.writeString(this.vendor);
		dest.writeInt(this.port);
		dest.writeString(this.category);
	}

	protected DeviceBean(Parcel in) {
		this.ssid = in.readString();
		this.bssid = in.readString();
		this.firstScanTime = in.readLong();
		this.updateScanTime = in.readLong();
		this.rssi = in.readInt();
		this.frequency = in.readInt();
		this.channel = in.readInt();
		this.online = in.readByte() != 0;
		this.deviceName = in.readString();
		this.deviceType = in.readByte();
		this.lastSeen = in.readLong();
		this.ip = in.readString();
		this.customCategory = in.readString();
		this.mac = in.readString();
		this.vendor = in.readString();
		this.port = in.readInt();
		this.category = in.readString();
	}

	/**
	 * Used by Android to rebuild DeviceBean instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<DeviceBean> CREATOR = new Parcelable.Creator<DeviceBean>() {
		@Override
		public DeviceBean createFromParcel(Parcel source) {
			return new DeviceBean(source);
		}

		@Override
		public DeviceBean[] newArray(int size) {
			return new DeviceBean[size];
		}
	};
}
