package com.veltavo.wifikey.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages that are never listed, stopped or blocked: this app and the core of the system.
 */
public final class IgnoreListConfig {
    public static final Set<String> IGNORED_PACKAGES = new HashSet<String>(Arrays.asList(
            "com.veltavo.wifikey",
            "android",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings",
            "com.android.launcher",
            "com.android.launcher3",
            "com.android.providers.settings",
            "com.android.providers.telephony",
            "com.android.inputmethod.latin",
            "com.google.android.inputmethod.latin",
            "com.google.android.gms",
            "com.android.vending"));

    /**
     * The same set, under the name ProcessInfoActivity uses.
     */
    public static final Set<String> ignoredPackages = IGNORED_PACKAGES;

    /**
     * True when pkg is exempt from speed protection.
     */
    public static boolean isPackageProtectable(String pkg) {
        return IGNORED_PACKAGES.contains(pkg);
    }
}
