/*
 * Shows one installed app's icon, name, version, size and install date in a width-capped dialog.
 * It offers an action for a running app, the system uninstall flow, and toggling whether the app
 * is on the ignore list. The constructor inflates and sizes the layout, finds the views, then
 * calls initData to fill them from an AppDetail, and onClick acts on that same AppDetail. The
 * ignore toggle writes through a DaoSession created on first use, flips the AppDetail flag, edits
 * the caller's ignoreMap in place and then notifies the IgnoreClickListener.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppDetail;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.DateUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.veltavo.wifikey.view.FontIconView;

import java.util.Map;

public final class AppInfoDialog extends BaseDialog implements View.OnClickListener {
    private TextView stopTextView, ignoreIconView, ignoreTextView;
    private Button cancelButton;
    private TextView sizeView, appNameView, versionView, installTimeView, wifiStateView;
    /**
     * Optional; notified after every tap on the ignore row, whether or not anything was toggled.
     */
    private IgnoreClickListener listener;
    private AppDetail appInfo;
    private View uninstallAppLayout, stopAppLayout;
    private LinearLayout ignoreLayout;
    private ImageView appIconView;
    private FontIconView stopIconView;
    private final PackageManager packageManager;
    private Context context;
    /**
     * The map passed in by the caller, keyed and valued by package name; entries are added or
     * removed here in place, so the caller sees the change directly.
     */
    private Map<String, String> ignoreMap;
    /**
     * Created on the first ignore tap and reused for later taps; if creation returns null the
     * toggle is skipped and the next tap tries again.
     */
    private DaoSession daoSession;

    public AppInfoDialog(Context context, AppDetail appDetail, Map<String, String> ignoreMap) {
        super(context, R.style.CustomProgressDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidth = displayMetrics.widthPixels;
        // 16 dp of total horizontal space kept free around the dialog, not 16 dp per side.
        float horizontalMargins = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
        // get max dialog width 
        int maxWidth = (int) (screenWidth - horizontalMargins);

        // The preferred width is 339 dp, capped at maxWidth. For example, a 480 px screen at
        // density 1.5 gives margins of 24 px, a maxWidth of 456 and a preferred width of 508.5 px,
        // so 456 is used; at 1080 px and density 3 the preferred 1017 px fits under 1032.
        float widthPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339, displayMetrics);
        widthPixels = widthPixels <= maxWidth ? widthPixels : maxWidth;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with no parent so the LayoutParams passed to setContentView decide its size.
        View container = LayoutInflater.from(context).inflate(R.layout.dialog_clean_history, null);
        setContentView(container, layoutParams);

        this.context = context;
        this.appInfo = appDetail;
        packageManager = this.context.getPackageManager();
        this.ignoreMap = ignoreMap;

        // find views
        ignoreIconView = (TextView) findViewById(R.id.add_to_ignore_list_icon);
        ignoreTextView = (TextView) findViewById(R.id.add_to_ignore_list_text);
        appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        versionView = (TextView) findViewById(R.id.tv_version);
        sizeView = (TextView) findViewById(R.id.tv_app_size);
        installTimeView = (TextView) findViewById(R.id.tv_app_install_time);
        stopAppLayout = findViewById(R.id.ll_stop_app);
        uninstallAppLayout = findViewById(R.id.ll_uninstall_app);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        stopTextView = (TextView) findViewById(R.id.tv_stop);
        stopIconView = (FontIconView) findViewById(R.id.iv_stop);
        wifiStateView = (TextView) findViewById(R.id.wifi_state);
        ignoreLayout = (LinearLayout) findViewById(R.id.add_to_ignore_list_layout);


        // initData writes into every view looked up above, so it has to stay after those lookups.
        initData(appDetail);
        stopAppLayout.setOnClickListener(this);
        uninstallAppLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ignoreLayout.setOnClickListener(this);
    }

    /**
     * Public so the same dialog can be rebound or refreshed. A null AppDetail leaves all views
     * untouched but still replaces appInfo, so later stop, uninstall and ignore clicks then act as
     * if no app were set.
     */
    public final void initData(AppDetail appDetail) {
        appInfo = appDetail;
        if (appInfo != null) {
            AppIconLoader.setImage(appInfo.getpName(), packageManager, appIconView);
            appNameView.setText(appInfo.getName());
            versionView.setText(appInfo.getVresion());
            sizeView.setText(FileSizeUtils.formatFileSize(context, appInfo.getSize()));
            installTimeView.setText(DateUtils.formatDate(appInfo.getDate(), "yyyy/MM/dd", LanguageManager.getLocale(context)));
            // While the app runs, the stop row is enabled and drawn in the action color; otherwise
            // it is disabled and shows the stopped label in the content color.
            if (DisplayUtils.isAppRunning(context, appInfo.getpName())) {
                stopAppLayout.setEnabled(true);
                stopTextView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_operation));
                stopTextView.setText(R.string.stop_app);
                stopIconView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_operation));
            } else {
                stopAppLayout.setEnabled(false);
                stopTextView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
                stopTextView.setText(R.string.stopped_app);
                stopIconView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
            }

            // The labels follow the flag at bind time only; after a toggle, onClick dismisses
            // rather than rebinding.
            if (appInfo.isIgnore()) {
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
        // Stop, uninstall and ignore reach the dismiss at the end, cancel dismisses and returns,
        // and unknown ids return without dismissing. With no AppDetail, stop and uninstall return
        // early and the dialog stays open.
        switch (v.getId()) {
            case R.id.ll_stop_app:
                if (appInfo != null) {
                    // Handed to ApplicationEx with the package name and the value 1; this row is
                    // only enabled when initData found the app running.
                    ApplicationEx.showInstalledAppDetails(context, appInfo.getpName(), 1);
                } else {
                    return;
                }
                break;
            case R.id.ll_uninstall_app:
                if (appInfo != null) {
                    // A package: URI with ACTION_DELETE asks the system to start its uninstall
                    // prompt for that package; the dialog is dismissed at once without waiting for
                    // the outcome.
                    Uri packageUri = Uri.parse("package:" + appInfo.getpName());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    context.startActivity(uninstallIntent);
                } else {
                    return;
                }
                break;
            case R.id.add_to_ignore_list_layout:
                if (appInfo != null) {
                    if (daoSession == null) {
                        daoSession = DaoManager.createDaoSession(context, true);
                    }
                    if (daoSession != null) {
                        // Storage gets the negated current flag before the in-memory flag flips,
                        // so both end up equal. For example, an app that is not ignored is stored
                        // as ignored, then setIgnore(true) runs and the map gains its package
                        // name.
                        WhiteListUtils.setIgnored(daoSession, appInfo.getpName(), !appInfo.isIgnore());
                        if (appInfo.isIgnore()) {
                            appInfo.setIgnore(false);
                            if (ignoreMap != null) {
                                ignoreMap.remove(appInfo.getpName());
                            }
                        } else {
                            appInfo.setIgnore(true);
                            if (ignoreMap != null) {
                                ignoreMap.put(appInfo.getpName(), appInfo.getpName());
                            }
                        }
                    }
                }
                // Also runs when appInfo is null or no DaoSession could be made, so the listener
                // cannot assume the flag changed.
                if (listener != null) {
                    listener.onClickIgnoreButton();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                return;
            default:
                return;
        }
        dismiss();
    }

    /**
     * May be set any time before the ignore row is tapped, which is the only point where it is
     * read.
     */
    public final void setListener(IgnoreClickListener ignoreClickListener) {
        listener = ignoreClickListener;
    }
}
