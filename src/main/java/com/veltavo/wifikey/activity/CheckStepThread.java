/*
 * Runs one security check step off the main thread and posts its outcome to activity.handler, with
 * the step as what and the result as arg1. The step is set with setnStep before the thread runs.
 * Step 0 creates the WifiHelper that steps 1 to 4 use. Each step sleeps briefly after its work,
 * and a result of -1 posts nothing.
 */
package com.veltavo.wifikey.activity;

import android.os.Message;
import android.os.SystemClock;

import com.veltavo.wifikey.util.WifiHelper;

/**
 * 各项检查的线程
 */
final class CheckStepThread extends Thread {

    /**
     * 步骤
     */
    private int step = 0;

    final CheckAllActivity activity;

    CheckStepThread(CheckAllActivity checkAllActivity) {
        super();
        activity = checkAllActivity;
    }

    @Override
    public final void run() {
        super.run();
        // Steps other than 0 run only once a helper exists; with no helper, nothing is posted.
        if (activity.helper != null || step == 0) {
            int result = 0;
            switch (step) {
                case 0:
                    activity.helper = new WifiHelper(activity);
                    SystemClock.sleep(500L);
                    result = 1;
                    break;

                case 1:
                    // Encryption type 1 gives 1, types 2 and 3 give 2, types -1 and 0 keep result
                    // 0, and any other type gives -1, so nothing is sent.
                    switch (activity.helper.getEncryptionType()) {
                        case 1:
                            result = 1;
                            break;

                        case 2:
                        case 3:
                            result = 2;
                            break;

                        default:
                            result = -1;
                            break;

                        case -1:
                        case 0:
                            break;
                    }
                    SystemClock.sleep(500L);
                    break;

                case 2:
                    result = !activity.helper.checkDns() ? 0 : 1;
                    SystemClock.sleep(500L);
                    break;

                case 3:
                    // Steps 3 and 4 invert the helper's answer: false from checkArp or
                    // checkHttpsHook gives 1, and true gives 0.
                    result = !activity.helper.checkArp() ? 1 : 0;
                    SystemClock.sleep(500L);
                    break;

                case 4:
                    result = !activity.helper.checkHttpsHook() ? 1 : 0;
                    SystemClock.sleep(100L);
                    break;

                case 5:
                    SystemClock.sleep(300L);

                    // Unless the checkTag extra is 0, step 5 finishes checking and shows
                    // notification 4. With 0, startAcceleration is posted to messageHandler.
                    // Neither path posts a result message.
                    if (activity.getIntent().getIntExtra("checkTag", -1) != 0) {
                        activity.finishChecking();
                        activity.showNotification(true, 4, null);
                        result = -1;
                        break;
                    }

                    activity.messageHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            activity.startAcceleration();
                        }
                    });

                    result = -1;
                    break;

                default:
                    result = -1;
                    break;
            }
            if (result >= 0) {
                Message message = Message.obtain();
                message.what = step;
                message.arg1 = result;
                activity.handler.sendMessage(message);
                return;
            }
        }
    }

    public final void setnStep(int i) {
        step = i;
    }
}
