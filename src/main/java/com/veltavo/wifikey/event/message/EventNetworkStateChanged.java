/*
 * Pairs a network-state Intent with a source string. The Intent is written as a nested Parcelable,
 * followed by the string.
 */
package com.veltavo.wifikey.event.message;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络状态变化
 */
public class EventNetworkStateChanged implements Parcelable {
    public Intent intent;
    public String source;
    public EventNetworkStateChanged(Intent intent, String source){
        this.intent = intent;
        this.source = source;
    }

    protected EventNetworkStateChanged(Parcel in) {
        // Intent's class loader is passed so that the nested Intent can be rebuilt; this read must
        // come before the string, matching the write order.
        intent = in.readParcelable(Intent.class.getClassLoader());
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
        dest.writeString(source);
    }

    public static final Creator<EventNetworkStateChanged> CREATOR = new Creator<EventNetworkStateChanged>() {
        @Override
        public EventNetworkStateChanged createFromParcel(Parcel in) {
            return new EventNetworkStateChanged(in);
        }

        @Override
        public EventNetworkStateChanged[] newArray(int size) {
            return new EventNetworkStateChanged[size];
        }
    };
}
