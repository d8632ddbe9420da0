package com.veltavo.wifikey.event.message;

/**
 * Carries no data; receiving one is itself the whole message.
 */
public final class FinishActivitiesEvent {
}
