package com.veltavo.wifikey.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppInfo;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.DateUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.WhiteListUtils;


/**
 * Shows one running app of the real-time speed screen with its TCP connections, and offers to stop
 * it, uninstall it or toggle it on the ignore list (the white-list table). Stop and uninstall are
 * started for result 100, on which the screen rebuilds its list.
 */
public final class AppDetailDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private final PackageManager packageManager;
    private AppInfo appInfo;
    private IgnoreClickListener listener;
    private DaoSession daoSession;
    private ImageView appIconView;
    private TextView appNameView, versionView, installTimeView, establishedCountView, listenCountView;
    private TextView ignoreIconView, ignoreTextView;

    public AppDetailDialog(Activity activity, AppInfo info) {
        super(activity, R.style.CustomProgressDialog);
        // Must run before setContentView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_detail);
        this.activity = activity;
        packageManager = activity.getPackageManager();
        appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        versionView = (TextView) findViewById(R.id.tv_version);
        installTimeView = (TextView) findViewById(R.id.tv_app_install_time);
        establishedCountView = (TextView) findViewById(R.id.network_established_count);
        listenCountView = (TextView) findViewById(R.id.network_listen_count);
        ignoreIconView = (TextView) findViewById(R.id.add_to_ignore_list_icon);
        ignoreTextView = (TextView) findViewById(R.id.add_to_ignore_list_text);
        initData(info);
        findViewById(R.id.ll_stop_app).setOnClickListener(this);
        findViewById(R.id.ll_uninstall_app).setOnClickListener(this);
        findViewById(R.id.add_to_ignore_list_layout).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Null leaves every view unchanged.
     */
    public final void initData(AppInfo info) {
        appInfo = info;
        if (appInfo != null) {
            AppIconLoader.setImage(appInfo.getpName(), packageManager, appIconView);
            appNameView.setText(appInfo.getName());
            versionView.setText(appInfo.getVresion());
            installTimeView.setText(DateUtils.formatDate(appInfo.getDate(), "yyyy/MM/dd", LanguageManager.getLocale(activity)));
            establishedCountView.setText(DisplayUtils.formatNumber(activity, appInfo.getTcpEstablishedCount()));
            listenCountView.setText(DisplayUtils.formatNumber(activity, appInfo.getTcpListenCount()));
            if (appInfo.isIgnoreApp()) {
                ignoreTextView.setText(R.string.remove_from_ignore_list);
                ignoreIconView.setText(R.string.icon_error);
            } else {
                ignoreTextView.setText(R.string.add_to_ignore_list);
                ignoreIconView.setText(R.string.icon_plus);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_stop_app:
                if (appInfo == null) {
                    return;
                }
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", appInfo.getpName(), null)), 100);
                break;
            case R.id.ll_uninstall_app:
                if (appInfo == null) {
                    return;
                }
                activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.getpName())), 100);
                break;
            case R.id.add_to_ignore_list_layout:
                if (appInfo != null) {
                    if (daoSession == null) {
                        daoSession = DaoManager.createDaoSession(activity, true);
                    }
                    if (daoSession != null) {
                        WhiteListUtils.setIgnored(daoSession, appInfo.getpName(), !appInfo.isIgnoreApp());
                        appInfo.setIgnoreApp(!appInfo.isIgnoreApp());
                    }
                }
                if (listener != null) {
                    listener.onClickIgnoreButton();
                }
                break;
            case R.id.btn_cancel:
                break;
            default:
                return;
        }
        dismiss();
    }

    public final void setIgnoreButtonClickListener(IgnoreClickListener ignoreClickListener) {
        listener = ignoreClickListener;
    }
}
