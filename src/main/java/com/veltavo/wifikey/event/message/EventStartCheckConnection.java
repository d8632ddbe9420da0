package com.veltavo.wifikey.event.message;

/**
 * Fieldless type whose instances differ only by identity and class.
 */
public final class EventStartCheckConnection {
}
