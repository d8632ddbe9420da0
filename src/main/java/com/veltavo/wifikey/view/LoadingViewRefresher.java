package com.veltavo.wifikey.view;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws a LoadingView every frame; each draw scrolls its stripes on. Stops once the view has
 * left its window.
 */
final class LoadingViewRefresher extends Handler {

    final LoadingView view;

    LoadingViewRefresher(LoadingView loadingView) {
        super();
        view = loadingView;
    }

    /**
     * Schedules the next redraw after delayMs, replacing any redraw already waiting.
     */
    void sleep(long delayMs) {
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delayMs);
    }

    @Override
    public void handleMessage(Message msg) {
        // The first call comes from the first measure, when the view is already attached.
        if (!view.isAttachedToWindow()) {
            return;
        }
        view.invalidate();
        sleep(40);
    }
}
