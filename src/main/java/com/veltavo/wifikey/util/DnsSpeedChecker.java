/*
 * Runs three DNS lookups in parallel and reports their average latency to a DnsCheckListener once
 * all three have answered or three seconds have passed. startCheck launches the lookup threads and
 * posts timeoutTask. Lookup results and the timeout both arrive as Handler messages, where the
 * counters are updated and the listener is called once before recycle shuts everything down. A
 * checker runs only once: after a start or a recycle, startCheck returns at once.
 */
package com.veltavo.wifikey.util;

import android.os.Handler;
import android.os.Message;

public final class DnsSpeedChecker {
    DnsCheckListener listener;
    long totalDelay = 0;
    /**
     * Counts every what 1 message, failed or not; three of them end the check.
     */
    int successCount = 0;
    /**
     * Counts only lookups that returned a result, and is the divisor for the average.
     */
    int resultCount = 0;
    long startTime = 0;
    DnsLookupThread firstLookup;
    DnsLookupThread secondLookup;
    DnsLookupThread thirdLookup;
    boolean recycled = false;
    private boolean started = false;
    boolean timedOut = false;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the checker, and that thread must have one.
     */
    Handler handler = new Handler() {

        // Lookup results (what 1) and the timeout (what 2) both arrive through the Handler's
        // looper.
        @Override
        public final void handleMessage(Message msg) {
            if (recycled) return;

            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    DnsResult dnsResult = (DnsResult) msg.obj;
                    if (dnsResult != null) {
                        resultCount++;
                        totalDelay += dnsResult.latencyMs;
                    }
                }
                successCount++;
            }

            if (successCount >= 3 || timedOut) {
                handler.removeCallbacks(timeoutTask);
                if (listener != null) {
                    long average = 0;
                    // Example: latencies of 20 and 30 plus one failure give resultCount 2,
                    // totalDelay 50 and an average of 25. If nothing succeeded, the average stays
                    // 0.
                    if(resultCount>0){
                        average = totalDelay / resultCount;
                    }
                    listener.onSpeedDnsCheckSuccess(average, totalDelay);
                }
                recycle();
            }
            super.handleMessage(msg);
        }
    };
    Runnable timeoutTask = new Runnable() {

        @Override
        public final void run() {
            timedOut = true;
            handler.sendEmptyMessage(2);
        }
    };

    public DnsSpeedChecker(DnsCheckListener listener) {
        this.listener = listener;
    }


    /**
     * recycled is set first so the Handler and any lookup thread still running ignore later work;
     * clearing listener keeps it from being called again.
     */
    public final void recycle() {
        recycled = true;
        if (firstLookup != null) firstLookup.interrupt();
        if (secondLookup != null) secondLookup.interrupt();
        if (thirdLookup != null) thirdLookup.interrupt();
        handler.removeCallbacks(timeoutTask);
        listener = null;
    }

    public final void startCheck(String dns1, String dns2, String dns3) {
        if (started || recycled) {
            return;
        }
        started = true;

        totalDelay = 0;
        successCount = 0;
        resultCount = 0;
        startTime = System.currentTimeMillis();
        firstLookup = new DnsLookupThread(this, dns1);
        secondLookup = new DnsLookupThread(this, dns2);
        thirdLookup = new DnsLookupThread(this, dns3);
        firstLookup.start();
        secondLookup.start();
        thirdLookup.start();

        // After 3000 ms timeoutTask sets timedOut and sends what 2, which ends the check with
        // whatever results have arrived by then.
        timedOut = false;
        handler.postDelayed(timeoutTask, 3000);
    }
}
