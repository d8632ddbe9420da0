package com.veltavo.wifikey.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.BaseActivity;
import com.veltavo.wifikey.activity.CaptivePortalActivity;
import com.veltavo.wifikey.event.message.EventCheckConnectionResult;
import com.veltavo.wifikey.event.message.EventLanguageChange;
import com.veltavo.wifikey.event.message.EventToosBarIsShow;
import com.veltavo.wifikey.service.MainService;
import com.veltavo.wifikey.util.DisplayUtils2;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.FontIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Status bar notification.
 */
final public class ToolBarNotifier {
    private NotificationCompat.Builder notificationBuilder;
    private Context context;
    protected NotificationManager notificationManager;
    private SettingsPrefs settings;
    private int connectionState = 0; //0 unknown,1 wifi closed, 2 disconnected with wifi, 3 connected, 4 usable, 5 need login
    boolean dirty = false;
    private String wifiName;
    private Bitmap connectedIcon;
    private String lionFamilyPkg;

    public ToolBarNotifier(Context context, String lionFamilyPkg) {
        this.context = context;
        this.lionFamilyPkg = lionFamilyPkg;
        settings = SettingsPrefs.getInstance(context);

        FontIconView connectedIconView = new FontIconView(this.context);
        connectedIconView.setText(R.string.icon_hook);
        connectedIconView.setTextColor(Color.WHITE);
        connectedIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        connectedIconView.setGravity(Gravity.CENTER);
        int connectedIconWidth = DisplayUtils2.dp2Px(12);
        int connectedIconHeight = connectedIconWidth;
        connectedIcon = FontIconView.viewToBitmap(connectedIconView, connectedIconWidth, connectedIconHeight);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void cancelNotification() {
        try {
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * DisplayNotification.
     */
    public final void displayToolBar() {
        if (settings.isSettingShowTools() && settings.isTermsPrivacyAccepted()) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_toolsbar);

            //Set right-to-left
            contentView.setInt(R.id.ll_root, "setLayoutDirection", LanguageManager.isLayoutReverse(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

            if (connectionState == 1 || connectionState == 2) {
                contentView.setImageViewResource(R.id.iv_toolbar_logo, R.mipmap.ic_launcher_gray);
            } else {
                contentView.setImageViewResource(R.id.iv_toolbar_logo, R.mipmap.ic_launcher);
            }
            if (connectionState == 4) {
                contentView.setImageViewBitmap(R.id.iv_toolbar_connected, connectedIcon);
                contentView.setViewVisibility(R.id.iv_toolbar_connected, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.iv_toolbar_connected, View.INVISIBLE);
            }
            if (connectionState == 1) {
                contentView.setTextViewText(R.id.tv_toolbar, context.getString(R.string.tools_bar_wifi_closed));
            } else if (connectionState == 2) {
                contentView.setTextViewText(R.id.tv_toolbar, context.getString(R.string.tools_bar_wifi_disconnected));
            } else if (connectionState == 5) {
                contentView.setTextViewText(R.id.tv_toolbar, context.getString(R.string.tools_bar_wifi_need_login));
            } else {
                contentView.setTextViewText(R.id.tv_toolbar, wifiName);
            }
            if (!TextUtils.isEmpty(lionFamilyPkg)) {
                int lionIcon = ProductList.toolbarIcons.get(lionFamilyPkg);
                if(lionIcon > 0) {
                    contentView.setViewVisibility(R.id.iv_lion_family, View.VISIBLE);
                    contentView.setImageViewResource(R.id.iv_lion_family, lionIcon);

                    Intent openAppIntent = new Intent(context, MainService.class);
                    openAppIntent.setAction("com.veltavo.wifikey.action.OpenLionFamily");
                    openAppIntent.putExtra("open_lion", lionFamilyPkg);
                    PendingIntent openAppPendingIntent = PendingIntent.getService(context, 998, openAppIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT);
                    contentView.setOnClickPendingIntent(R.id.iv_lion_family, openAppPendingIntent);

                } else {
                    contentView.setViewVisibility(R.id.iv_lion_family, View.GONE);
                }
            } else {
                contentView.setViewVisibility(R.id.iv_lion_family, View.GONE);
            }

            Intent openAppIntent = new Intent(context, MainService.class);
            openAppIntent.putExtra("open_app", true);
            PendingIntent openAppPendingIntent = PendingIntent.getService(context, 1, openAppIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.ll_root, openAppPendingIntent);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(context);

            int smallIcon = R.mipmap.notification_icon;
            if (connectionState == 1 || connectionState == 2) {
                smallIcon = R.mipmap.notification_icon_disconnected;
            }
            notificationBuilder.setContent(contentView).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)
                               .setOngoing(true).setSmallIcon(smallIcon);
            if (connectionState == 4) {
                notificationBuilder.setContentText(context.getString(R.string.wifi_connection_check_ok));
            }
            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.icon = smallIcon;
            notificationManager.notify(10032, notification);
        }
    }

    public final void launchSelf() {
        Intent intent = BaseActivity.getLatestActiveIntent();
        if (intent == null) {
            intent = ActivityNavigator.getMainIntent(context, -1, true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void onDestory() {
        context = null;
        settings = null;
        connectedIcon = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public final void onEvent(EventCheckConnectionResult event) {
        if (event != null) {
            if (event.result == 0) {
                this.connectionState = 5;
                // The network answered the probe with something else, so it wants a login first.
                Intent portalIntent = new Intent(context, CaptivePortalActivity.class);
                portalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(portalIntent);
            } else if (event.result == 1) {
                this.connectionState = 4;
            } else {
                this.connectionState = 3;
            }
            displayToolBar();
        }
    }

    @Subscribe
    public final void onEvent(EventLanguageChange event) {
        displayToolBar();
    }

    @Subscribe
    public final void onEvent(final EventToosBarIsShow eventToosBarIsShow) {
        if (eventToosBarIsShow != null) {
            if (eventToosBarIsShow.isState()) {
                displayToolBar();
            } else {
                cancelNotification();
            }
        }
    }

    public final void onWifiClosed() {
        dirty = true;
        connectionState = 1;  //wifi关闭
        wifiName = null;
        displayToolBar();
    }

    public final void onWifiConnected(String ssid) {
        dirty = true;
        connectionState = 3;  //wifi连接
        wifiName = WifiHelper.removeQuotedString(ssid);
        displayToolBar();
    }

    public final void onWifiDisconnected() {
        dirty = true;
        connectionState = 2;  //wifi断开
        wifiName = null;
        displayToolBar();
    }

    public final void updateLionFamilyPkg(String lionFamilyPkg) {
        this.lionFamilyPkg = lionFamilyPkg;
        displayToolBar();
    }
}
