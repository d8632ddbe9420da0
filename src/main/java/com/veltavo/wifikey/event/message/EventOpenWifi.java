package com.veltavo.wifikey.event.message;

/**
 * Asks the service to switch Wi-Fi on. No payload.
 */
public final class EventOpenWifi {
}
