package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.SecurityCheckAdapter;
import com.veltavo.wifikey.adapter.SpeedCheckAdapter;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.TestItem;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DeviceData;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.DnsCheckListener;
import com.veltavo.wifikey.util.DnsSpeedChecker;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.SpeedTestCallback;
import com.veltavo.wifikey.util.SpeedTestResult;
import com.veltavo.wifikey.util.SpeedTester;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.CheckSafeView;
import com.veltavo.wifikey.view.DashboardView;
import com.veltavo.wifikey.view.SpeedBoostCleanRote;
import com.veltavo.wifikey.view.SpeedFloatView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One screen for three checks, picked by the "checkTag" extra: 1 speed test, 3 signal boost, and
 * anything else the security check (tag 0 chains the signal boost after it). CheckAllHandler
 * drives the security and speed rows, CheckStepThread runs the security steps and
 * ConnectivityCheckThread reports the boost steps to messageHandler. Each check ends on its result
 * screen.
 */
public class CheckAllActivity extends BaseScreenActivity {

    /**
     * Rows of the running check; the security, speed and boost lists all show this one list.
     */
    List<TestItem> infoItems = new ArrayList<TestItem>();
    SecurityCheckAdapter infoAdapter;
    ListView infoList;
    SpeedCheckAdapter speedAdapter;
    ListView speedList;

    TextView speedFinal;
    TextView speedFinalText;
    TextView speedDelayText;
    View speedDelayLayout;
    ProgressBar progressBar2;

    /**
     * Download attempts that have failed so far; the second failure opens the error page.
     */
    int testIndex = 0;
    long dnsSpeed = 0;
    long httpSpeed = 0;
    SpeedTestResult testResult;

    boolean adLoaded = false;
    boolean adRequested = false;
    boolean adFailed = false;
    int adStage = 0;

    Thread downloadThread;
    Timer speedTimer;
    SpeedFloatView floatView;

    WifiHelper helper;

    private ActionBar actionBar;
    private CheckSafeView checkSafeView;
    private SpeedBoostCleanRote boostRote;
    private DashboardView dashboardView;
    private DnsSpeedChecker dnsChecker;
    /**
     * A download outcome that came while the screen was in the background; onResume sends it.
     */
    private Message pendingResult;

    /**
     * Signal boost rows: what 0 to 3 mark a row with arg1; 5 (done), 6 (mobile network) and 7 (no
     * network) open the boost result with that state.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 3:
                    infoItems.get(msg.what).setIsFinish(msg.arg1);
                    infoItems.get(msg.what).setIsTesting(false);
                    if (msg.what + 1 < infoItems.size()) {
                        infoItems.get(msg.what + 1).setIsFinish(9);
                        infoItems.get(msg.what + 1).setIsTesting(true);
                    }
                    infoAdapter.notifyDataSetChanged();
                    infoList.smoothScrollBy(80, 700);
                    break;
                case 5:
                case 6:
                case 7:
                    ActivityNavigator.toSaveResultCheckWifi(CheckAllActivity.this, msg.what,
                            isEnterToolsbar(), isEnterSmartLock());
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Download callbacks come on SpeedTester's threads. The needle follows every pointer step; the
     * per-second speed goes to speedFinal (15) and the float window.
     */
    private final SpeedTestCallback speedCallback = new SpeedTestCallback() {
        @Override
        public void handleConnectException(SpeedTestResult result) {
            deliverResult(handler.obtainMessage(11, result));
        }

        @Override
        public void testResult(long delay, long totalBytes, SpeedTestResult result) {
            // delay is the sum of the weights of the samples summed in totalBytes.
            httpSpeed = delay > 0 ? totalBytes / delay : 0;
            deliverResult(handler.obtainMessage(13, result));
        }

        @Override
        public void currentSpeed(long currentBytes) {
            if (floatView != null) {
                floatView.setSpeedNow(currentBytes);
            }
            handler.obtainMessage(15, Long.valueOf(currentBytes)).sendToTarget();
        }

        @Override
        public void pointerAnimation(final long speed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dashboardView.setProgrsee(speed);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_all);
        CommonUtils.translucentStatusBar(this);
        handler = new CheckAllHandler(this);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        checkSafeView = (CheckSafeView) findViewById(R.id.check_safe_view);
        boostRote = (SpeedBoostCleanRote) findViewById(R.id.boost_rote);
        dashboardView = (DashboardView) findViewById(R.id.dashboard);
        infoList = (ListView) findViewById(R.id.lv_check_info);
        speedList = (ListView) findViewById(R.id.lv_check_speed);
        speedFinal = (TextView) findViewById(R.id.tv_speed_final);
        speedFinalText = (TextView) findViewById(R.id.tv_speed_final_text);
        speedDelayText = (TextView) findViewById(R.id.tv_speed_delay);
        speedDelayLayout = findViewById(R.id.ll_speed_delay);
        progressBar2 = (ProgressBar) findViewById(R.id.pb_speed);

        infoAdapter = new SecurityCheckAdapter(this, infoItems);
        infoList.setAdapter(infoAdapter);

        int checkTag = getIntent().getIntExtra("checkTag", -1);
        if (checkTag == 1) {
            actionBar.setTitle(R.string.speed_test);
            fillItems(R.array.check_speed_items);
            speedAdapter = new SpeedCheckAdapter(this, infoItems);
            speedList.setAdapter(speedAdapter);
            infoList.setVisibility(View.GONE);
            speedList.setVisibility(View.VISIBLE);
            findViewById(R.id.check_background).setVisibility(View.GONE);
            findViewById(R.id.ll_speed_values).setVisibility(View.VISIBLE);
            dashboardView.setVisibility(View.VISIBLE);
            dashboardView.duang();
            SettingsPrefs prefs = SettingsPrefs.getInstance(this);
            SpeedTester.getSwitchFromServer(this, Double.parseDouble(prefs.getGoogleLatitude()),
                    Double.parseDouble(prefs.getGoogleLongitude()));
            handler.sendEmptyMessage(17);
        } else if (checkTag == 3) {
            startAcceleration();
        } else {
            actionBar.setTitle(R.string.safe_check);
            fillItems(R.array.check_security_items);
            checkSafeView.setVisibility(View.VISIBLE);
            checkSafeView.duang();
            sendCheckItemMsg(0);
        }
    }

