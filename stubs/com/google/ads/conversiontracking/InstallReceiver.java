// Stand-in for the AdWords conversion-tracking install receiver
// (com.google.ads.conversiontracking.InstallReceiver). Nothing is sent: each referrer it is handed
// is kept in REFERRERS, for a test to read.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstallReceiver extends BroadcastReceiver {
    public static final List<String> REFERRERS = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onReceive(Context context, Intent intent) {
        REFERRERS.add(intent.getStringExtra("referrer"));
    }
}
