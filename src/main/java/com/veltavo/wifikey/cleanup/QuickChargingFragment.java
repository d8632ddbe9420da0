/*
 * Shows a lock-screen charging page with the time, date, weekday, battery percentage, time to
 * full, voltage, temperature and a notification count, plus a menu to turn the feature off and an
 * embedded function panel. A broadcast receiver registered in onCreate fills the battery fields
 * and calls updateBattery, which touches views only while isResumed is true. onResume posts a
 * refresh so the screen catches up after a pause. Views are inflated once in onCreateView and then
 * reused, and LockFunctionModule is attached to the ll_adview container with this fragment as its
 * callback. Main-thread EventBus events feed network, CPU and Wi-Fi data to that module.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.BaseFragmentActivity;
import com.veltavo.wifikey.activity.QuickChargingActivity;
import com.veltavo.wifikey.ads.LockFunctionCallback;
import com.veltavo.wifikey.ads.LockFunctionModule;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.dialog.DisableListener;
import com.veltavo.wifikey.dialog.ScreenLockDisableDialog;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventCpu;
import com.veltavo.wifikey.event.message.EventLanguageChange;
import com.veltavo.wifikey.event.message.EventNetworkSpeed;
import com.veltavo.wifikey.event.message.EventWifiSignals;
import com.veltavo.wifikey.util.DisplayUtils2;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.TimeUtil;
import com.veltavo.wifikey.view.BatteryChargeProgressBar;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class QuickChargingFragment extends Fragment implements LockFunctionCallback {
    /*电池进度控件*/
    BatteryChargeProgressBar chargeProgressBar = null;

    /*当前时间*/
    private TextView timeTextView;

    /*当前日期*/
    private TextView dateTextView;

    /*当前星期*/
    private TextView weekTextView;

    /*当前电量*/
    private TextView batteryPercentText;

    /*充满还需要的时间*/
    private TextView chargingTimeLeftText;

    /**
     * 电压
     */
    private TextView voltageText;

    /**
     * 温度
     */
    private TextView temperatureText;

    /**
     * 通知计数
     */
    private TextView notificationCountText;

    /*当前时间格式*/
    private SimpleDateFormat timeFormat;

    /*当前日期格式*/
    private SimpleDateFormat dateFormat;

    /*当前周格式*/
    private SimpleDateFormat weekFormat;

    /*电池变化广播*/
    private BroadcastReceiver batteryReceiver = null;

    /**
     * Latest battery snapshot, written by the receiver in onCreate and read by updateBattery; the
     * level is a percentage, the voltage is in volts and the temperature is in whole degrees.
     */
    int batteryLevel = 0;
    float batteryVoltage = 0;
    int batteryTemperature = 0;
    /**
     * Starts true, so the progress animation may run before the first battery broadcast arrives.
     */
    boolean isCharging = true;

    /**
     * Kept even while the view does not exist, so a count set through setNotifiCount before
     * onCreateView is applied once the badge view is found.
     */
    private int notificationCount = 0;

    private View rootView;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed refresh
     * and the animation stop on that thread.
     */
    private Handler handler = new Handler();
    private boolean isViewCreated = false;
    /**
     * Set in onResume and cleared in onPause; it gates both the posted refresh and every battery
     * redraw.
     */
    boolean isResumed = false;
    /**
     * Posted from onResume; it checks isResumed again because the fragment may be paused before
     * the post runs.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (isResumed) {
                FlurryAgent.logEvent("快充页 -onResume");
                refreshViews();
                refreshAd();
            }
        }
    };

    /**
     * Ends the charging animation that updateBattery starts, three seconds after the start.
     */
    private Runnable stopChargingRunnable = new Runnable() {
        @Override
        public void run() {
            chargeProgressBar.stopCharging();
        }
    };
    private LockFunctionModule functionModule;

    private boolean isFunctionLoaded = false;

    private boolean isAdReady = false;
    View menuIcon;
    PopupWindow menuPopup = null;
    int popupOffsetX;
    int popupOffsetY;
    /**
     * Set through init; it stays null if init is never called, and the notification row then does
     * nothing on tap.
     */
    NotificationListener listener;
    private int screenHeight;
    // 通知计数更新
    private void updateNotificationCount() {
        if (notificationCountText != null) {
            if (notificationCount > 0) {
                notificationCountText.setVisibility(View.VISIBLE);
                notificationCountText.setText(String.valueOf(notificationCount));
            } else {
                notificationCountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws both the clock and the battery section. It is used after view creation and on each
     * resume.
     */
    void refreshViews() {
        updateTime();
        updateBattery();
    }

    /**
     * The three formats are built in onCreateView with the app's chosen locale, so this must not
     * run before the view exists.
     */
    void updateTime() {
        Date time = new Date(System.currentTimeMillis());
        timeTextView.setText(timeFormat.format(time));
        String currentDate = dateFormat.format(time);
        dateTextView.setText(currentDate);
        weekTextView.setText(weekFormat.format(time));
    }

    /**
     * Does nothing while paused. Because the battery receiver can fire at any time after onCreate,
     * this guard keeps it from writing to views that are hidden or not yet inflated.
     */
    void updateBattery() {

        if (isResumed) {
            batteryPercentText.setText(getString(R.string.charging_percent_value, batteryLevel));
            chargeProgressBar.setProgress(batteryLevel);

            // At 100 percent the animation stops and the full-charge label replaces the time-left
            // row.
            if (batteryLevel == 100) {
                if (chargeProgressBar != null && chargeProgressBar.isStarted())
                    chargeProgressBar.stopCharging();
                rootView.findViewById(R.id.time_left).setVisibility(View.GONE);
                rootView.findViewById(R.id.full_charged_complete).setVisibility(View.VISIBLE);
            } else {
                // Starts the animation only when the device is charging and the animation is not
                // already running. Removing any pending stop first keeps one stop in flight, so
                // the animation always ends three seconds after its latest start.
                if (chargeProgressBar != null && !chargeProgressBar.isStarted() && isCharging) {
                    handler.removeCallbacks(stopChargingRunnable);
                    chargeProgressBar.startCharging();
                    handler.postDelayed(stopChargingRunnable, 3000);
                }

                rootView.findViewById(R.id.time_left).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.full_charged_complete).setVisibility(View.GONE);

                // Remaining time is the per-percent duration times the missing percent; at 80
                // percent, for example, it is twenty times the per-percent value.
                long time = TimeUtil.getChargingTimeForOnePercent(isCharging) * (100 - batteryLevel);
                long[] timeArray = TimeUtil.getHMStringByTime(time);

                String hour = "";
                String minute = "";
                // A two-entry result is read as hours then minutes, each zero-padded to two
                // digits, so 1 and 5 become "01" and "05" with their unit strings. Any other
                // length leaves both parts empty and the text becomes a single space.
                if (timeArray.length == 2) {
                    hour = (timeArray[0] < 10 ? ("0" + timeArray[0]) : timeArray[0]) + getString(R.string.main_text_hour_unit);
                    minute = (timeArray[1] < 10 ? ("0" + timeArray[1]) : timeArray[1]) + getString(R.string.main_text_minute_unit);
                }

                chargingTimeLeftText.setText(hour + " " + minute);
            }

            String voltageStr;
            // Values under 10 print as volts, values from 10 up to 1000 print with an "mV" suffix,
            // and values of 1000 or more are divided by 1000 and printed as volts. A receiver
            // reading of 4200 is stored as 4.2 and shows "4.2V".
            if (batteryVoltage < 1000) {
                if (batteryVoltage < 10) {
                    voltageStr = String.format("%.1fV", (batteryVoltage / 1.0d));
                } else {
                    voltageStr = String.format("%.1fmV", (batteryVoltage / 1.0d));
                }
            } else {
                voltageStr = String.format("%.1fV", (batteryVoltage / 1000.0d));
            }
            voltageText.setText(voltageStr);

            // Values above 100 are divided by ten until they are at most 100, so 350 becomes 35.
            // Zero or a negative value shows "N/A".
            if (batteryTemperature > 0) {
                while (batteryTemperature > 100) {
                    batteryTemperature /= 10;
                }
                temperatureText.setText(batteryTemperature + "°C");
            } else {
                temperatureText.setText("N/A");
            }
        }
    }


    private void showFunctionModule() {
        if (functionModule != null) {
            functionModule.showFunctionView();
        }
    }

    @Override
    public void loadedFunction(final int code) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            String event = null;
            switch (code) {
                case 2:
                    event = "SmartLock功能带量_Network speed protection显示";
                    break;
                case 3:
                    event = "流量保护功能带量_Cpu and network speed显示";
                    break;
                case 5:
                    event = "流量保护功能带量_Wifi signals显示";
                    break;
                case 31:
                    event = "流量保护功能带量_Cpu显示";
                    break;
            }
            if (event != null) {
                FlurryAgent.logEvent(event);
            }
            isFunctionLoaded = true;
            showFunctionModule();
        }

    }

    @Override
    public void showFunctionView(int code) {
        showFunctionModule();
    }

    @Override
    public void hideFunctionView() {
        FlurryAgent.logEvent("流量保护功能带量_Wifi signals隐藏");
        if (functionModule != null) {
            functionModule.hideFunctionView();
        }
    }

    @Override
    public void clickAtion(int code) {
        String event = null;
        switch (code) {
            case 2:
                event = "SmartLock功能带量_Network speed protection点击";
                break;
            case 5:
                event = "SmartLock功能带量_Wifi signals点击";
                break;
            case 31:
                event = "SmartLock功能带量_Cpu点击";
                break;
            case 32:
                event = "SmartLock功能带量_etwork speed点击";
                break;
        }
        if (event != null) {
            FlurryAgent.logEvent(event);
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            if (activity instanceof QuickChargingActivity) {
                ((QuickChargingActivity) activity).onSlideFinishLock();
            }
        }
    }

    /**
     * Must be called before the user taps the notification row for that tap to reach a listener.
     */
    public void init(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first value from the resource metrics; onCreateView replaces it with the full display
        // height.
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        Activity activity = getActivity();
        // The null check registers the receiver at most once for this fragment instance, even if
        // onCreate runs again.
        if (activity != null && batteryReceiver == null) {
            //register battery level change broadcast receiver
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                        // The defaults give 0 percent when extras are missing; the scale default
                        // of 100 avoids dividing by zero when no scale is sent.
                        float level = intent.getIntExtra("level", 0);
                        float scale = intent.getIntExtra("scale", 100);
                        final int voltage = intent.getIntExtra("voltage", 0);
                        final int temperature = intent.getIntExtra("temperature", 0);

                        isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
                        // Level is scaled to a percentage, so level 150 with scale 200 gives 75.
                        batteryLevel = (int) (100 * (level / scale));
                        batteryVoltage = (float) (1.0d * voltage / 1000.0d);
                        // The reported temperature is in tenths of a degree, so 315 becomes 31.
                        batteryTemperature = temperature / 10;
                        updateBattery();
                    } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                        // The minute tick redraws only the clock, and without the isResumed check
                        // that updateBattery applies.
                        updateTime();
                    }
                }
            };

            final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_TIME_TICK);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state at once. Registration is on the activity, so it must be undone on that
            // same activity.
            activity.registerReceiver(batteryReceiver, batteryFilter);
        }
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Unregisters early and clears the field so onDestroy skips it. Exceptions, such as the
     * receiver having already been removed, are printed and swallowed.
     */
    public void unregisterReceiver() {
        if (getActivity() != null) {
            try {
                if (batteryReceiver != null) {
                    getActivity().unregisterReceiver(batteryReceiver);
                    batteryReceiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These window flags let the page appear over the lock screen, dismiss a non-secure
        // keyguard and hide the status bar.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The view is built once and kept in rootView. Later calls skip this block and only
        // refresh and return the same view.
        if (rootView == null) {
            Activity activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_quickcharging_battery, null);

            Locale currentLocale = LanguageManager.getLocale(activity);
            timeFormat = new SimpleDateFormat("HH:mm", currentLocale);
            dateFormat = new SimpleDateFormat("MMMM d", currentLocale);
            weekFormat = new SimpleDateFormat("EEEE", currentLocale);

            //初始话控件
            timeTextView = (TextView) rootView.findViewById(R.id.tv_time);
            dateTextView = (TextView) rootView.findViewById(R.id.tv_date);
            weekTextView = (TextView) rootView.findViewById(R.id.week_text);
            batteryPercentText = (TextView) rootView.findViewById(R.id.tv_battery_percent);
            chargingTimeLeftText = (TextView) rootView.findViewById(R.id.tv_charging_time_left);
            voltageText = (TextView) rootView.findViewById(R.id.voltage_text);
            temperatureText = (TextView) rootView.findViewById(R.id.temperature_text);
            notificationCountText = (TextView) rootView.findViewById(R.id.tv_notification_count);
            updateNotificationCount();

            View notificationLayout = rootView.findViewById(R.id.rl_notification);
            // On API 18 and below the notification row is hidden, though its click listener is
            // still attached.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 4.3以下删除掉通知
                notificationLayout.setVisibility(View.GONE);
            }
            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.gotoNotification();
                }
            });

            menuIcon = rootView.findViewById(R.id.font_icon_menu);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is built on the first tap and reused afterwards.
                    if (menuPopup == null) {
                        final Context context = getContext();
                        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_lock_setting_window, null);
                        menuView.findViewById(R.id.tv_disable).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    // The popup is dismissed before the disable dialog opens, so
                                    // the two are never shown together.
                                    menuPopup.dismiss();
                                    new ScreenLockDisableDialog(activity, new DisableListener() {
                                        @Override
                                        public void doDisable() {
                                            // Confirming turns quick charge off in the settings,
                                            // records that the user closed it, and hides the menu
                                            // icon.
                                            if (getActivity() != null) {
                                                SettingsPrefs prefs = SettingsPrefs.getInstance(getActivity());
                                                prefs.setQuickChargeOn(false);
                                                prefs.setChargeLockActiveClose(true);
                                                if (menuIcon != null) {
                                                    menuIcon.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }, 2).show();
                                }
                            }
                        });
                        // The popup is focusable. With the transparent background and outside
                        // touches enabled, a tap outside it dismisses it, and the interceptor
                        // returning false lets touches reach the popup as usual.
                        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        menuPopup.setTouchable(true);
                        menuPopup.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                        menuPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
                        menuPopup.setOutsideTouchable(true);
                        // The popup is shifted 8dp right of and 24dp up from the menu icon's
                        // bottom edge.
                        popupOffsetX = DisplayUtils2.dp2Px(8);
                        popupOffsetY = -DisplayUtils2.dp2Px(24);
                        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Showing the popup can bring back the system bars, so they are
                                // hidden again once it closes.
                                Activity activity = getActivity();
                                if (activity != null && activity instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity) activity).hideSystemUiBarFromView(activity.getWindow().getDecorView());
                                }
                            }
                        });
                    }
                    // A second tap while the popup is open does not show it again.
                    if (!menuPopup.isShowing()) {
                        menuPopup.showAsDropDown(view, popupOffsetX, popupOffsetY);
                    }
                }
            });

            /*快充进度控件*/
            chargeProgressBar = (BatteryChargeProgressBar) rootView.findViewById(R.id.progress);
            View functionView = rootView.findViewById(R.id.ll_adview);

            // The module gets the ad container as its root and this fragment as its callback
            // before it is initialised, sized and refreshed, in that order.
            functionModule = LockFunctionModule.getInstance(getActivity());
            functionModule.rootView = functionView;
            functionModule.addFunctionViewActionCallBack(this);
            functionModule.initFunctionModule();
            Resources resources = getActivity().getResources();
            int screenWidth = resources.getDisplayMetrics().widthPixels;
            // Width is the screen width minus 32dp, capped at 500dp, and height is 20/32 of that
            // width. On a 1080 px screen with 24 px per 8dp, the width is 984 and the height is
            // 615.
            int margin32dp = resources.getDimensionPixelSize(R.dimen.dp8) * 4;
            int width = screenWidth - margin32dp;
            int max = DisplayUtils2.dp2Px(500);
            if (width > max) width = max;
            int height = 20 * width / 32;
            functionModule.setLayoutFunctionParam(width, height);
            functionModule.refreshFunctionModule();

            DisplayMetrics metrics = new DisplayMetrics();
            // From API 17 the real metrics include the system bars, so the height is the full
            // display height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            screenHeight = metrics.heightPixels;

            isViewCreated = true;
            refreshAd();
        }
        // Runs on every call so a reused view shows the current time and battery state.
        refreshViews();
        return rootView;
    }

    public void refreshAd() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Removing any pending refresh before posting keeps a single refresh queued when resume
        // happens repeatedly.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
        if (functionModule != null) {
            functionModule.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops battery broadcasts and any queued refresh from updating the
        // views.
        isResumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation is stopped whenever the page leaves the screen, even if its delayed stop
        // is still pending.
        chargeProgressBar.stopCharging();
        if (functionModule != null) {
            functionModule.onStop();
        }
    }

    /**
     * Safe to call before or after the view exists; the badge updates now or when it is created.
     */
    public void setNotifiCount(int count) {
        notificationCount = count;
        updateNotificationCount();
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        // The receiver is removed here only when the activity is not finishing and the field is
        // still set.
        if (activity != null && !activity.isFinishing() && batteryReceiver != null) {
            activity.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLanguageChange event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A language change closes the screen instead of reformatting it, since the date
            // formats are fixed to the locale chosen at view creation.
            getActivity().finish();//语言发生变化时直接关闭该Activity
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConnectionTypeChanged event) {
        if (functionModule != null && event != null) {
            // The connection type and name are turned into display text with the application
            // context and passed to the function panel.
            String networkState = NetworkUtils.getNetworkStateStr(ApplicationEx.getInstance().getApplicationContext(),
                    event.connectionType, event.name);
            functionModule.updateNetworkState(networkState);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCpu event) {
        if (functionModule != null && event != null) {
            functionModule.updateCpu(event.cpuValue);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventNetworkSpeed event) {
        if (functionModule != null && event != null) {
            functionModule.updataNetworkSpeed(event.getDownloadSpeed(), event.getUploadSpedd());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventWifiSignals event) {
        if (functionModule != null && event != null) {
            functionModule.updateWifiSignals(event.signalLevel, event.signalState);
        }
    }

}
