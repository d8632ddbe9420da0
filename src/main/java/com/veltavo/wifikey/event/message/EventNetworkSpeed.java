/*
 * Holds a download and upload value fixed at construction. Both are written to a Parcel as longs,
 * download first.
 */
package com.veltavo.wifikey.event.message;

import android.os.Parcel;
import android.os.Parcelable;

public class EventNetworkSpeed implements Parcelable{
    //下载流量
    private long downloadSpeed;

    //上传流量
    private long uploadSpeed;

    public EventNetworkSpeed(long downloadSpeed, long uploadSpeed) {
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    /**
     * The read order, download then upload, must match writeToParcel.
     */
    protected EventNetworkSpeed(Parcel in) {
        downloadSpeed = in.readLong();
        uploadSpeed = in.readLong();
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    /**
     * Returns the upload value, despite its spelling.
     */
    public long getUploadSpedd() {
        return uploadSpeed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(downloadSpeed);
        dest.writeLong(uploadSpeed);
    }

    public static final Creator<EventNetworkSpeed> CREATOR = new Creator<EventNetworkSpeed>() {
        @Override
        public EventNetworkSpeed createFromParcel(Parcel in) {
            return new EventNetworkSpeed(in);
        }

        @Override
        public EventNetworkSpeed[] newArray(int size) {
            return new EventNetworkSpeed[size];
        }
    };
}
