package com.veltavo.wifikey.event.message;

/**
 * Has no state at all, and any two instances hold nothing different.
 */
public final class EventSystemRepeating {
}
