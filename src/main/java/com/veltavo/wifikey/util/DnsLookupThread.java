/*
 * Worker thread that times one DNS lookup through SpeedTester.dnsLookUp. It reports the outcome to
 * its DnsSpeedChecker's Handler as a what 1 message: arg1 1 with the DnsResult on success, or arg1
 * 0 on failure or timeout.
 */
package com.veltavo.wifikey.util;

import android.os.Message;

import com.flurry.android.FlurryAgent;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

final class DnsLookupThread extends Thread {

    final String host;
    final DnsSpeedChecker owner;

    public DnsLookupThread(DnsSpeedChecker speedChecker, String host) {
        super();
        owner = speedChecker;
        this.host = host;
    }

    @Override
    public final void run() {
        // Stays null when the host cannot be resolved, which the message below reports as a
        // failure.
        DnsResult dnsResult = null;
        try {
            dnsResult = SpeedTester.dnsLookUp(host);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        // A lookup that finishes after the checker's three-second timeout is logged to Flurry with
        // its host.
        if (owner.timedOut) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("dns速率检测超时", host);
            FlurryAgent.logEvent("速度检测 - dns速率检测超时", paramMap);
        }
        // Nothing is sent once the checker has recycled or interrupted this thread, so a late
        // result cannot reach a finished check.
        if (!isInterrupted() && !owner.recycled) {
            Message message = new Message();
            if (owner.timedOut || dnsResult == null) {
                message.arg1 = 0;// fail
            } else {
                message.arg1 = 1;// success
                message.obj = dnsResult;
            }
            message.what = 1;
            // Sent through the checker's Handler, so its counting runs on that Handler's thread.
            owner.handler.sendMessage(message);
        }
        super.run();
    }
}
