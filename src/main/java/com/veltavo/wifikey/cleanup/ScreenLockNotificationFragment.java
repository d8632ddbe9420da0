/*
 * Screen-lock page that lists captured status bar notifications, asks for notification listener
 * access and lets the user choose apps in a filter dialog. onCreate registers a
 * NotificationReceiver for ACTION_GET_NOTIFICATION_COMPLETE, which refills notifications and
 * notificationIds; the adapter shows that same list. Whenever access is found granted, the
 * fragment broadcasts ACTION_LIST_NOTIFICATION to request the list. Without access, a prompt item
 * opens the system listener settings with request code 1037, and onActivityResult checks access
 * again on return. init loads installed apps on a background thread and sets appsLoaded, which
 * gates the filter dialog; sortApp reorders those apps and requests the list again.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.BaseFragmentActivity;
import com.veltavo.wifikey.adapter.NotificationListAdapter;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.LabeledValue;
import com.veltavo.wifikey.beans.NotificationBean;
import com.veltavo.wifikey.dialog.AppFilterDialog;
import com.veltavo.wifikey.dialog.PcGuidDialog;
import com.veltavo.wifikey.dialog.SortAppListener;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.FontIconView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ScreenLockNotificationFragment extends Fragment implements SortAppListener {
    private ListView listView;

    /**
     * The adapter receives this same list object, and the receiver clears and refills it in place
     * before notifying the adapter.
     */
    final List<NotificationBean> notifications = new ArrayList<>();
    /**
     * Ids parallel to notifications, index for index; the receiver compares them with the
     * service's ids to detect changes.
     */
    final List<Integer> notificationIds = new ArrayList<>();
    /**
     * Logo of the access prompt item, set in onCreateView and spun by animationSettingsIcon.
     */
    ImageView logoView;

    /**
     * Set in onCreate and nulled after unregistering, so a later cancelBroadcastReceiver or
     * onDestroy call skips it.
     */
    private NotificationReceiver receiver;
    /**
     * Created in onCreateView, so it stays null until the view exists.
     */
    NotificationListAdapter adapter;
    private View lockItemView;

    // 返回键接口
    BackListener backListener;

    List<LabeledValue> installedApps;  // 手机里安装的非系统应用
    /**
     * Selected subset of installedApps, rebuilt by getInstalledApp and handed to the filter dialog
     * together with installedApps.
     */
    List<LabeledValue> filteredApps;   // 过滤后的app

    AppFilterDialog filterDialog;
    /**
     * Written by the init thread and read by the click handler on the UI thread, hence volatile;
     * it stays false when no app was found.
     */
    volatile boolean appsLoaded = false;
    private View rootView;
    /**
     * Guide dialog shown over the system settings screen, created on first use and reused
     * afterwards.
     */
    PcGuidDialog authorityDialog;

    /**
     * 判断通知权限是不是授权了
     */
    public static boolean isEnabled(Context context) {
        // The secure setting holds colon-separated flattened component names of enabled listeners,
        // and access counts as granted when any of them belongs to this package. Example: with the
        // value "pkg.a/.Svc:pkg.b/.Svc" and package pkg.b, the second entry matches and the method
        // returns true.
        String settingName = "enabled_notification_listeners";
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), settingName);
        // A null or empty setting means no listener is enabled, so the method falls through to
        // false.
        if (!TextUtils.isEmpty(enabledListeners)) {
            String[] flattenedNames = enabledListeners.split(":");
            String packageName = context.getPackageName();
            for (String flattenedName : flattenedNames) {
                // unflattenFromString returns null for an entry without a slash, and such entries
                // are skipped.
                ComponentName enabledListener = ComponentName.unflattenFromString(flattenedName);
                if (enabledListener != null && TextUtils.equals(packageName, enabledListener.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 授权之前播放动画
     */
    public void animationSettingsIcon() {
        // Runs only while access is missing. After a 2000 ms delay the prompt logo makes one turn
        // around its Y axis over 1700 ms. logoView is assigned in onCreateView, so the view must
        // exist by the time the delayed task runs.
        if (getActivity() != null) {
            if (!isEnabled(getActivity())) {
                try {
                    // 动画
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            logoView.animate().rotationY(360f).setDuration(1700)
                                    .start();
                        }
                    }, 2000);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Lets the host unregister before onDestroy; clearing the field makes onDestroy skip a second
     * unregister.
     */
    public void cancelBroadcastReceiver() {
        if (getActivity() != null) {
            try {
                if (receiver != null) {
                    getActivity().unregisterReceiver(receiver);
                    receiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取手机安装的app
     */
    public List<LabeledValue> getInstalledApp(Context context) {
        // 从settings获取信息
        installedApps = new ArrayList<>();
        // Both lists are replaced rather than appended to, so repeated calls start from scratch.
        filteredApps = new ArrayList<>();
        // The saved filter value is matched with String.contains, so a package is marked when its
        // name appears anywhere inside that string.
        String filteredApplications = SettingsPrefs.getInstance(context).getNotificationFilterApp();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // An exception inside the loop ends it, leaving the lists with whatever was added so far.
        try {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo pak = packages.get(i);
                //判断是否为非系统预装的应用程序  并把QQ添加进白名单列表里
                if ((pak.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0 || "com.tencent.mobileqq".equalsIgnoreCase(pak.packageName)) {

                    // Kept apps are those without FLAG_SYSTEM plus one package name compared
                    // case-insensitively; the key is the visible label and the value is the
                    // package name.
                    LabeledValue value = new LabeledValue();
                    value.key = pak.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    value.value = pak.packageName;
                    // Selected apps are inserted at index 0, so they come first in reverse of
                    // their install-list order. Example: A (selected), B, C (selected) gives C, A,
                    // B.
                    if (filteredApplications.contains(pak.packageName)) {
                        value.selected = true;
                        filteredApps.add(value);
                        installedApps.add(0, value);
                    } else {
                        installedApps.add(value);
                    }
                }
            }
        } catch (Exception e) {
        }

        // The returned list is the same object stored in installedApps.
        return installedApps;


    }

    /**
     * Must be called for the filter icon to work: it stores the back callback and loads apps on a
     * new thread. appsLoaded becomes true only when at least one app was found.
     */
    public void init(final Context context, BackListener callback) {
        backListener = callback;

        // 本地获取
        new Thread(new Runnable() {
            @Override
            public void run() {

                installedApps = getInstalledApp(context);
                if (installedApps != null && installedApps.size() > 0) {
                    appsLoaded = true;
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1037 matches the request code used when the prompt item opens the listener settings.
        if (requestCode == 1037) {//返回结果
            HashMap<String, String> map = new HashMap<>();
            // Access is read again from the secure setting; resultCode is not consulted.
            if (getActivity() != null && !getActivity().isFinishing() && isEnabled(getActivity())) {
                FlurryAgent.logEvent("锁屏消息页--进入授权界面：授权成功");
                // On success the adapter is expanded and its ad refreshed, the prompt is hidden,
                // and the notification list is requested by broadcast.
                if (adapter != null) {
                    adapter.expanded = true;
                    adapter.refreshAd();
                }
                lockItemView.setVisibility(View.GONE);
                getActivity().sendBroadcast(
                        new Intent("com.veltavo.wifikey.ACTION_LIST_NOTIFICATION"));
            } else {
                FlurryAgent.logEvent("锁屏消息页--进入授权界面：授权失败");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before any view exists, so a broadcast can reach it while
        // adapter is still null.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.veltavo.wifikey.ACTION_GET_NOTIFICATION_COMPLETE");
        receiver = new NotificationReceiver(this);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return the same view and its listeners
        // without checking access again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_lock_notification, null);
            listView = (ListView) rootView.findViewById(R.id.lv_notification);
            // The adapter is handed the notifications list itself; the receiver changes that list
            // and then calls notifyDataSetChanged.
            adapter = new NotificationListAdapter(getActivity(), notifications);
            listView.setAdapter(adapter);

            ActionBar actionbar = (ActionBar) rootView.findViewById(R.id.actionbar);
            actionbar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backListener != null) {
                        backListener.goBack();
                    }
                }
            });

            View rightIconView = rootView.findViewById(R.id.font_icon_filter);
            rightIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until the init thread has loaded apps. The dialog is built
                    // once, from the list objects current at that moment.
                    if (appsLoaded) {
                        if (filterDialog == null) {
                            filterDialog = new AppFilterDialog(getActivity(), installedApps, filteredApps, ScreenLockNotificationFragment.this);
                            // After the dialog closes, the host activity hides the system bars
                            // again on its decor view.
                            filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Activity activity = getActivity();
                                    if (activity != null && activity instanceof BaseFragmentActivity) {
                                        try {
                                            ((BaseFragmentActivity) activity).hideSystemUiBarFromView(activity.getWindow().getDecorView());
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }

                        Activity activity = getActivity();
                        // The dialog is not shown a second time while it is visible, and not at
                        // all once the activity is finishing.
                        if (!filterDialog.isShowing() && activity != null && !activity.isFinishing()) {
                            filterDialog.show();
                        }
                    }
                }
            });

            lockItemView = rootView.findViewById(R.id.ll_item_notifi);
            logoView = ((ImageView) lockItemView.findViewById(R.id.iv_logo));
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            // Screens below 300 dpi get smaller sizes: the title 12 instead of 14 dip, the content
            // 10 instead of 12, and the icon 25 instead of 28.
            boolean isDpHdpi = displayMetrics.densityDpi < 300;

            TextView titleTextView = (TextView) lockItemView.findViewById(R.id.tv_title);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isDpHdpi ? 12 : 14);
            titleTextView.setMaxLines(5);
            titleTextView.setText(R.string.screenlock_notifi_register_title);

            TextView contentTextView = (TextView) lockItemView.findViewById(R.id.tv_content);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isDpHdpi ? 10 : 12);
            contentTextView.setMaxLines(5);
            contentTextView.setText(R.string.screenlock_notifi_register_content);

            FontIconView iconView = (FontIconView) lockItemView.findViewById(R.id.font_icon_close);
            logoView.setImageResource(R.mipmap.ic_launcher);
            iconView.setText(R.string.icon_switch_off);
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isDpHdpi ? 25 : 28);
            lockItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("锁屏消息页--进入授权界面");
                    // 拉到设置授权界面
                    final Intent settingsIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    // Request code 1037 sends the return through onActivityResult.
                    startActivityForResult(settingsIntent, 1037);
                    // After 1200 ms, while the settings screen is up, a guide dialog is shown as a
                    // TYPE_SYSTEM_ALERT window built on the application context, a window type
                    // that draws above other apps.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            {
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    try {
                                        if (authorityDialog == null) {
                                            authorityDialog = new PcGuidDialog(getActivity().getApplicationContext());
                                            authorityDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                        }

                                        authorityDialog.show();
                                    } catch (Exception e) {
                                        // If the guide dialog cannot be shown, a short toast joins
                                        // the title tip with the info tip formatted with the app
                                        // name, and uses the unformatted info tip if formatting
                                        // throws.
                                        String toastText = activity.getString(R.string.authority_title_tips);
                                        String language = getResources().getConfiguration().locale.getLanguage();
                                        try {
                                            toastText += "\n" + activity.getString(R.string.authority_info_tips, activity.getString(R.string.app_name));
                                        } catch (Exception ex) {
                                            toastText += "\n" + activity.getString(R.string.authority_info_tips);
                                        }
                                        Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }, 1200);
                }
            });
            // 判断权限
            if (isEnabled(getActivity())) {
                // With access granted, the list is expanded, the prompt hidden and the
                // notification list requested.
                adapter.expanded = true;

                lockItemView.setVisibility(View.GONE);
                getActivity().sendBroadcast(
                        new Intent("com.veltavo.wifikey.ACTION_LIST_NOTIFICATION"));
            } else {
                // Without access, the prompt item is shown and the badge count is set to 1.
                adapter.expanded = false;

                lockItemView.setVisibility(View.VISIBLE);
                Activity activity = getActivity();

                if (activity != null && activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).setNotifiCount(1);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // 广播注销
        if (getActivity() != null) {
            // Skipped when cancelBroadcastReceiver has already unregistered and cleared the
            // receiver.
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            }
        }

        // Open dialogs are dismissed so their windows do not outlive the fragment.
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }

        if (authorityDialog != null && authorityDialog.isShowing()) {
            authorityDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        if (activity != null) {
            // Broadcasts the page's visibility in the isScreenShowing extra: true here, false from
            // onStop.
            Intent onShowIntent = new Intent("com.veltavo.wifikey.ACTION_SCREEN_LOCK_SHOW_STATUS");
            onShowIntent.putExtra("isScreenShowing", true);
            activity.sendBroadcast(onShowIntent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (activity != null) {
            Intent onShowIntent = new Intent("com.veltavo.wifikey.ACTION_SCREEN_LOCK_SHOW_STATUS");
            onShowIntent.putExtra("isScreenShowing", false);
            activity.sendBroadcast(onShowIntent);
        }
    }

    /**
     * 刷新广告
     */
    public void refreshAD() {
        if (adapter != null) {
            adapter.refreshAd();
        }
    }

    @Override
    public void sortApp() {
        // SortAppListener callback; the fragment passes itself to the filter dialog. Selected apps
        // move to the front in reverse of their current order, while unselected ones keep theirs.
        // Example: A (selected), B, C (selected), D becomes C, A, B, D.
        List<LabeledValue> sortedApps = new ArrayList<>();
        for (int i = 0; i < installedApps.size(); i++) {
            if (installedApps.get(i).selected) {
                sortedApps.add(0, installedApps.get(i));
            } else {
                sortedApps.add(installedApps.get(i));
            }
        }

        installedApps = sortedApps;
        // After the reorder, the notification list is requested again by broadcast.
        getActivity().sendBroadcast(
                new Intent("com.veltavo.wifikey.ACTION_LIST_NOTIFICATION"));
    }
}
