/*
 * Binds and drives the header views of DevicesActivity: scan progress versus result mode, the
 * online device count, the SSID, the protection state with its unread-record badge, and a sliding
 * VPN hint. setSSID reads the saved protection setting from SettingsPrefs, and the unread count
 * comes from DeviceDatabase keyed by the stored SSID, so the badge follows a network only after
 * setSSID. The protect dialog reports changes back through ProtectListenerAdapter into
 * setDeviceProtectView. The VPN hint slides in, and VpnHintAnimationListener with VpnHintRunnable
 * slide it out three seconds later.
 */
package com.veltavo.wifikey.util;

import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.activity.DevicesActivity;
import com.veltavo.wifikey.dialog.DeviceProtectDialog;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.view.FontIconView;

public final class DeviceHeaderHolder implements View.OnClickListener {
    public final View rootView;
    public final FontIconView protectIcon;
    public final TextView ssidView;
    public final TextView scanInfoView;
    public final TextView hintView;
    public final LinearLayout progressHeader;
    public final ProgressBar progressBar;
    public final TextView vpnHintView;
    public final View protectLayout;
    public final TextView unreadCountView;
    public final Button openProtectButton;
    public final LinearLayout protectedLayout;
    public final Button viewReportButton;
    public final Button closeProtectButton;
    /**
     * The last count shown. It starts at 0, so a first setOnlineCount(0) leaves the count text
     * untouched.
     */
    public int onlineCount;
    /**
     * Package-private and built lazily by showVpnHint, because VpnHintRunnable reads the hide
     * animation and the activity.
     */
    Animation vpnHintShowAnim;
    Animation vpnHintHideAnim;
    final DevicesActivity activity;
    /**
     * Created on the first showProtectDialog call and reused after that.
     */
    private DeviceProtectDialog protectDialog;
    /**
     * Never null after setSSID. Any quotes are kept here, since only the displayed text strips
     * them.
     */
    private String ssid = "";
    public boolean deviceProtected = false;
    public int unreadCount = 0;

