/*
 * Samples per-app network traffic in a loop while NetworkSpeedActivity is resumed and not
 * finishing. It turns byte-count deltas into per-second down and up speeds stored on each AppInfo.
 * Each round sorts the sampled apps, refreshes the running app list, and posts a runnable to the
 * activity's handler that shows the first three. The first round that shows apps swaps the waiting
 * text for the list. The totals in lastDownSpeed and lastUpSpeed are cleared when the loop ends.
 */
package com.veltavo.wifikey.activity;

import android.view.View;

import com.veltavo.wifikey.beans.AppInfo;
import com.veltavo.wifikey.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 每隔2秒刷新一次流量数据的线程
 */
final class SpeedSamplingThread extends Thread {

    final NetworkSpeedActivity activity;

    private SpeedSamplingThread(NetworkSpeedActivity networkSpeedActivity) {
        super();
        activity = networkSpeedActivity;
    }

    SpeedSamplingThread(NetworkSpeedActivity networkSpeedActivity, byte ignored) {
        this(networkSpeedActivity);
    }

    @Override
    public final void run() {
        try {
            while(activity.isResumed && !activity.isFinishing()) {
                long roundStart = System.currentTimeMillis();
                final List sampledApps = new ArrayList();
                int i = 0;
                do {
                    if (i >= activity.runningAppList.size()) break;
                    AppInfo appinfo = (AppInfo) activity.runningAppList.get(i);
                    // Rates use the time since this app's own last refresh, not since the round
                    // began; an app with 0 ms elapsed is skipped to avoid dividing by zero and is
                    // left out of this round's list.
                    long elapsedMillis = System.currentTimeMillis() - appinfo.getLastRefreshTime();
                    if (elapsedMillis != 0L) {
                        long rxBytes = FileSizeUtils.getRxBytesManual(appinfo.getUid(), activity.isSupported);
                        // Bytes gained times 1000 over elapsed milliseconds gives bytes per
                        // second; for example, 300000 new bytes over 1500 ms gives 200000.
                        long downSpeed = ((rxBytes - appinfo.getLastDownData()) * 1000L) / elapsedMillis;
                        appinfo.setDownSpeed((new StringBuilder(String.valueOf(FileSizeUtils.formatFileSize(activity, downSpeed, activity.zeroSpeedText)))).append("/s").toString());
                        appinfo.setDownSpeedLong(downSpeed);
                        long txBytes = FileSizeUtils.getTxBytesManual(appinfo.getUid(), activity.isSupported);
                        long upSpeed = ((txBytes - appinfo.getLastUpData()) * 1000L) / elapsedMillis;
                        appinfo.setUpSpeed((new StringBuilder(String.valueOf(FileSizeUtils.formatFileSize(activity, upSpeed, activity.zeroSpeedText)))).append("/s").toString());
                        appinfo.setUpSpeedLong(upSpeed);
                        // The new timestamp and byte counts become this app's baseline for the
                        // next round's deltas.
                        appinfo.setLastRefreshTime(System.currentTimeMillis());
                        appinfo.setLastDownData(rxBytes);
                        appinfo.setLastUpData(txBytes);
                        sampledApps.add(appinfo);
                        // These totals are added to, not replaced, so they sum every sampled app
                        // over every round until the loop exits.
                        activity.lastDownSpeed = appinfo.getDownSpeedLong() + activity.lastDownSpeed;
                        activity.lastUpSpeed = activity.lastUpSpeed + appinfo.getUpSpeedLong();
                    }
                    i++;
                } while (true);
                Collections.sort(sampledApps);
                // Picks up apps that started or stopped; new ones are sampled from the next round.
                activity.refreshRunningApps(false);
                activity.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        activity.appList.clear();

                        // Only the first three apps in sort order are shown; fewer are shown when
                        // fewer were sampled.
                        for (int j = 0; j < 3 && j < sampledApps.size(); j++)
                            activity.appList.add((AppInfo) sampledApps.get(j));

                        activity.refreshAppList();
                        // Once operateLayout is visible, later rounds only refresh the adapter.
                        // The first round with apps attaches the adapter and shows the list, ad
                        // and operate layouts in place of the waiting text.
                        if (activity.appList.size() == 0 || activity.operateLayout.getVisibility() == View.VISIBLE) {
                            activity.appAdapter.notifyDataSetChanged();
                        } else {
                            activity.listView.setAdapter(activity.appAdapter);
                            activity.gettingSpeedText.setVisibility(View.GONE);
                            activity.adLayout.setVisibility(View.VISIBLE);
                            activity.operateLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Keeps rounds 2 s apart. While no app is listed, rounds are 1 s apart instead.
                if (System.currentTimeMillis() - roundStart < 2000L)
                    if (activity.appList.size() == 0)
                        Thread.sleep(1000L);
                    else
                        Thread.sleep(2000L - (System.currentTimeMillis() - roundStart));
            }
            // Reached when the activity pauses or finishes; the totals are cleared so they do not
            // carry over past this loop.
            activity.lastUpSpeed = 0L;
            activity.lastDownSpeed = 0L;
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
    }
}
