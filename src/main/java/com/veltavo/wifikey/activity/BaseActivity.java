/*
 * Base for the app's plain screens. It keeps every live instance in a static list, starts
 * MainService and refreshes language and resource scale on creation, and hooks analytics sessions
 * into the lifecycle. onResume turns one-shot string extras set by ActivityNavigator
 * (NOTIFICATION_FLAG and the smart-lock flag) into AppFunctionGuide modes. It then blanks them so
 * a later resume does not repeat the work. The static list lets finishAll close every screen and
 * getLatestActiveIntent read the newest one's intent. Subclasses that want FinishActivitiesEvent
 * must call registerEvent, and later unregisterEvent.
 */
package com.veltavo.wifikey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.ads.AppFunctionGuide;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.FinishActivitiesEvent;
import com.veltavo.wifikey.service.MainService;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DataUploader;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.LanguageManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {

    /**
     * Instances are appended in onCreate and removed in onDestroy, so the last entry is the most
     * recently created screen still alive.
     */
    private static final List<Activity> activityStack = new ArrayList<Activity>();
    protected ApplicationEx app;
    /**
     * Per-instance guard so repeated resumes of one screen start at most one base-data upload.
     */
    private boolean statisticsRecorded = false;

    public static void finishAll() {
        // Iterates over a copy so removals made in onDestroy cannot disturb the loop.
        List<Activity> copy = new ArrayList<Activity>(activityStack);
        for (Activity activity : copy) {
            activity.finish();
        }

        // The Handler binds to the calling thread's Looper, so this must be called from the main
        // thread or another looper thread. The 200 ms delay gives the finish calls a moment before
        // the process exits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 200);
    }

    public void fbAdLog() {

    }

    protected void flurryLogParam(String eventName, String key, String value) {
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put(key, value);
        FlurryAgent.logEvent(eventName, eventParams);
    }

    public static Intent getLatestActiveIntent() {

        Intent i = null;

        // Returns null when no screen is alive or when the newest one is a splash screen.
        int size = activityStack.size();
        if (size > 0) {
            Activity top = activityStack.get(size - 1);
            if (!(top instanceof Splash2Activity) && !(top instanceof SplashActivity)) {
                i = top.getIntent();
            }
        }

        return i;
    }

    protected boolean isEnterSmartLock() {
        Intent i = getIntent();
        return i.getBooleanExtra("enter_screen_lock", false);
    }

    protected boolean isEnterToolsbar() {
        Intent i = getIntent();
        return i.getBooleanExtra("enter_tools_bar", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must precede everything else so finishAll can reach this screen even if
        // later setup fails.
        activityStack.add(this);

        startService(new Intent(this, MainService.class));
        CommonUtils.switchResourcesScale(getResources());

        LanguageManager.getInstance(this).refreshLanguage();
        FacebookSdk.sdkInitialize(getApplicationContext());
        app = (ApplicationEx) getApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        activityStack.remove(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivitiesEvent event) {
        // Only delivered after registerEvent. Every screen except MainActivity closes, leaving the
        // main screen as the survivor.
        if (!(this instanceof MainActivity)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics failures are ignored so they cannot break the lifecycle.
        try {
            AppEventsLogger.deactivateApp(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppEventsLogger.activateApp(this);
        } catch (Exception e) {

        }

        FlurryAgent.onPageView();

        // Set through getCheckAllIntent's flag. Each known value logs its own event and sets a
        // guide mode. Any other non-empty value selects the default mode.
        final String stringExtra = getIntent().getStringExtra("NOTIFICATION_FLAG");
        if (!TextUtils.isEmpty(stringExtra)) {
            AppFunctionGuide mAppFunctionGuide = AppFunctionGuide.getInstance();
            if (stringExtra.equals("click_notification_wifi_scan_newdev")) {
                FlurryAgent.logEvent("\u6d88\u606f\u901a\u77e5\u65b0\u589e\u8bbe\u5907--\u8e6d\u7f51\u68c0\u6d4b");
                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(false, -1);
            } else if (stringExtra
                    .equals("click_notification_device_protect_notopen")) {
                FlurryAgent.logEvent("\u6d88\u606f\u901a\u77e5\u5f00\u542f\u8e6d\u7f51\u4fdd\u62a4--\u8e6d\u7f51\u68c0\u6d4b");
                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(false, -1);

            } else if (stringExtra.equals("click_notification_cpu")) {
                FlurryAgent.logEvent("\u6d88\u606f\u901a\u77e5--CPU\u4f7f\u7528\u7387\u9ad8");
                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(false, 0);

            } else if (stringExtra.equals("click_notification_speed_protect_notopen")) {
                FlurryAgent.logEvent("\u6d88\u606f\u901a\u77e5--\u7f51\u901f\u4fdd\u62a4\u672a\u5f00\u542f");
                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(false, -1);

            } else if (stringExtra.equals("click_notification_safe_check")) {
                FlurryAgent.logEvent("\u6d88\u606f\u901a\u77e5--\u65b0\u8fdewifi\u5b89\u5168\u68c0\u67e5");
                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(false, -1);

            } else if (stringExtra.equals("click_notification_weak_signals")) {
                FlurryAgent.logEvent("\u6d88\u606f\u901a\u77e5--wifi\u4fe1\u53f7\u5f31");
                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(false, 1);

            } else {

                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(true, -1);
            }

            // The upload runs on its own thread so onResume does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataUploader.statisticsNotificationClick(stringExtra, BaseActivity.this);
                }
            }).start();

            // Blanking the extra makes TextUtils.isEmpty true on the next resume, so the event is
            // logged only once per intent.
            getIntent().putExtra("NOTIFICATION_FLAG", "");
        }
        final String mSmartLockFunctionFlag = getIntent().getStringExtra(
                "smart_lock_funtion_type_name");
        if (!TextUtils.isEmpty(mSmartLockFunctionFlag)) {
            AppFunctionGuide mAppFunctionGuide = AppFunctionGuide.getInstance();
            // The process screen always gets mode 0 regardless of the flag's value. Elsewhere,
            // only the Wi-Fi signal name selects mode 1 and anything else selects -1.
            if (this instanceof ProcessInfoActivity) {
                mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(true, 0);
            } else {
                if (mSmartLockFunctionFlag
                        .equals("screen_lock_function_wifi_signals_name")) {
                    mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(true, 1);
                } else {
                    mAppFunctionGuide.setGuideWayAndIgnoreFunctionMode(true, -1);
                }
            }
            getIntent().putExtra("smart_lock_funtion_type_name", "");
        }

        // usd base data
        int mDate = SettingsPrefs.getInstance(this).getStatisticUsedDayBase();
        // Uploads when the stored day differs from today's value, at most once per instance
        // because of statisticsRecorded.
        if (mDate != DisplayUtils.getTodayDayInYearGMT8() && !statisticsRecorded) {
            statisticsRecorded = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataUploader.sendBaseData(BaseActivity.this);
                }
            }).start();
        }
    }

    @Override
    protected void onStart() {
        // The Flurry session opens before super.onStart and closes before super.onStop, bracketing
        // the visible period.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    protected void registerEvent() {
        // Checking first avoids registering the same subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
