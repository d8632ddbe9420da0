/*
 * Drives CheckAllActivity's two step-by-step check flows from message codes: 0 to 7 run a chain of
 * security checks on the info list, and 11 to 23 run a network speed test on the speed list. Each
 * step writes its row in activity.infoItems as a finish code plus a testing flag and refreshes the
 * adapter. It then starts the next step, either by asking the activity to run the next check with
 * sendCheckItemMsg or by posting a delayed runnable that sends the next code to activity.handler.
 * A row in progress carries finish code 9 with testing true. The rows, adapters, ad flags, timers
 * and testIndex are all fields shared with the activity.
 */
package com.veltavo.wifikey.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.beans.TestItem;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.Logger;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.SpeedTestResult;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

final class CheckAllHandler extends Handler {

    final CheckAllActivity activity;

    CheckAllHandler(CheckAllActivity checkAllActivity) {
        super();
        activity = checkAllActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages that arrive once the activity is finishing are dropped, so no row update or
        // navigation runs on a closing screen.
        if (activity.isFinishing()) return;
        // An exception from any step is caught at the end and the method returns quietly, so the
        // chain of steps stops at that message.
        try {
            switch (message.what) {
                case 0:
                    // Step 0 reads the sticky connection-type event from the default EventBus;
                    // when none has been posted, both checks below are skipped and the step
                    // passes.
                    EventConnectionTypeChanged connectionEvent = (EventConnectionTypeChanged) EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
                    if (connectionEvent != null) {
                        // One specific connection type diverts to code 7 and a mobile connection
                        // to code 6; either way the run ends with a notification instead of going
                        // on to check 1.
                        if (connectionEvent.connectionType == 268435458) {
                            activity.handler.sendEmptyMessage(7);
                            return;
                        }
                        if (connectionEvent.isMobile()) {
                            activity.handler.sendEmptyMessage(6);
                            return;
                        }
                    }
                    ((TestItem) activity.infoItems.get(0)).setIsFinish(1);
                    ((TestItem) activity.infoItems.get(0)).setIsTesting(false);
                    ((TestItem) activity.infoItems.get(1)).setIsFinish(9);
                    ((TestItem) activity.infoItems.get(1)).setIsTesting(true);
                    activity.infoAdapter.notifyDataSetChanged();
                    // Hands off to the activity to run check 1; its outcome comes back as code 1
                    // with the result in arg1.
                    activity.sendCheckItemMsg(1);
                    return;

                case 1:
                    int rowResult;
                    // The row only shows pass or fail, so a result of 2 also shows as 1. A result
                    // other than 2 (0 open, 1 WEP) ends the run here with its own value as the
                    // result page's extra; 2 goes on to step 2.
                    if (message.arg1 > 0)
                        rowResult = 1;
                    else
                        rowResult = 0;
                    ((TestItem) activity.infoItems.get(1)).setIsFinish(rowResult);
                    ((TestItem) activity.infoItems.get(1)).setIsTesting(false);
                    activity.infoAdapter.notifyDataSetChanged();
                    // Scrolls the security list 80 pixels over 700 ms so the next row stays in
                    // view; steps 2 to 4 do the same.
                    activity.infoList.smoothScrollBy(80, 700);
                    if (message.arg1 != 2) {
                        // For example, arg1 0 marks the row 0, records updateSafe(1) because
                        // message.what is 1 here, and calls showNotification(false, 1, 0).
                        WifiDbHelper.getInstance(activity.getApplicationContext()).updateSafe(message.what);
                        activity.showNotification(false, 1, message.arg1);
                        return;
                    }
                    ((TestItem) activity.infoItems.get(2)).setIsFinish(9);
                    ((TestItem) activity.infoItems.get(2)).setIsTesting(true);
                    activity.infoAdapter.notifyDataSetChanged();
                    activity.sendCheckItemMsg(2);
                    return;

                case 2:
                    ((TestItem) activity.infoItems.get(2)).setIsFinish(message.arg1);
                    ((TestItem) activity.infoItems.get(2)).setIsTesting(false);
                    activity.infoAdapter.notifyDataSetChanged();
                    activity.infoList.smoothScrollBy(80, 700);
                    // Any nonzero arg1 passes step 2 and starts check 3; 0 stops the run, records
                    // 2 through updateSafe and shows notification 2 with no extra.
                    if (message.arg1 != 0) {
                        ((TestItem) activity.infoItems.get(3)).setIsFinish(9);
                        ((TestItem) activity.infoItems.get(3)).setIsTesting(true);
                        activity.infoAdapter.notifyDataSetChanged();
                        activity.sendCheckItemMsg(3);
                        return;
                    }
                    WifiDbHelper.getInstance(activity.getApplicationContext()).updateSafe(message.what);
                    activity.showNotification(false, 2, null);
                    return;

                case 3:
                    ((TestItem) activity.infoItems.get(3)).setIsFinish(message.arg1);
                    ((TestItem) activity.infoItems.get(3)).setIsTesting(false);
                    activity.infoAdapter.notifyDataSetChanged();
                    activity.infoList.smoothScrollBy(80, 700);
                    // Same rule as step 2: nonzero goes on to check 4, and zero records 3 and
                    // shows notification 3.
                    if (message.arg1 != 0) {
                        ((TestItem) activity.infoItems.get(4)).setIsFinish(9);
                        ((TestItem) activity.infoItems.get(4)).setIsTesting(true);
                        activity.infoAdapter.notifyDataSetChanged();
                        activity.sendCheckItemMsg(4);
                        return;
                    }
                    WifiDbHelper.getInstance(activity.getApplicationContext()).updateSafe(message.what);
                    activity.showNotification(false, 3, null);
                    return;

                case 4:
                    ((TestItem) activity.infoItems.get(4)).setIsFinish(message.arg1);
                    ((TestItem) activity.infoItems.get(4)).setIsTesting(false);
                    activity.infoAdapter.notifyDataSetChanged();
                    activity.infoList.smoothScrollBy(80, 700);
                    // Only arg1 1 passes step 4; that path starts step 5 and records 5 through
                    // updateSafe. Any other value records 4 and shows notification 4.
                    if (message.arg1 == 1) {
                        activity.sendCheckItemMsg(5);
                        WifiDbHelper.getInstance(activity.getApplicationContext()).updateSafe(5);
                        return;
                    }
                    WifiDbHelper.getInstance(activity.getApplicationContext()).updateSafe(message.what);
                    activity.showNotification(false, 4, null);
                    return;

                // Codes with no case here, such as 5, 8 to 10, negatives and anything above 23,
                // leave the switch and do nothing.
                default:
                    break;

                case 6:
                    // Codes 6 and 7 come from step 0's connection check and only show their
                    // notification; no row is changed.
                    activity.showNotification(false, 6, null);
                    return;

                case 7:
                    activity.showNotification(false, 7, null);
                    return;

                case 11:
                    activity.speedFinal.setText(R.string.http_test_retry);
                    // Code 11 retries the download once. While testIndex is 0 or less it calls
                    // httpGetDownload(1); otherwise it opens the speed-error result with the
                    // SpeedTestResult from obj and finishes. testIndex rises on both paths, so
                    // starting from 0 the first code 11 retries and the second goes to the error
                    // page.
                    if (activity.testIndex <= 0) {
                        activity.httpGetDownload(1);
                    } else {
                        ActivityNavigator.toSaveResultCheckSpeedError(activity, activity.dnsSpeed, activity.isEnterToolsbar(), activity.isEnterSmartLock(), (SpeedTestResult) message.obj);
                        activity.finish();
                    }
                    activity.testIndex += 1;
                    return;

                case 12:
                    activity.speedFinal.setText(R.string.http_test_begin);
                    // Code 12 starts a download attempt with argument 0; code 22 sends it once the
                    // speed rows are ready.
                    activity.httpGetDownload(0);
                    return;

                case 13:
                    // Code 13 opens the normal result page, passing 2, the DNS and HTTP speeds,
                    // the toolbar and smart-lock flags, and the SpeedTestResult from obj.
                    ActivityNavigator.toSaveResultCheckAllNormal(activity, 2, activity.dnsSpeed, activity.httpSpeed, activity.isEnterToolsbar(), activity.isEnterSmartLock(), (SpeedTestResult) message.obj);

                    // overridePendingTransition(0, 0) turns off the window animation for this
                    // switch, and only when an ad was loaded.
                    if (activity.adLoaded) {
                        activity.overridePendingTransition(0, 0);
                    }
                    activity.finish();
                    return;

                case 14:
                    // Code 14 redraws the floating window's speed text from its own current speed;
                    // without a float view it does nothing.
                    if (activity.floatView != null)
                        activity.floatView.setSpeedText(String.format("%1$s", new Object[]{
                                CommonUtils.formatSpeed(activity.floatView.getSpeedNow())
                        }), false);
                    return;

                case 15:
                    // Code 15 carries the latest speed as a Long in obj; a value of 0 leaves the
                    // label unchanged, so it keeps the last nonzero reading.
                    long currentSpeed = ((Long) message.obj).longValue();
                    if (currentSpeed != 0L)
                        activity.speedFinal.setText(String.format("%1$s", new Object[]{
                                CommonUtils.formatSpeed(currentSpeed)
                        }));
                    return;

                case 16:
                    // Code 16 stops the speed timer and switches the floating window to its
                    // finished texts; each part is skipped when its object is null.
                    if (activity.speedTimer != null)
                        activity.speedTimer.cancel();
                    if (activity.floatView != null) {
                        activity.floatView.setLogText(R.string.testing_finish);
                        activity.floatView.setSpeedText(R.string.check_result, true);
                    }
                    return;

                case 17:
                    ((TestItem) activity.infoItems.get(0)).setIsFinish(9);
                    ((TestItem) activity.infoItems.get(0)).setIsTesting(true);
                    // Code 17 starts the speed flow with row 0 in progress; the connectivity check
                    // runs at once, but its outcome is shown only after 1.5 s.
                    activity.speedAdapter.notifyDataSetChanged();

                    // With no network, row 0 fails, row 1 starts, prepareTestResult fills
                    // testResult and code 11 carries it. While testIndex is 0 or less this retries
                    // the download rather than going straight to the error page.
                    if (!NetworkUtils.isNetWorkConnected(activity)) {
                        activity.handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ((TestItem) activity.infoItems.get(0)).setIsFinish(0);
                                ((TestItem) activity.infoItems.get(0)).setIsTesting(false);
                                ((TestItem) activity.infoItems.get(1)).setIsFinish(9);
                                ((TestItem) activity.infoItems.get(1)).setIsTesting(true);
                                activity.speedAdapter.notifyDataSetChanged();
                                activity.prepareTestResult();
                                // case 11 passes obj on to the error page as a SpeedTestResult, so
                                // it is set before sending.
                                Message message = Message.obtain();
                                message.what = 11;
                                message.obj = activity.testResult;
                                activity.handler.sendMessage(message);
                            }
                        }, 1500L);
                        return;
                    }
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ((TestItem) activity.infoItems.get(0)).setIsFinish(1);
                            ((TestItem) activity.infoItems.get(0)).setIsTesting(false);
                            ((TestItem) activity.infoItems.get(1)).setIsFinish(9);
                            ((TestItem) activity.infoItems.get(1)).setIsTesting(true);
                            activity.speedAdapter.notifyDataSetChanged();
                            activity.handler.sendEmptyMessage(18);
                        }
                    }, 1500L);
                    return;

                case 18:
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Row 1 passes only when Wi-Fi is on; either way the flow goes on to
                            // row 2 and code 19.
                            if (!NetworkUtils.isWifi_ON(activity))
                                ((TestItem) activity.infoItems.get(1)).setIsFinish(0);
                            else
                                ((TestItem) activity.infoItems.get(1)).setIsFinish(1);
                            ((TestItem) activity.infoItems.get(1)).setIsTesting(false);
                            ((TestItem) activity.infoItems.get(2)).setIsFinish(9);
                            ((TestItem) activity.infoItems.get(2)).setIsTesting(true);
                            activity.speedAdapter.notifyDataSetChanged();
                            // Scrolling to the newly active row keeps it visible; rows 3 and 5 are
                            // scrolled to the same way.
                            activity.speedList.smoothScrollToPosition(2);
                            activity.handler.sendEmptyMessage(19);
                        }
                    }, 1500L);
                    return;

                case 19:
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ((TestItem) activity.infoItems.get(2)).setIsFinish(1);
                            ((TestItem) activity.infoItems.get(2)).setIsTesting(false);
                            ((TestItem) activity.infoItems.get(3)).setIsFinish(9);
                            ((TestItem) activity.infoItems.get(3)).setIsTesting(true);
                            // Row 2 is marked passed with no check made first.
                            activity.speedAdapter.notifyDataSetChanged();
                            activity.speedList.smoothScrollToPosition(3);
                            activity.handler.sendEmptyMessage(20);
                        }
                    }, 1500L);
                    return;

                case 20:
                    // Code 20 shows the delay section with white text and asks the activity to
                    // measure ping; no next code is sent from here.
                    activity.speedDelayText.setTextColor(Color.WHITE);
                    activity.speedDelayLayout.setVisibility(View.VISIBLE);
                    activity.getPingValue();
                    return;

                case 21:
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // After 1.5 s an ad is requested once. An ad still pending sets
                            // adStage 1 and waits up to 10 s more, a failed ad goes straight to
                            // code 22, and a loaded ad is shown.
                            if (!activity.adRequested) {
                                activity.requestAd();
                            }
                            if (!activity.adLoaded && !activity.adFailed) {
                                activity.adStage = 1;
                                // Wait ads load until timeout
                                activity.handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // If the ad loaded or failed during the wait, this timeout
                                        // does nothing and code 22 is not sent from here.
                                        if (activity.adLoaded || activity.adFailed)
                                            return;

                                        // Report to Flurry
                                        FlurryAgent.logEvent("综合检查页面-视频测速_加载AD超时");
                                        // adStage 2 marks that the 10 s wait ran out; the timeout
                                        // has just been logged to Flurry.
                                        activity.adStage = 2;
                                        activity.handler.sendEmptyMessage(22);
                                    }
                                }, 10000L);
                            } else if (activity.adFailed) {
                                activity.handler.sendEmptyMessage(22);
                            } else {
                                activity.showRewardedAd();
                            }
                        }
                    }, 1500L);
                    return;

                case 22:
                    Logger.d("show now", "MSG_CHECK_SPEED_6");

                    // Code 22 stops any running download thread, fails row 4 and starts row 5. It
                    // shows a progress bar for 1.3 s, then reveals the speed label, opens the
                    // float window and sends code 12.
                    if (activity.downloadThread != null)
                        activity.downloadThread.interrupt();
                    ((TestItem) activity.infoItems.get(4)).setIsFinish(0);
                    ((TestItem) activity.infoItems.get(4)).setIsTesting(false);
                    ((TestItem) activity.infoItems.get(5)).setIsFinish(9);
                    ((TestItem) activity.infoItems.get(5)).setIsTesting(true);
                    activity.speedAdapter.notifyDataSetChanged();
                    activity.speedList.smoothScrollToPosition(5);
                    activity.speedFinalText.setTextColor(Color.WHITE);
                    activity.progressBar2.setVisibility(View.VISIBLE);
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            activity.progressBar2.setVisibility(View.GONE);
                            activity.speedFinal.setVisibility(View.VISIBLE);
                            activity.showFloatWindow();
                            activity.handler.sendEmptyMessage(12);
                        }
                    }, 1300L);
                    return;

                case 23:
                    // Code 23 closes the floating window before going back to the speed test
                    // screen.
                    activity.closeFloatWindow();
                    ActivityNavigator.backToSpeedTest(activity);
                    return;
            }
        } catch (Exception exception) {
            return;
        }
    }

}
