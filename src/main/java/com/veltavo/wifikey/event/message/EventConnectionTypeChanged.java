/*
 * Wraps one NetworkInfo snapshot. It keeps the type from WifiHelper.getType, a connected flag of 1
 * or 0, and the raw ConnectivityManager type. isWifi and isMobile compare only the raw type.
 * equals and hashCode use only connectionType and connected, so two events that differ only in
 * name or rawType count as equal. With a null NetworkInfo, connected stays 0 and rawType stays
 * -1001, so isWifi and isMobile both return false.
 */
package com.veltavo.wifikey.event.message;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.wifikey.util.WifiHelper;

/**
 * connectionType, connected, name and rawType all go into the Parcel, so a copy read back keeps
 * the same isWifi and isMobile results.
 */
public class EventConnectionTypeChanged implements Parcelable {
    /**
     * The NetworkInfo constructor always replaces this default with WifiHelper.getType, even for a
     * null info.
     */
    public int connectionType = 268435458;
    public int connected = 0;
    public String name = "";
    /**
     * -1001 matches neither TYPE_WIFI nor TYPE_MOBILE, so both checks stay false until a
     * NetworkInfo supplies a type.
     */
    private int rawType = -1001;

    public boolean isWifi() {
        return this.rawType == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobile() {
        return this.rawType == ConnectivityManager.TYPE_MOBILE;
    }

    public EventConnectionTypeChanged(NetworkInfo info) {
        this.connectionType = WifiHelper.getType(info);
        if (info != null) {
            this.connected = (info.isConnected()) ? 1 : 0;
            this.rawType = info.getType();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventConnectionTypeChanged that = (EventConnectionTypeChanged) o;

        // name and rawType are not compared, so events with different raw types can be equal.
        return connectionType == that.connectionType && connected == that.connected;

    }

    @Override
    public int hashCode() {
        // Hashing only connectionType stays consistent with equals, since equal events always
        // share it.
        return connectionType;
    }

    /**
     * Fields are read in the same order that writeToParcel writes them; changing one order without
     * the other shifts every value.
     */
    protected EventConnectionTypeChanged(Parcel in) {
        connectionType = in.readInt();
        connected = in.readInt();
        name = in.readString();
        rawType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(connectionType);
        parcel.writeInt(connected);
        parcel.writeString(name);
        parcel.writeInt(rawType);
    }


    public static final Creator<EventConnectionTypeChanged> CREATOR = new Creator<EventConnectionTypeChanged>() {
        @Override
        public EventConnectionTypeChanged createFromParcel(Parcel in) {
            return new EventConnectionTypeChanged(in);
        }

        @Override
        public EventConnectionTypeChanged[] newArray(int size) {
            return new EventConnectionTypeChanged[size];
        }
    };
}
