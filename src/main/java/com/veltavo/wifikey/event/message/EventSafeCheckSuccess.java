package com.veltavo.wifikey.event.message;

/**
 * Has no fields, so only its type carries any meaning.
 */
public final class EventSafeCheckSuccess {
}
