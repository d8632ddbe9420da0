/*
 * Holds a CpuSummaryBean by reference. writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so a copy rebuilt from a Parcel always has cpuInfo null.
 */
package com.veltavo.wifikey.event.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.wifikey.beans.CpuSummaryBean;

public class EventNotificationCpuInfo implements Parcelable {

    public CpuSummaryBean cpuInfo;

    public EventNotificationCpuInfo(CpuSummaryBean cpuInfo) {
        this.cpuInfo = cpuInfo;
    }
    /**
     * Leaves cpuInfo null, because no field data is written to the Parcel.
     */
    protected EventNotificationCpuInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EventNotificationCpuInfo> CREATOR = new Parcelable.Creator<EventNotificationCpuInfo>() {
        @Override
        public EventNotificationCpuInfo createFromParcel(Parcel in) {
            return new EventNotificationCpuInfo(in);
        }

        @Override
        public EventNotificationCpuInfo[] newArray(int size) {
            return new EventNotificationCpuInfo[size];
        }
    };
}
