/*
 * Reports whether the keyguard is restricting input, as it does while the lock screen is shown.
 * Any exception from the service lookup or the query gives false.
 */
package com.veltavo.wifikey.util;

import android.app.KeyguardManager;
import android.content.Context;

public final class LockScreenUtils {

    public static boolean isInLockScreen(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km.inKeyguardRestrictedInputMode()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
