package com.veltavo.wifikey.view;

import android.os.Handler;
import android.os.Message;

/**
 * Turns a RadarView's line and sweep a few degrees a frame until the view is stopped.
 */
final class RadarViewRefresher extends Handler {

    final RadarView view;

    RadarViewRefresher(RadarView radarView) {
        super();
        view = radarView;
    }

    /**
     * Schedules the next step after delayMs, replacing any step already waiting.
     */
    void sleep(long delayMs) {
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delayMs);
    }

    @Override
    public void handleMessage(Message msg) {
        // The loop ends on the first step after stop().
        if (view.stopped) {
            return;
        }
        // 3 degrees every 20 ms is one turn in 2.4 s.
        view.angle = (view.angle + 3) % 360;
        view.rotationMatrix.setRotate(view.angle, view.width / 2, view.height / 2);
        view.invalidate();
        sleep(20);
    }
}
