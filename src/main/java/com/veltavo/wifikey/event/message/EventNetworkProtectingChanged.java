/*
 * Carries one protecting flag, written to a Parcel as a single byte, 1 for true and 0 for false.
 */
package com.veltavo.wifikey.event.message;

import android.os.Parcel;
import android.os.Parcelable;

public class EventNetworkProtectingChanged implements Parcelable {
    public boolean protecting;

    public EventNetworkProtectingChanged(boolean protecting) {
        this.protecting = protecting;
    }

    public EventNetworkProtectingChanged(Parcel in) {
        // Any non-zero byte reads back as true.
        protecting = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (protecting ? 1 : 0));
    }


    public static final Creator<EventNetworkProtectingChanged> CREATOR = new Creator<EventNetworkProtectingChanged>() {
        @Override
        public EventNetworkProtectingChanged createFromParcel(Parcel in) {
            return new EventNetworkProtectingChanged(in);
        }

        @Override
        public EventNetworkProtectingChanged[] newArray(int size) {
            return new EventNetworkProtectingChanged[size];
        }
    };
}
