/*
 * Turns wifi system broadcasts into WifiStateListener callbacks. registerBroadcast adds the
 * actions to a caller's IntentFilter, and handleEvent takes each received Intent and picks a
 * callback from its action and extras. The listener is optional and is set with
 * setWifiStateListener; with none set, handleEvent still reads the intent and the current
 * connection info but calls nothing. Network-state and supplicant-state broadcasts can both report
 * connected, connecting and disconnected, so a listener may receive the same transition more than
 * once.
 */
package com.veltavo.wifikey.wifistate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veltavo.wifikey.util.Logger;
import com.veltavo.wifikey.util.WifiHelper;

/**
 * Dispatches wifi broadcasts to a {@link WifiStateListener}.
 */
public final class WifiBroadcastHandler {

    private Context context;
    /**
     * Null until setWifiStateListener is called; every dispatch checks it before calling.
     */
    private WifiStateListener wifiStateListener;


    public WifiBroadcastHandler(Context context) {
        this.context = context;
    }

    public final void handleEvent(Intent intent) {

        // The current connection info is fetched once per event and used only for the SSID in
        // debug logs.
        final WifiHelper wifiHelper = new WifiHelper(context);
        final WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
        String action = intent.getAction();
        if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            /** Wifi state listener for scan result available */
            if (null != wifiStateListener) {
                wifiStateListener.onScanResultAvailable();
            }
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            /** Wifi state listener for network state changed */
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();

            Logger.logDebug("wifikeystate-network", detailedState + "");
            switch (detailedState) {
                case OBTAINING_IPADDR: {
                    if (null != wifiStateListener) {
                        wifiStateListener.onObtainAddress();
                        Logger.logDebug("wifikeystatenum", "onObtainAddress " + wifiInfo.getSSID());
                    }
                    break;
                }
                case SCANNING: {
                    if (null != wifiStateListener) {
                        wifiStateListener.onScanning();
                        Logger.logDebug("wifikeystatenum", "scanning " + wifiInfo.getSSID());
                    }
                    break;
                }
                case DISCONNECTED: {
                    if (null != wifiStateListener) {
                        wifiStateListener.onDisconnected();
                        Logger.logDebug("wifikeystatenum", "onDisconnected " + wifiInfo.getSSID());
                    }
                    break;
                }
                case CONNECTING: {
                    if (null != wifiStateListener) {
                        wifiStateListener.onConnecting();
                        Logger.logDebug("wifikeystatenum", "onConnecting " + wifiInfo.getSSID());
                    }
                    break;
                }
                case CONNECTED: {
                    if (null != wifiStateListener) {
                        // Only CONNECTED forwards the NetworkInfo itself; the other states pass no
                        // data.
                        wifiStateListener.onConnected(networkInfo);
                        Logger.logDebug("wifikeystatenum", "onConnected " + wifiInfo.getSSID());
                    }
                    break;
                }
                default: {
                }
            }
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            /** Wifi state listener for wifi state changed */
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Only the five WifiManager state constants have cases; any other value leaves the
            // listener uncalled.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLING:
                    if (null != wifiStateListener) {
                        wifiStateListener.onEnabling();
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (null != wifiStateListener) {
                        wifiStateListener.onEnabled();
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    if (null != wifiStateListener) {
                        wifiStateListener.onDisabling();
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    if (null != wifiStateListener) {
                        wifiStateListener.onDisabled();
                    }
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN: {
                    if (null != wifiStateListener) {
                        wifiStateListener.onUnknown();
                    }
                    break;
                }
            }
        } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {

            // The checks below are independent ifs, not an else chain, so one broadcast can fire
            // several callbacks. For example, state DISCONNECTED with ERROR_AUTHENTICATING calls
            // onDisconnected and then onPasswordError.
            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // -1 is the default when the extra is absent, so passError below stays false for
            // broadcasts without an error code.
            int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            boolean disconnect = (state == SupplicantState.DISCONNECTED);
            if (disconnect) {
                if (null != wifiStateListener) {
                    wifiStateListener.onDisconnected();
                }
                // Unlike the other supplicant logs, this one is written even when no listener is
                // set.
                Logger.logDebug("wifikeystatenum-sup", "disconnected " + wifiInfo.getSSID());
            }
            boolean complete = (state == SupplicantState.COMPLETED);
            if (complete) {
                // onConnected receives whatever network info this supplicant intent carries;
                // getParcelableExtra gives null when the extra is absent.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (null != wifiStateListener) {
                    wifiStateListener.onConnected(networkInfo);
                    Logger.logDebug("wifikeystatenum-sup", "connected " + wifiInfo.getSSID());
                }
            }
            boolean passError = (errorCode == WifiManager.ERROR_AUTHENTICATING);
            if (passError) {
                if (null != wifiStateListener) {
                    wifiStateListener.onPasswordError();
                    Logger.logDebug("wifikeystatenum-sup", "password error " + wifiInfo.getSSID());
                }
            }
            // Association, handshake and authentication steps count as connecting. COMPLETED and
            // DISCONNECTED were already handled above, and every other state leaves connecting
            // false.
            boolean connecting = false;
            switch (state) {
                case ASSOCIATING:
                case ASSOCIATED:
                case FOUR_WAY_HANDSHAKE:
                case GROUP_HANDSHAKE:
                case AUTHENTICATING:
                    connecting = true;
                    break;
                case COMPLETED:
                case DISCONNECTED:
                case DORMANT:
                case INACTIVE:
                case INTERFACE_DISABLED:
                case INVALID:
                case SCANNING:
                case UNINITIALIZED: {
                    connecting = false;
                    break;
                }
                default: {
                    connecting = false;
                }
            }
            if (connecting) {
                if (null != wifiStateListener) {
                    wifiStateListener.onConnecting();
                    Logger.logDebug("wifikeystatenum-sup", "connecting " + wifiInfo.getSSID());
                }
            }
        }
    }

    /**
     * Only adds actions to the caller's filter; registering a receiver with a Context and passing
     * its intents to handleEvent is up to the caller.
     */
    public final void registerBroadcast(final IntentFilter intentFilter) {
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    /**
     * Replaces any previous listener; passing null stops all dispatch.
     */
    public final void setWifiStateListener(final WifiStateListener wifiStateListener) {
        this.wifiStateListener = wifiStateListener;
    }

}
