/*
 * Fetches nearby access points for one map position on whatever thread runs it, then hands the
 * list to the Handler as a Message whose what is the caller's code. The send is delayed so that
 * the result arrives at least 3 seconds after the fetch began, however fast the fetch was.
 */
package com.veltavo.wifikey.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.veltavo.wifikey.ads.WifiDataClient;
import com.veltavo.wifikey.beans.WifiPoint;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class NearbyApLoader implements Runnable {
    private LatLng location;
    private Context context;
    private Handler handler;
    private int what;

    public NearbyApLoader(LatLng location, Context context, Handler handler, int what) {
        this.location = location;
        this.context = context;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        ArrayList<WifiPoint> points = WifiDataClient.getInstance(context).getNearByMapApList(context, location.latitude, location.longitude);
        start = (System.currentTimeMillis() - start);
        // deliver the result no earlier than 3 seconds after starting
        if (start >= 3000) {
            start = 0;
        } else {
            // For example, a fetch that takes 1200 ms leaves a delay of 1800 ms, and a fetch that
            // takes 4000 ms is sent at once.
            start = 3000 - start;
        }
        Message msg = new Message();
        msg.obj = points;
        msg.what = what;
        handler.sendMessageDelayed(msg, start);
    }
}
