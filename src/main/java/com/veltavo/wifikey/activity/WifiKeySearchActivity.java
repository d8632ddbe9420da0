package com.veltavo.wifikey.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.beans.WifiSpot;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.network.bean.ApBean;
import com.veltavo.wifikey.network.bean.AvailableListResponse;
import com.veltavo.wifikey.util.RequestUtils;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.WifiWaveView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One-key search: scans, asks the key server which of the networks found have a shared key, and
 * opens the list with them and with the app's saved passwords of the networks found. The search
 * animation runs meanwhile.
 */
public class WifiKeySearchActivity extends BaseActivity {

    /**
     * The animation runs at least this long, even when the answer comes sooner.
     */
    private static final long MIN_SEARCH_TIME = 3000;
    /**
     * Longest wait for fresh scan results; after it the last results are used.
     */
    private static final long SCAN_TIMEOUT = 5000;

    WifiWaveView waveView;
    WifiHelper wifiHelper;
    Handler mainHandler = new Handler();
    long startTime;
    boolean searchStarted = false;

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startSearch();
        }
    };

    private Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            startSearch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_key_search);
        waveView = (WifiWaveView) findViewById(R.id.wifi_wave_view);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        wifiHelper = new WifiHelper(this);
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        startTime = System.currentTimeMillis();
        wifiHelper.startScan();
        mainHandler.postDelayed(scanTimeout, SCAN_TIMEOUT);

        // The animation needs the view's measured size.
        waveView.post(new Runnable() {
            @Override
            public void run() {
                waveView.duang();
            }
        });
    }

    /**
     * Runs once, on the first scan result or the timeout. The server is asked with one
     * {ssid, bssid} per network; its answer becomes the list's key map (bssid to ssid).
     */
    private void startSearch() {
        if (searchStarted) {
            return;
        }
        searchStarted = true;
        mainHandler.removeCallbacks(scanTimeout);
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> keyMap = new HashMap<>();
                final ArrayList<WifiSpot> savedList = new ArrayList<>();
                List<ScanResult> results = wifiHelper.getWifiList();
                JSONArray aps = new JSONArray();
                if (results != null) {
                    for (ScanResult result : results) {
                        if (TextUtils.isEmpty(result.SSID)) {
                            continue;
                        }
                        WifiInfo2 item = new WifiInfo2();
                        item.setSsid(result.SSID);
                        item.setBssid(result.BSSID);
                        try {
                            aps.put(item.getAvailableParams());
                        } catch (JSONException e) {
                        }
                        WifiSpot spot = savedSpot(appContext, result);
                        if (spot != null) {
                            savedList.add(spot);
                        }
                    }
                }
                if (aps.length() > 0) {
                    AvailableListResponse response = RequestUtils.requestAvailableList(appContext, aps);
                    if (response != null && response.getAps() != null) {
                        for (ApBean ap : response.getAps()) {
                            keyMap.put(ap.getBssid(), ap.getSsid());
                        }
                    }
                }
                long wait = MIN_SEARCH_TIME - (System.currentTimeMillis() - startTime);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            ActivityNavigator.toWIfiListResultActivity(WifiKeySearchActivity.this, keyMap,
                                    savedList);
                            finish();
                        }
                    }
                }, wait > 0 ? wait : 0);
            }
        }).start();
    }

    /**
     * The app's own record of a scanned network as reclamation candidates: its stored password,
     * then those of the pwd_box it was connected with. Null without a record or a password.
     */
    private static WifiSpot savedSpot(Context context, ScanResult result) {
        WifiRecord record = WifiDbHelper.getInstance(context).queryWifiConfig(result.SSID);
        if (record == null || TextUtils.isEmpty(record.getPassword())) {
            return null;
        }
        WifiSpot spot = new WifiSpot();
        spot.setSsid(record.getSsid());
        spot.setBssid(result.BSSID);
        spot.setLat(String.valueOf(record.getLatitude()));
        spot.setLng(String.valueOf(record.getLongitude()));
        spot.setIsEncryptWifi(result.capabilities.contains("WEP") || result.capabilities.contains("WPA"));
        spot.pwdList.add(record.getPassword());
        try {
            JSONArray box = new JSONArray(TextUtils.isEmpty(record.getPwdBox()) ? "[]" : record.getPwdBox());
            for (int i = 0; i < box.length(); i++) {
                if (!spot.pwdList.contains(box.optString(i))) {
                    spot.pwdList.add(box.optString(i));
                }
            }
        } catch (JSONException e) {
        }
        return spot;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(scanTimeout);
        waveView.stop();
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }
}
