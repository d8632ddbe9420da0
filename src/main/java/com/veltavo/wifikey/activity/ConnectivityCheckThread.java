/*
 * Reports a connection check to activity.messageHandler from a background thread. With no active
 * network it sends code 7, and on a mobile network code 6. Otherwise it sends codes 0 to 3, each
 * with arg1 1, and then code 5.
 */
package com.veltavo.wifikey.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

/**
 * 网络连接的检查线程
 */
final class ConnectivityCheckThread extends Thread {

    final CheckAllActivity activity;

    ConnectivityCheckThread(CheckAllActivity checkAllActivity) {
        super();
        activity = checkAllActivity;
    }

    @Override
    public final void run() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                activity.messageHandler.sendEmptyMessage(7);
                return;
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                activity.messageHandler.sendEmptyMessage(6);
                return;
            }

            for (int i = 0; i < 4; i++) {
                // Each step waits a random 500 to 1700 ms; a random value of 0.5 gives 500 + 600 =
                // 1100 ms.
                Thread.sleep((long) (500D + Math.random() * 1200D));
                Message message = Message.obtain();
                message.arg1 = 1;
                message.what = i;
                activity.messageHandler.sendMessage(message);
            }

            Thread.sleep(300L);
            activity.messageHandler.sendEmptyMessage(5);
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
    }
}
