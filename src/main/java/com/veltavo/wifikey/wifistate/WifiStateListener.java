package com.veltavo.wifikey.wifistate;

import android.net.NetworkInfo;

/**
 * Both the network-state and supplicant-state broadcasts can call onConnected, onConnecting and
 * onDisconnected, so a single transition may arrive twice. onConnected may also receive a null
 * info.
 */
public interface WifiStateListener {
    /**
     * When wifi is turned on, maybe it's not connecting to any AP
     */
    void onEnabled();

    /**
     * When wifi is turning on
     *
     * @see #onEnabled()
     */
    void onEnabling();

    /**
     * When wifi is turning off
     */
    void onDisabling();

    /**
     * When wifi is turned off
     */
    void onDisabled();

    /**
     * When the wifi state is unknown
     */
    void onUnknown();

    /**
     * When connected to a network
     *
     * @param info
     */
    void onConnected(NetworkInfo info);

    /**
     * While connecting to a network
     */
    void onConnecting();

    /**
     * When disconnected from a network
     */
    void onDisconnected();

    /**
     * When scan results are available
     */
    void onScanResultAvailable();

    /**
     * During state scanning to a certain ap to connect
     */
    void onScanning();

    /**
     * An intermediate step from "Connecting" to "Connected"
     */
    void onObtainAddress();

    /**
     * Wrong password action
     */
    void onPasswordError();

}
