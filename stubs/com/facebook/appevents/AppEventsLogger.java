// Stand-in for the Facebook app events logger (com.facebook.appevents.AppEventsLogger). Only the
// members the app calls. Nothing is sent: each call is kept in LOGGED ("activateApp <Class>" or
// "deactivateApp <Class>"), for a test to read.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppEventsLogger {
    public static final List<String> LOGGED = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        LOGGED.add("activateApp " + context.getClass().getName());
    }

    public static void deactivateApp(Context context) {
        LOGGED.add("deactivateApp " + context.getClass().getName());
    }
}
