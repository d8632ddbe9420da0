// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which is not served here.
// Only the members the app calls. Nothing is sent: every logged event is kept in the static lists
// below, for a test to read.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /** Names of the logged events, in order. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /** Parameters of each event in EVENTS, at the same index (empty when none were given). */
    public static final List<Map<String, String>> PARAMS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        EVENTS.add(eventId);
        PARAMS.add(parameters == null ? new HashMap<String, String>() : new HashMap<String, String>(parameters));
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }
}
