/*
 * Carries a mode number and a shown flag; isState returns the flag. Both go into a Parcel, mode as
 * an int and then shown as a byte.
 */
package com.veltavo.wifikey.event.message;

import android.os.Parcel;
import android.os.Parcelable;

public class EventToosBarIsShow implements Parcelable{

    public boolean isState() {
        return shown;
    }

    private boolean shown;
    private int mode;

    public EventToosBarIsShow(int mode,boolean shown) {
        this.mode = mode;
        this.shown = shown;
    }

    /**
     * Reads mode and then shown, the same order writeToParcel writes them; any non-zero byte gives
     * true.
     */
    protected EventToosBarIsShow(Parcel in) {
        mode = in.readInt();
        shown = in.readByte()!=0;
    }

    public static final Creator<EventToosBarIsShow> CREATOR = new Creator<EventToosBarIsShow>() {
        @Override
        public EventToosBarIsShow createFromParcel(Parcel in) {
            return new EventToosBarIsShow(in);
        }

        @Override
        public EventToosBarIsShow[] newArray(int size) {
            return new EventToosBarIsShow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeByte((byte)(shown?1:0));
    }
}
