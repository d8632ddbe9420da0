/*
 * Base for fragment-hosting screens. On creation it refreshes resource scale and language. Across
 * the lifecycle it opens and closes analytics sessions and starts at most one daily base-data
 * upload per instance, but keeps no activity list, starts no MainService and reads no notification
 * flags. Subclasses must supply getCurrentIndex, and can call hideSystemUiBarFromView to hide
 * system bars on a view.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DataUploader;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.LanguageManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

    private volatile static int activeInstances = 0;
    protected ApplicationEx app;
    private boolean statisticsRecorded = false;

    public abstract int getCurrentIndex();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.switchResourcesScale(getResources());

        LanguageManager.getInstance(this).refreshLanguage();
        FacebookSdk.sdkInitialize(getApplicationContext());
        app = (ApplicationEx) getApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // usd base data
        int mDate = SettingsPrefs.getInstance(this).getStatisticUsedDayBase();
        // Same daily check as BaseActivity: the upload runs once per instance when the stored day
        // differs from today's.
        if (mDate != DisplayUtils.getTodayDayInYearGMT8() && !statisticsRecorded) {
            statisticsRecorded = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataUploader.sendBaseData(BaseFragmentActivity.this);
                }
            }).start();
        }
    }

    public void setNotifiCount(int count) {

    }

    @Override
    protected void onStart() {
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    public void hideSystemUiBarFromView(View view) {
        try {
            int sysUiFlags = view.getSystemUiVisibility();
            // The bit is clear exactly when OR-ing it in changes the value. For example, flags 0
            // gives 0x1000, which differs, so the code proceeds, while flags 0x1000 stays equal
            // and the view is left untouched.
            boolean notAsLeanBack = ((sysUiFlags | 0x00001000) != sysUiFlags);
            if (notAsLeanBack) {
                int flagsDetection = sysUiFlags | 0x00000f01;

                // Each newer flag is OR-ed in only on the API level that defines it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    flagsDetection |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    flagsDetection |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    flagsDetection |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                view.setSystemUiVisibility(flagsDetection);
            }
        } catch (Exception e) {
        }
    }
}
