package com.veltavo.wifikey.event.message;

/**
 * No payload, so only the class of this event matters.
 */
public final class EventWeakerSignal {
}