    /**
     * Starts in result mode: the progress header is hidden and the protect area is shown.
     */
    public DeviceHeaderHolder(DevicesActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        protectIcon = (FontIconView) this.rootView.findViewById(R.id.font_icon_protect);
        ssidView = (TextView) this.rootView.findViewById(R.id.tv_ssid);
        scanInfoView = (TextView) this.rootView.findViewById(R.id.tv_scan_info);
        hintView = (TextView) this.rootView.findViewById(R.id.tv_spy_hint);
        // The hint string resource is parsed as HTML so its markup renders as styled text.
        hintView.setText(Html.fromHtml(activity.getString(R.string.device_main_hint)));
        progressHeader = (LinearLayout) this.rootView.findViewById(R.id.ll_header_device_progress);
        progressBar = (ProgressBar) this.rootView.findViewById(R.id.device_progress);
        vpnHintView = (TextView) this.rootView.findViewById(R.id.tv_vpn_hint);
        protectLayout = this.rootView.findViewById(R.id.ll_protect);
        unreadCountView = (TextView) this.rootView.findViewById(R.id.tv_record_unread_count);
        openProtectButton = (Button) this.rootView.findViewById(R.id.btn_open_protect);
        protectedLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_view_report);
        viewReportButton = (Button) this.rootView.findViewById(R.id.btn_view_report);
        closeProtectButton = (Button) this.rootView.findViewById(R.id.btn_close_protect);
        openProtectButton.setOnClickListener(this);
        viewReportButton.setOnClickListener(this);
        closeProtectButton.setOnClickListener(this);
        progressHeader.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        scanInfoView.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.VISIBLE);
    }

    public void closeProtectDialog() {
        if (protectDialog != null && protectDialog.isShowing()) {
            protectDialog.dismiss();
        }
    }

    public String getSSID() {
        return ssid;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // The open and close buttons share one dialog and tell it which action to confirm
            // through the boolean.
            case R.id.btn_open_protect:
                showProtectDialog(true);
                break;
            case R.id.btn_close_protect:
                showProtectDialog(false);
                break;
            case R.id.btn_view_report:
                activity.toSpyProtect();
                break;
        }
    }

    public void setDeviceProtectView(boolean isDeviceProtectEnabled) {
        deviceProtected = isDeviceProtectEnabled;
        // Protected shows the shield icon and the report/close area and hides the open button.
        // Unprotected is the reverse.
        if (deviceProtected) {
            protectIcon.setText(R.string.icon_safe_sheild);
            protectedLayout.setVisibility(View.VISIBLE);
            openProtectButton.setVisibility(View.GONE);
        } else {
            protectIcon.setText(R.string.icon_syp_unprotected);
            protectedLayout.setVisibility(View.GONE);
            openProtectButton.setVisibility(View.VISIBLE);
        }
        // The badge depends on deviceProtected, so it is refreshed after that field changes.
        updateRecordUnreadDisplay();
    }

    public void setHeaderProgressMode() {
        progressHeader.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.GONE);
    }

    public void setHeaderResultMode() {
        progressHeader.setVisibility(View.GONE);
        protectLayout.setVisibility(View.VISIBLE);
    }

    public void setOnlineCount(int count) {
        // Skips re-rendering when the count is unchanged. The text takes the count and a highlight
        // color string as format arguments and is parsed as HTML.
        if (onlineCount != count) {
            onlineCount = count;
            scanInfoView.setText(Html.fromHtml(activity.
                    getString(R.string.device_result_count, count,
                            activity.getString(R.string.color_device_header_highlight))));
        }
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
        if (this.ssid == null) {
            this.ssid = "";
        }
        // Quotes are removed only for display: a stored value of "Home" wrapped in quotes shows as
        // Home.
        this.ssidView.setText(this.ssid.replaceAll("\"", ""));
        // Re-reads the saved protection setting so the header matches it for the new network.
        setDeviceProtectView(SettingsPrefs.getInstance(activity).isDeviceProtectEnabled());
        updateRecordUnreadDisplay();
    }

    public void showProtectDialog(boolean isProtect) {
        // The listener is attached once, on creation, so repeated calls do not stack listeners.
        if (protectDialog == null) {
            protectDialog = new DeviceProtectDialog(activity);
            protectDialog.setDeviceProtectListener(new ProtectListenerAdapter(this));
        }
        // A call while the dialog is already showing is ignored, and the dialog keeps its current
        // mode.
        if (!protectDialog.isShowing()) {
            protectDialog.setData(isProtect);
            protectDialog.show();
        }
    }

    public void showVpnHint() {
        if (vpnHintShowAnim == null) {
            // The slide distance is 20 dp converted to pixels. The hint enters from that far above
            // and leaves toward it.
            final int trans = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity.getResources().getDisplayMetrics());
            vpnHintHideAnim = new TranslateAnimation(0, 0, 0, -trans);
            vpnHintHideAnim.setDuration(700);
            vpnHintShowAnim = new TranslateAnimation(0, 0, -trans, 0);
            vpnHintShowAnim.setDuration(700);
            // fillAfter holds the hint at its in-place end position once the slide-in finishes.
            vpnHintShowAnim.setFillAfter(true);
            // Only the show animation gets the listener, so the hide animation started afterwards
            // does not schedule another hide.
            vpnHintShowAnim.setAnimationListener(new VpnHintAnimationListener(this));
        }
        // Clearing first restarts the slide-in cleanly if the hint is already moving.
        vpnHintView.clearAnimation();
        vpnHintView.startAnimation(vpnHintShowAnim);
    }

    public void updateRecordUnreadDisplay() {
        if (deviceProtected) {
            // Queried again on every call, for the currently stored SSID.
            unreadCount = DeviceDatabase.getInstance(activity)
                    .getProtectRecordUnreadCount(ssid, 1);
            if (unreadCount > 0) {
                unreadCountView.setVisibility(View.VISIBLE);
                // Caps the badge text: 150 shows as "99+" and 7 shows as "7". A count of 0 or less
                // hides the badge.
                if (unreadCount > 99) {
                    unreadCountView.setText("99+");
                } else {
                    unreadCountView.setText(String.valueOf(unreadCount));
                }
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        } else {
            // An unprotected header never shows the badge, whatever the database holds.
            unreadCountView.setVisibility(View.GONE);
        }
    }
}
