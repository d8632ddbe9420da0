// Stand-in for the Facebook core SDK entry point (com.facebook.FacebookSdk), used with
// AppEventsLogger. Only the member the app calls; the stand-in sends nothing, so there is
// nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