    private void fillItems(int namesId) {
        infoItems.clear();
        for (String name : getResources().getStringArray(namesId)) {
            TestItem item = new TestItem();
            item.setName(name);
            infoItems.add(item);
        }
        infoItems.get(0).setIsTesting(true);
    }

    /**
     * Runs one security step on its own thread; the result comes back to handler as what = step.
     */
    void sendCheckItemMsg(int step) {
        CheckStepThread thread = new CheckStepThread(this);
        thread.setnStep(step);
        thread.start();
    }

    /**
     * Opens the security result. Called from CheckStepThread too, so the work is posted to the
     * main thread.
     */
    void showNotification(final boolean success, final int step, final Integer extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                ActivityNavigator.toSaveResultCheckSecurity(CheckAllActivity.this, success, step,
                        isEnterToolsbar(), isEnterSmartLock(), extra);
                finish();
            }
        });
    }

    /**
     * The last security step passed: the spinning arc stops. Called from CheckStepThread.
     */
    void finishChecking() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkSafeView.stopDuang();
            }
        });
    }

    void startAcceleration() {
        actionBar.setTitle(R.string.signal_boost);
        fillItems(R.array.check_boost_items);
        infoAdapter.notifyDataSetChanged();
        checkSafeView.stopDuang();
        checkSafeView.setVisibility(View.GONE);
        boostRote.setVisibility(View.VISIBLE);
        boostRote.duang();
        new ConnectivityCheckThread(this).start();
    }

    /**
     * Times the DNS lookup of three check domains (the stored ones, else the hosts of the speed
     * test URLs), shows the average as the delay and goes on to the video row (21).
     */
    void getPingValue() {
        List<String> hosts = new ArrayList<String>(SettingsPrefs.getInstance(this).getCheckDomainUrls());
        if (hosts.isEmpty()) {
            for (String url : getSpeedTestUrls()) {
                hosts.add(Uri.parse(url).getHost());
            }
        }
        dnsChecker = new DnsSpeedChecker(new DnsCheckListener() {
            @Override
            public void onSpeedDnsCheckSuccess(long averageLatencyMs, long totalDelay) {
                dnsSpeed = averageLatencyMs;
                speedDelayText.setText(DisplayUtils.formatNumber(CheckAllActivity.this, averageLatencyMs) + " ms");
                // An average of 0 means no lookup answered.
                infoItems.get(3).setIsFinish(averageLatencyMs > 0 ? 1 : 0);
                infoItems.get(3).setIsTesting(false);
                infoItems.get(4).setIsFinish(9);
                infoItems.get(4).setIsTesting(true);
                speedAdapter.notifyDataSetChanged();
                speedList.smoothScrollToPosition(4);
                handler.sendEmptyMessage(21);
            }
        });
        dnsChecker.startCheck(hosts.get(0), hosts.get(1 % hosts.size()), hosts.get(2 % hosts.size()));
    }

    /**
     * The video test needs a rewarded-video ad source, which the app does not have, so the request
     * fails at once and the run goes on with the download (22).
     */
    void requestAd() {
        adRequested = true;
        adFailed = true;
    }

    void showRewardedAd() {
        handler.sendEmptyMessage(22);
    }

    /**
     * Downloads from the speed-test server of this attempt: 0 the first, 1 the retry, which takes
     * the next server.
     */
    void httpGetDownload(int attempt) {
        SpeedTestResult target = getTestTarget(attempt);
        try {
            downloadThread = SpeedTester.httpGetSpeedTest(target.testUrl, speedCallback,
                    target.mobileOrWifi ? 3000 : 5000, target.country);
        } catch (IOException e) {
            handler.obtainMessage(11, target).sendToTarget();
        }
    }

    /**
     * The result of a run that never reached a server.
     */
    void prepareTestResult() {
        testResult = getTestTarget(testIndex);
    }

    /**
     * Server URL and country of an attempt. Off Wi-Fi the test runs 3000 ms, which SpeedTestResult
     * reads as a mobile test.
     */
    private SpeedTestResult getTestTarget(int attempt) {
        List<String> urls = getSpeedTestUrls();
        String[] countries = SettingsPrefs.getInstance(this).getCountry().split(",");
        int i = attempt % urls.size();
        return new SpeedTestResult(NetworkUtils.isWifi(this) ? 5000 : 3000, urls.get(i),
                i < countries.length ? countries[i] : "");
    }

    /**
     * The server list stored from the app's server, else the built-in one.
     */
    private List<String> getSpeedTestUrls() {
        List<String> urls = new ArrayList<String>();
        for (String url : SettingsPrefs.getInstance(this).getSpeedTestUrl().split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                urls.add(url.trim());
            }
        }
        if (urls.isEmpty()) {
            urls.addAll(DeviceData.SPEED_TEST_URLS);
        }
        return urls;
    }

    /**
     * Passes a download outcome to handler. A final outcome (a result, or a failure after the
     * retry) marks the float window finished; while the screen is in the background it waits
     * there until the screen comes back (a tap on the float window brings it back).
     */
    private void deliverResult(final Message message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                boolean retry = message.what == 11 && testIndex <= 0;
                if (!retry) {
                    handler.sendEmptyMessage(16);
                }
                if (resumed || retry) {
                    handler.sendMessage(message);
                } else {
                    pendingResult = message;
                }
            }
        });
    }

    /**
     * Readies the float window for the download; it shows whenever the screen is in the
     * background. A timer refreshes its speed every second (14).
     */
    void showFloatWindow() {
        if (floatView == null) {
            floatView = new SpeedFloatView(getApplicationContext());
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(23);
                }
            });
        }
        floatView.setLogText(R.string.http_test_begin);
        speedTimer = new Timer();
        speedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(14);
            }
        }, 1000L, 1000L);
        if (!resumed) {
            floatView.show();
        }
    }

    void closeFloatWindow() {
        if (floatView != null) {
            floatView.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // backToSpeedTest sends this screen's own intent back; a request for another check
        // starts that check afresh.
        if (intent.getIntExtra("checkTag", -1) != getIntent().getIntExtra("checkTag", -1)) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeFloatWindow();
        if (pendingResult != null) {
            handler.sendMessage(pendingResult);
            pendingResult = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (floatView != null && !isFinishing()) {
            floatView.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (isEnterToolsbar() || isEnterSmartLock()) {
            ActivityNavigator.toMain(this, -1);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        closeFloatWindow();
        if (speedTimer != null) {
            speedTimer.cancel();
        }
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        if (dnsChecker != null) {
            dnsChecker.recycle();
        }
        handler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        checkSafeView.stopDuang();
        boostRote.stop();
        super.onDestroy();
    }
}
