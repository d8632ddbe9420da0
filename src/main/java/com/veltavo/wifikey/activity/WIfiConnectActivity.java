package com.veltavo.wifikey.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.ProgressAdapter;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.beans.ContentItem;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.util.RequestUtils;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.wifistate.WifiBroadcastHandler;
import com.veltavo.wifikey.wifistate.WifiStateListener;

/**
 * Connects to one network and shows the steps. connectType: 4 the saved configuration, 5 and 6
 * the key shared on the server, 7 the user's password, 10 an open network, 11 a reclamation
 * candidate password. On success the network is stored (and its password shared when the user
 * chose so) and the success screen opens; on failure the failed screen.
 */
public class WIfiConnectActivity extends BaseActivity implements WifiStateListener {

    /**
     * Longest wait for the connection before it counts as failed.
     */
    private static final long CONNECT_TIMEOUT = 30000;

    WifiInfo2 wifiInfo;
    int connectType;
    String pwd;
    boolean isUploadPwd;

    ListView progressList;
    ProgressAdapter progressAdapter;
    WifiHelper wifiHelper;
    Handler mainHandler = new Handler();
    /**
     * Set once the attempt has ended, so late broadcasts change nothing.
     */
    boolean finished = false;
    /**
     * Set once the connect call was made; broadcasts before it belong to the previous network.
     */
    boolean connectStarted = false;

    WifiBroadcastHandler wifiStateReceiver;
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wifiStateReceiver.handleEvent(intent);
        }
    };

    private Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            onFailed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect);

        Intent intent = getIntent();
        wifiInfo = (WifiInfo2) intent.getSerializableExtra("currentWifiInfoBean");
        connectType = intent.getIntExtra("connectType", 4);
        pwd = intent.getStringExtra("pwd");
        isUploadPwd = intent.getBooleanExtra("isUploadPwd", false);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.connect_wifi_name)).setText(WifiHelper.removeQuotedString(wifiInfo.getSsid()));

        progressList = (ListView) findViewById(R.id.connect_progress_list);
        progressAdapter = new ProgressAdapter(this);
        progressList.setAdapter(progressAdapter);

        wifiHelper = new WifiHelper(this);
        wifiStateReceiver = new WifiBroadcastHandler(this);
        wifiStateReceiver.setWifiStateListener(this);
        IntentFilter filter = new IntentFilter();
        wifiStateReceiver.registerBroadcast(filter);
        registerReceiver(wifiReceiver, filter);

        mainHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        if (connectType == 5 || connectType == 6) {
            fetchKeyAndConnect();
        } else {
            connect();
        }
    }

    /**
     * Asks the server for the network's shared key, then connects with it.
     */
    private void fetchKeyAndConnect() {
        addStep(getString(R.string.connect_step_get_key));
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String key = RequestUtils.requestPassword(appContext, wifiInfo.getSsid(), wifiInfo.getBssid());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        if (TextUtils.isEmpty(key)) {
                            onFailed();
                        } else {
                            pwd = key;
                            refreshStep(1);
                            connect();
                        }
                    }
                });
            }
        }).start();
    }

    private void connect() {
        addStep(getString(R.string.wifi_connecting));
        connectStarted = true;
        boolean started;
        if (connectType == 4) {
            started = wifiHelper.connect(findConfiguration());
        } else {
            started = wifiHelper.connect(wifiInfo, pwd == null ? "" : pwd);
        }
        if (!started) {
            onFailed();
        }
    }

    /**
     * The system's saved configuration of the network, or null.
     */
    private WifiConfiguration findConfiguration() {
        for (WifiConfiguration conf : wifiHelper.getConfiguration()) {
            if (WifiHelper.isSameSSID(conf.SSID, wifiInfo.getSsid())) {
                return conf;
            }
        }
        return null;
    }

    private void addStep(String content) {
        ContentItem item = new ContentItem();
        item.setContent(content);
        item.setType(0);
        progressAdapter.addProgress(item);
        progressAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the newest step 1 (done) or 2 (failed), keeping its text.
     */
    private void refreshStep(int type) {
        if (progressAdapter.getCount() == 0) {
            return;
        }
        ContentItem item = new ContentItem();
        item.setContent(((ContentItem) progressAdapter.getItem(progressAdapter.getCount() - 1)).getContent());
        item.setType(type);
        progressAdapter.refreshProgress(item);
        progressAdapter.notifyDataSetChanged();
    }

    private void onSuccess() {
        if (finished) {
            return;
        }
        finished = true;
        mainHandler.removeCallbacks(connectTimeout);
        refreshStep(1);

        // The password used now: for a direct connect the one stored before.
        String password = TextUtils.isEmpty(pwd) ? wifiInfo.getPassWord() : pwd;
        Location location = MapActivity.getLastLocation(this);
        final Context appContext = getApplicationContext();
        WifiDbHelper.getInstance(appContext).saveWifiConfig(wifiInfo.getSsid(), password,
                wifiInfo.getEncryptionMode(), 1,
                location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude(),
                wifiInfo.spot == null ? null : wifiInfo.spot.getPwdJsonString(), isUploadPwd);
        if (isUploadPwd) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WifiDbHelper.getInstance(appContext).uploadNeedUpWifiInfo(appContext);
                }
            }).start();
        }
        ActivityNavigator.toConnectSuccessActivity(this);
        finish();
    }

    private void onFailed() {
        if (finished) {
            return;
        }
        finished = true;
        mainHandler.removeCallbacks(connectTimeout);
        refreshStep(2);
        ActivityNavigator.toConnectFailedActivity(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finished = true;
        mainHandler.removeCallbacks(connectTimeout);
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    @Override
    public void onConnected(NetworkInfo info) {
        WifiInfo current = wifiHelper.getConnectionInfo();
        if (connectStarted && current != null && WifiHelper.isSameSSID(current.getSSID(), wifiInfo.getSsid())) {
            onSuccess();
        }
    }

    @Override
    public void onObtainAddress() {
        if (connectStarted && !finished) {
            refreshStep(1);
            addStep(getString(R.string.connect_step_obtain_ip));
        }
    }

    @Override
    public void onPasswordError() {
        if (connectStarted) {
            onFailed();
        }
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEnabled() {
    }

    @Override
    public void onEnabling() {
    }

    @Override
    public void onDisabling() {
    }

    @Override
    public void onDisabled() {
    }

    @Override
    public void onUnknown() {
    }

    @Override
    public void onScanResultAvailable() {
    }

    @Override
    public void onScanning() {
    }
}
