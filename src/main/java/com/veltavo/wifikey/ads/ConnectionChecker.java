/*
 * Runs connection checks on request from the default EventBus and reports their outcome back on
 * it. An EventCheckConnection either starts a ConnectionCheckThread at once, if none is running,
 * or cancels any running thread and schedules a fresh check 1500 ms later through the handler. The
 * thread calls back through CheckCallback, and needLogin posts the result and clears the thread so
 * the next request can start one. onDestory must be called to unregister and drop the context and
 * handler.
 */
package com.veltavo.wifikey.ads;

import android.content.Context;
import android.os.Handler;

import com.veltavo.wifikey.event.message.EventCheckConnection;
import com.veltavo.wifikey.event.message.EventCheckConnectionResult;
import com.veltavo.wifikey.event.message.EventStartCheckConnection;
import com.veltavo.wifikey.util.CheckCallback;
import com.veltavo.wifikey.util.ConnectionCheckThread;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ConnectionChecker implements CheckCallback {
    ConnectionCheckThread checkThread;
    Context context;
    private Handler handler;
    /**
     * Check type stored by the latest delayed request; -1 until the first one arrives.
     */
    int pendingValue = -1;
    private Runnable delayedCheck = new DelayedCheck(this);

    public ConnectionChecker(Context context) {
        this.context = context;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, and delayed checks run there.
        this.handler = new Handler();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStartCheckConnection() {
        EventBus.getDefault().post(new EventStartCheckConnection());
    }

    @Override
    public final void needLogin(int result, int checkId) {
        this.checkThread = null;
        // Posted sticky, so subscribers that register later still receive the last result.
        EventBus.getDefault().postSticky(new EventCheckConnectionResult(result, checkId));
    }

    public final void onDestory() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.context = null;
        this.handler = null;
    }

    @Subscribe
    public final void onEvent(EventCheckConnection eventCheckConnection) {
        if (eventCheckConnection != null) {
            if (eventCheckConnection.delayed) {
                // Removing the pending runnable first makes a burst of delayed requests collapse
                // into one check, 1500 ms after the last of them.
                this.handler.removeCallbacks(this.delayedCheck);
                if (this.checkThread != null) {
                    // The old thread's callback is detached before it is interrupted and dropped.
                    this.checkThread.setNeedLoginCallBack(null);
                    this.checkThread.interrupt();
                    this.checkThread = null;
                }
                this.pendingValue = eventCheckConnection.type;
                this.handler.postDelayed(this.delayedCheck, 1500);
            } else if (this.checkThread == null) {
                this.checkThread = new ConnectionCheckThread(this.context, this, eventCheckConnection.type);
                this.checkThread.start();
            }
        }
    }
}
