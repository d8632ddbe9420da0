package com.veltavo.wifikey.ads;

import com.veltavo.wifikey.util.ConnectionCheckThread;

/**
 * Posted by ConnectionChecker 1500 ms after a delayed request; starts the check with the last
 * requested type.
 */
final class DelayedCheck implements Runnable {
    final ConnectionChecker checker;

    DelayedCheck(ConnectionChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void run() {
        if (checker.context == null) {
            return;
        }
        checker.checkThread = new ConnectionCheckThread(checker.context, checker, checker.pendingValue);
        checker.checkThread.start();
    }
}
