package com.veltavo.wifikey;

/**
 * Has no members and cannot be subclassed, so there is nothing to call.
 */
public final class WifiKeyPlaceholder {
}
