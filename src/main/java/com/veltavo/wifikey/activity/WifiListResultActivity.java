/*
 * Shows nearby Wi-Fi networks in a list ranked by whether a key for them came in through the
 * launching intent, whether a saved entry exists for them, and whether they are open or configured
 * on the device. Refreshes run on a background HandlerThread. depthRefreshListView reloads
 * database records, scan results and saved configurations into shared fields, while
 * refreshListView rebuilds the list from those fields as they stand; both post the finished list
 * to the main thread for the adapter and header. A BroadcastReceiver forwards system Wi-Fi intents
 * to a WifiBroadcastHandler, which calls back the WifiStateListener methods here, several of which
 * trigger a refresh. Tapping a row opens an operation menu whose choice arrives in onOperateClick,
 * and onCreate must read the intent extras and create the maps, lists and helpers before the first
 * refresh is posted.
 */
package com.veltavo.wifikey.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.WifiListAdapter;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.OperationItem;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.beans.WifiSpot;
import com.veltavo.wifikey.dialog.OperateListener;
import com.veltavo.wifikey.dialog.OperationListDialog;
import com.veltavo.wifikey.dialog.WifiConnectListener;
import com.veltavo.wifikey.dialog.WifiDetailDialog;
import com.veltavo.wifikey.dialog.WifiReclamationDialog;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.event.message.HighFrequencyScanEvent;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.GuideOverlay;
import com.veltavo.wifikey.util.Logger;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.RefreshListener;
import com.veltavo.wifikey.util.WifiEmptyView;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.wifistate.WifiBroadcastHandler;
import com.veltavo.wifikey.wifistate.WifiStateListener;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

//流程：打开wifi，等待搜索结果，广播接收到数据，拿出结果整理，设置adapter显示。
public class WifiListResultActivity extends BaseActivity implements WifiStateListener, OperateListener {

    ListView wifiListView;
    WifiDetailDialog passwordDialog;
    WifiHelper wifiHelper;
    WifiReclamationDialog connectDialog;
    TextView nearbyCountText;
    TextView chooseHotspotText;
    NetworkInfo networkInfo;
    /**
     * Database records keyed by the SSID each record stores; depthRefreshListView rebuilds them on
     * the worker thread, and fillWifiItem and the connected-only fallback read them there.
     */
    HashMap<String, WifiRecord> entityMap;
    WifiEmptyView emptyView;
    OperationListDialog itemDialog;
    private View headerView;
    /**
     * Handler on the HandlerThread started in onCreate; every refresh task runs on it one after
     * another, so the two refresh methods never interleave on the shared lists.
     */
    private Handler workHandler;
    /**
     * Created on the main thread during field initialisation, so it delivers to the main looper;
     * refresh tasks post their UI updates through it.
     */
    Handler mainHandler = new Handler();
    WifiListAdapter adapter;
    /**
     * Latest scan results after per-SSID deduplication; depthRefreshListView replaces them only
     * when a scan returns something, and refreshListView reads them unchanged.
     */
    List<ScanResult> scanResults;
    List<WifiConfiguration> configurations;
    /**
     * Saved configurations keyed by SSID with surrounding quotes removed, so scan SSIDs can be
     * matched against them; written on the worker thread and read on the main thread by
     * onOperateClick, hence the concurrent map.
     */
    ConcurrentHashMap<String, WifiConfiguration> configurationMap;
    private boolean isConnectedFlag = false;
    private boolean isScanningFlag = false;
    /**
     * Item for the network currently connected, or null; each refresh sets it on the worker
     * thread, and the public-connect menu action checks it to ignore the network already in use.
     */
    WifiInfo2 connectedItem;
    private ActionBar actionBar;
    /**
     * Forwards each broadcast to wifiStateReceiver, which onCreate assigns before this receiver is
     * registered, so the field is set by the time onReceive runs.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wifiStateReceiver.handleEvent(intent);
        }
    };
    WifiBroadcastHandler wifiStateReceiver;


    //显示列表项的操作菜单
    private void setOperationMenu(WifiInfo2 wifiInfo) {
        // A new dialog per tap, with this activity as its OperateListener, so the chosen entry
        // comes back through onOperateClick together with the same item.
        itemDialog = new OperationListDialog(this, this);
        itemDialog.setData(this, wifiInfo);
        itemDialog.show();
    }

    /**
     * Screen width in pixels measured in onCreate; the password dialog is stretched to it.
     */
    private int screenWidth;
    /**
     * Comma-separated names collected from the launching intent, each preceded by a comma: values
     * A and B give ",A,B". Refreshes append a trailing comma and search for ",name,", so only an
     * exact name matches.
     */
    String sharedWifiKeys = "";

    private void showConnectDialog(WifiInfo2 wifiInfo) {
        // A new dialog is built only when none is on screen, so repeated taps do not stack connect
        // dialogs; a dialog already showing keeps its original item.
        if (connectDialog == null || !connectDialog.isShowing()) {
            connectDialog = new WifiReclamationDialog(WifiListResultActivity.this, wifiInfo);
            connectDialog.setOnWifiMapConnect(new WifiConnectListener() {
                @Override
                public void onConnect(final WifiInfo2 wifiItem, final String pwd) {
                    // The dialog's confirm goes straight to the connect screen with operation type
                    // 11, the item and the password the dialog returned, with sharing off.
                    ActivityNavigator.toWifiConnectActivity(WifiListResultActivity.this, wifiItem, 11, pwd, false);
                }
            });
            connectDialog.show();
        }
    }

    /**
     * @param savePassword 是否保存密码
     */
    void fillWifiItem(WifiInfo2 wifiItem, ScanResult result, boolean savePassword, android.net.wifi.WifiInfo currentWifiInfo) {

        // Copies the scan fields, encryption, band, stored history and connection status into
        // wifiItem. The caller must call setType first, because the status below depends on
        // getType. The record is looked up with the raw scan SSID, so it only matches when the
        // stored SSID equals that string exactly.
        WifiRecord entity = entityMap.get(result.SSID);

        wifiItem.setSsid(result.SSID);
        wifiItem.setBssid(result.BSSID);
        wifiItem.setSavePassword(savePassword);
        wifiItem.setLevel(result.level);
        wifiItem.setCapability(result.capabilities);

        //加密方式
        if (result.capabilities.contains("WPA")) {
            wifiItem.setEncryptionMode(3);
        } else if (result.capabilities.contains("WEP")) {
            wifiItem.setEncryptionMode(2);
        } else {
            wifiItem.setEncryptionMode(1);
        }

        // Integer division by 2000 separates the bands: 2437 MHz gives 1 and is labelled 2.4GHZ,
        // while 5180 MHz gives 2; any quotient other than 1 is labelled 5.0GHZ.
        int freq = result.frequency / 2000;
        if (freq == 1) {
            wifiItem.setFrequency("2.4GHZ");
        } else {
            wifiItem.setFrequency("5.0GHZ");
        }

        // Without a stored record, the history, safety, password, location and connect-count
        // fields keep whatever a new WifiInfo2 starts with.
        if (entity != null) {
            wifiItem.setHistorySpeed(entity.getHistorySpeed());
            wifiItem.setHistorySpeedTime(entity.getHistorySpeedTime());

            wifiItem.setSafeTestTime(entity.getSafeTestTime());
            wifiItem.setSafeTestResult(entity.getSafeTestResult());

            wifiItem.setPassWord(entity.getPassword());

            wifiItem.setLongitude(entity.getLongitude());
            wifiItem.setLatitude(entity.getLatitude());

            wifiItem.setLastConnectTime(entity.getLastConnectTime());
            wifiItem.setConnectTimes(entity.getConnectTimes());

            // Copied only when present, so an absent value leaves the item's own default in place.
            if (entity.getLastConnectState() != null) {
                wifiItem.setLastConnectState(entity.getLastConnectState());
            }

            if (entity.getLastEncryptionMode() != null) {
                wifiItem.setLastEncryptionMode(entity.getLastEncryptionMode());
            }
        }

        // Status 4 marks the connected network, 2 a secured network with a saved configuration
        // (type 0), 1 an open or unconfigured one, and -1 is used when no connection info was
        // passed.
        if (currentWifiInfo != null) {
            if (WifiHelper.isSameSSID(currentWifiInfo.getSSID(), wifiItem.getSsid()) && NetworkUtils.isWifiConnected(networkInfo)) {
                wifiItem.setStatus(4);
            } else if (wifiItem.getType() == 0) {
                wifiItem.setStatus(2);
            } else {
                wifiItem.setStatus(1);
            }
        } else {
            wifiItem.setStatus(-1);
        }
    }

    //显示密码输入框
    private void showPasswordDialog(final WifiInfo2 wifiInfo) {

        // Closes any dialog still on screen before replacing the field, so onPause can reach and
        // dismiss the one dialog that may be showing.
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        passwordDialog = new WifiDetailDialog(this, wifiInfo) {
            @Override
            public void onclick(WifiInfo2 clickedInfo, String pwd, int operatetype, boolean allowSharePassword) {
                // An empty password goes to the connect screen as operation 10 with no password.
                // Otherwise the password and share choice are stored on the reported item, and the
                // connect screen gets operation 7 with them; both calls pass the item given to
                // showPasswordDialog.
                if (TextUtils.isEmpty(pwd)) {
                    ActivityNavigator.toWifiConnectActivity(WifiListResultActivity.this, wifiInfo, 10, "", false);
                } else {
                    clickedInfo.setPassWord(pwd);
                    clickedInfo.setAllowSharePwd(allowSharePassword);
                    ActivityNavigator.toWifiConnectActivity(WifiListResultActivity.this, wifiInfo, 7, pwd, allowSharePassword);
                }
            }
        };
        passwordDialog.show();

        // Stretches the shown dialog's window to the full screen width measured in onCreate;
        // skipped if the dialog has no window.
        if (passwordDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = passwordDialog.getWindow().getAttributes();
            lp.width = screenWidth;
            passwordDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 重新读取数据库记录和扫描结果，然后刷新列表
     */
    public void depthRefreshListView() {
        // All work runs on the worker thread, so database and Wi-Fi manager calls stay off the UI
        // thread; an exception inside aborts that refresh after printing the trace, and the list
        // keeps its last content.
        workHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // Cleared first, so if the query throws, later lookups see no records rather
                    // than stale ones.
                    entityMap.clear();
                    DaoSession session = DaoManager.createDaoSession(getApplicationContext(), true);
                    assert session != null;
                    List<WifiRecord> list = session.getWifiConfigDao().queryBuilder().build().list();
                    // A later record with the same SSID overwrites an earlier one in the map.
                    for (WifiRecord item : list) {
                        entityMap.put(item.getSsid(), item);
                    }

                    List<ScanResult> freshResults = wifiHelper.getWifiList();

                    // A null or empty scan keeps the previous results, so the list does not go
                    // blank between scans.
                    if (freshResults != null && freshResults.size() != 0) {
                        scanResults.clear();
                        scanResults.addAll(freshResults);
                    }

                    // Deduplication and the configuration reload only run when there are results;
                    // with none, the item loop below produces nothing.
                    if (scanResults != null && scanResults.size() > 0) {
                        // Keeps one result per SSID, the one with the strongest level: for two
                        // access points named Cafe at -70 and -55 dBm, the -55 entry stays. On
                        // equal levels the first one seen is kept, since only a strictly greater
                        // level replaces it.
                        HashMap<String, ScanResult> filterMap = new HashMap<>();
                        for (ScanResult result : scanResults) {
                            ScanResult indexItem = filterMap.get(result.SSID);
                            if (indexItem == null) {
                                filterMap.put(result.SSID, result);
                            } else {
                                if (result.level > indexItem.level) {
                                    filterMap.put(result.SSID, result);
                                }
                            }
                        }

                        scanResults.clear();
                        for (String key : filterMap.keySet()) {
                            // Results with an empty SSID are dropped here, so nearbyCount counts
                            // distinct named networks.
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }
                            scanResults.add(filterMap.get(key));
                        }

                        // Saved configurations are reloaded only when there are scan results to
                        // match; otherwise the previous map is kept.
                        configurations = wifiHelper.getConfiguration();
                        configurationMap.clear();
                        for (WifiConfiguration item : configurations) {
                            configurationMap.put(WifiHelper.removeQuotedString(item.SSID), item);
                        }
                    }

                    // When Wi-Fi is not enabled, nothing below runs, and the list, header and
                    // footer keep their last content.
                    if (wifiHelper.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED) {
                        WifiInfo2 connectedWifiItem = null;

                        // sharedLost, manageLost and sharedManageLost take the type 2 items of
                        // their key status, that is, secured networks with no saved configuration.
                        List<WifiInfo2> sharedList = new ArrayList<>();// 共享的
                        List<WifiInfo2> sharedLost = new ArrayList<>();
                        List<WifiInfo2> manageList = new ArrayList<>();// 管理的

                        List<WifiInfo2> sharedManageList = new ArrayList<>();// 共享 + 管理的
                        List<WifiInfo2> sharedManageLost = new ArrayList<>();
                        List<WifiInfo2> configuredList = new ArrayList<>();

                        List<WifiInfo2> openList = new ArrayList<>();

                        List<WifiInfo2> manageLost = new ArrayList<>();

                        List<WifiInfo2> unKnownList = new ArrayList<>();

                        android.net.wifi.WifiInfo currentWifiInfo = wifiHelper.getConnectionInfo();

                        ArrayList<WifiInfo2> wifiInfoList = new ArrayList<>();
                        WifiSpot savedWifi = null;
                        //所有扫描到的wifi
                        boolean isContainSavedPassword;

                        for (ScanResult result : scanResults) {
                            WifiInfo2 wifiItem = new WifiInfo2();

                            WifiConfiguration conf = configurationMap.get(WifiHelper.removeQuotedString(result.SSID));

                            // A fresh empty spot for each result, replaced by the matching saved
                            // entry when one is found; it is attached to the item only for key
                            // statuses 6 and 5.
                            savedWifi = new WifiSpot();
                            isContainSavedPassword = false;

                            // The substring test on the comma-joined saved SSIDs is a quick
                            // filter; the loop then confirms with isSameSSID and takes the first
                            // matching saved entry.
                            if (savedSsids.contains(WifiHelper.removeQuotedAndValidString(result.SSID))) {
                                for (int j = 0; j < savedWifiList.size(); j++) {
                                    if (WifiHelper.isSameSSID(savedWifiList.get(j).getSsid(), result.SSID)) {
                                        savedWifi = savedWifiList.get(j);
                                        isContainSavedPassword = true;
                                        break;
                                    }
                                }
                            }

                            // Key status precedence: 6 when the SSID is shared and saved, 2 when
                            // only shared, 5 when only saved, 1 otherwise. Sharing is an exact
                            // match of one name in the comma-joined sharedWifiKeys string.
                            if ((sharedWifiKeys + ",").contains("," + WifiHelper.removeQuotedString(result.SSID) + ",") && isContainSavedPassword) {
                                wifiItem.setKeystatus(6);
                                wifiItem.spot = savedWifi;
                            } else if ((sharedWifiKeys + ",").contains("," + WifiHelper.removeQuotedString(result.SSID) + ",")) {
                                wifiItem.setKeystatus(2);
                            } else if (isContainSavedPassword) {
                                wifiItem.setKeystatus(5);
                                wifiItem.spot = savedWifi;
                            } else {
                                wifiItem.setKeystatus(1);
                            }

                            // Being connected overrides any earlier key status with 3. Such an
                            // item falls into none of the buckets below and is shown only once, at
                            // the top, through connectedWifiItem.
                            if (currentWifiInfo != null && WifiHelper.isSameSSID(result.SSID, currentWifiInfo.getSSID()) && NetworkUtils.isWifiConnected(networkInfo)) {
                                wifiItem.setKeystatus(3);
                                connectedWifiItem = wifiItem;
                            }

                            // Type 1 for open networks, 0 for WEP/WPA networks with a saved
                            // configuration (filled as saving a password), and 2 for WEP/WPA
                            // networks without one. The type is set before fillWifiItem because
                            // the status there reads it.
                            if (!(result.capabilities.contains("WEP") || result.capabilities.contains("WPA"))) {
                                wifiItem.setType(1);
                                fillWifiItem(wifiItem, result, false, currentWifiInfo);
                            } else if (conf != null && (result.capabilities.contains("WEP") || result.capabilities.contains("WPA"))) {
                                wifiItem.setType(0);
                                fillWifiItem(wifiItem, result, true, currentWifiInfo);
                            } else {
                                wifiItem.setType(2);
                                fillWifiItem(wifiItem, result, false, currentWifiInfo);
                            }
                            wifiInfoList.add(wifiItem);
                        }

                        //赋值当前
                        connectedItem = connectedWifiItem;

                        // If the scan list is empty but the system still reports a connected SSID,
                        // a minimal item is built from the connection info and the stored record,
                        // so connectedItem is not null; this item is not added to the displayed
                        // list.
                        if (scanResults.size() == 0 && currentWifiInfo != null && !TextUtils.isEmpty(WifiHelper.convertValidString(currentWifiInfo.getSSID()))) {
                            WifiInfo2 wifiItem = new WifiInfo2();
                            String ssid = WifiHelper.removeQuotedAndValidString(currentWifiInfo.getSSID());
                            WifiRecord record = entityMap.get(ssid);
                            wifiItem.setSsid(ssid);
                            wifiItem.setBssid(currentWifiInfo.getBSSID());
                            if (record != null) {
                                wifiItem.setHistorySpeed(record.getHistorySpeed());
                                wifiItem.setHistorySpeedTime(record.getHistorySpeedTime());
                                wifiItem.setSafeTestTime(record.getSafeTestTime());
                                wifiItem.setSafeTestResult(record.getSafeTestResult());
                                wifiItem.setPassWord(record.getPassword());
                                wifiItem.setLongitude(record.getLongitude());
                                wifiItem.setLatitude(record.getLatitude());
                                wifiItem.setLastConnectTime(record.getLastConnectTime());
                                wifiItem.setConnectTimes(record.getConnectTimes());
                                if (record.getLastConnectState() != null) {
                                    wifiItem.setLastConnectState(record.getLastConnectState());
                                }
                                if (record.getLastEncryptionMode() != null) {
                                    wifiItem.setLastEncryptionMode(record.getLastEncryptionMode());
                                }
                            }
                            connectedItem = wifiItem;
                        }

                        // Sorts each item into one of nine buckets by key status, then by type;
                        // every combination except key status 3 lands in exactly one bucket.
                        for (int i = 0; i < wifiInfoList.size(); i++) {
                            WifiInfo2 wifiInfo = wifiInfoList.get(i);
                            if (wifiInfo.getKeystatus() == 2) {
                                if (wifiInfo.getType() == 0 || wifiInfo.getType() == 1) {
                                    sharedList.add(wifiInfo);
                                } else if (wifiInfo.getType() == 2) {
                                    sharedLost.add(wifiInfo);
                                }
                            } else if (wifiInfo.getKeystatus() == 5) {
                                if (wifiInfo.getType() == 0 || wifiInfo.getType() == 1) {
                                    manageList.add(wifiInfo);
                                } else if (wifiInfo.getType() == 2) {
                                    manageLost.add(wifiInfo);
                                }
                            } else if (wifiInfo.getKeystatus() == 6) {
                                if (wifiInfo.getType() == 0 || wifiInfo.getType() == 1) {
                                    sharedManageList.add(wifiInfo);
                                } else if (wifiInfo.getType() == 2) {
                                    sharedManageLost.add(wifiInfo);
                                }
                            } else if (wifiInfo.getKeystatus() == 1) {
                                if (wifiInfo.getType() == 0) {
                                    configuredList.add(wifiInfo);
                                } else if (wifiInfo.getType() == 1) {
                                    openList.add(wifiInfo);
                                } else if (wifiInfo.getType() == 2) {
                                    unKnownList.add(wifiInfo);
                                }
                            }
                        }

                        // Each bucket is ordered by WifiInfo2's own comparison, so order within a
                        // bucket comes from that class, while the append order below fixes the
                        // ranking between buckets.
                        Collections.sort(sharedList);
                        Collections.sort(sharedLost);
                        Collections.sort(manageList);

                        Collections.sort(sharedManageList);
                        Collections.sort(sharedManageLost);
                        Collections.sort(configuredList);

                        Collections.sort(openList);
                        Collections.sort(manageLost);

                        Collections.sort(unKnownList);
                        final List<WifiInfo2> showWifiList = new ArrayList<>();

                        if (connectedWifiItem != null) {
                            showWifiList.add(connectedWifiItem);
                        }

                        // Display order: the connected network, then shared-and-saved, shared-only
                        // and saved-only items, then configured, open and finally secured networks
                        // with neither key nor configuration. The shared-and-saved group puts type
                        // 2 first, while the shared-only and saved-only groups put types 0 and 1
                        // before type 2.
                        showWifiList.addAll(sharedManageLost);
                        showWifiList.addAll(sharedManageList);

                        showWifiList.addAll(sharedList);//共享列表

                        showWifiList.addAll(sharedLost);//共享lost
                        showWifiList.addAll(manageList);//管理列表

                        showWifiList.addAll(manageLost);
                        showWifiList.addAll(configuredList);
                        showWifiList.addAll(openList);

                        showWifiList.addAll(unKnownList);

                        // Captured before posting, so the UI task shows the deduplicated count
                        // from this refresh even if a later refresh changes scanResults.
                        final int nearbyCount = scanResults.size();
                        //主线程更新设置
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread; the footer switches between its
                                // no-networks and show-more views whatever the Wi-Fi state.
                                if (showWifiList.size() == 0) {
                                    emptyView.showNoneWifiNearByView();
                                } else {
                                    emptyView.showShowMoreView();
                                }

                                // The Wi-Fi state is checked again because it may have changed
                                // while the worker built the list; if Wi-Fi is now off, the
                                // adapter keeps its old data.
                                if (wifiHelper.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED) {
                                    adapter.setData(showWifiList);
                                    adapter.notifyDataSetChanged();
                                }
                                // With zero results, the header shows the no-networks text and
                                // hides the choose-hotspot hint; otherwise it formats the count,
                                // for example 7 distinct SSIDs, into fragment_nearby_wifi_many.
                                if (nearbyCount == 0) {
                                    nearbyCountText.setText(getString(R.string.no_wifi_nearby));
                                    chooseHotspotText.setVisibility(View.GONE);
                                } else {
                                    String countNearby = getString(R.string.fragment_nearby_wifi_many, nearbyCount);
                                    nearbyCountText.setText(countNearby);
                                    chooseHotspotText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saved entries handed in by the launching intent; refreshes match scan SSIDs against them to
     * give key statuses 5 and 6.
     */
    ArrayList<WifiSpot> savedWifiList = new ArrayList<>();
    /**
     * Comma-terminated list of those saved SSIDs, used as a quick substring filter before the
     * exact match.
     */
    String savedSsids = "";

    public void getWifiSearchResult(){
        // Only the map's values are collected: each non-empty value not yet present is appended to
        // sharedWifiKeys with a leading comma, so values "Home", "" and "Home" give ",Home".
        HashMap<String,String> map=(HashMap<String, String>) getIntent().getSerializableExtra("wifikeymap");
        if(map!=null){
            for(String key:map.keySet()){
                String pwd=map.get(key);
                if(pwd==null || TextUtils.isEmpty(pwd)){
                    continue;
                }
                // The duplicate check uses the same comma-delimited exact match as the refresh
                // code.
                if((sharedWifiKeys + ",").contains("," + pwd + ",")){
                    continue;
                }
                sharedWifiKeys=sharedWifiKeys+","+pwd;
            }
        }

        // The saved list replaces the field's initial empty list; when the extra is missing it
        // becomes null and savedSsids stays as it was. Each SSID is appended with a trailing
        // comma, giving for example "A,B,".
        savedWifiList = (ArrayList<WifiSpot>) getIntent().getSerializableExtra("wifikeylist");
        if(savedWifiList!=null){
            for(int i = 0; i < savedWifiList.size(); i++) {
                savedSsids += savedWifiList.get(i).getSsid() + ",";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list_result);

        //找到控件并绑定他们，设置头部，尾部
        wifiListView = (ListView) findViewById(R.id.wifi_connect_listview);
        emptyView = new WifiEmptyView(this);

        // The header carries the nearby count and hint; the footer comes from the empty-view
        // helper, whose adContainer is later handed to the ad manager.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_wifilist_result,null);
        nearbyCountText = (TextView) headerView.findViewById(R.id.nearby_hotspot_count_tv);
        chooseHotspotText = (TextView) headerView.findViewById(R.id.choose_hotspot_tv);

        wifiListView.addHeaderView(headerView);
        wifiListView.addFooterView(emptyView.footerView);

        actionBar = (ActionBar) findViewById(R.id.actionbar);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Worker thread for all list refreshes; onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("WifiConnectDevice");
        thread.start();
        workHandler = new Handler(thread.getLooper());

        // Intent extras, maps, the scan list, helpers and the adapter must all exist before
        // depthRefreshListView posts its first task, because the worker may run that task at once.
        getWifiSearchResult();
        entityMap = new HashMap<>();
        configurationMap = new ConcurrentHashMap<>();
        adapter = new WifiListAdapter(this, emptyView.adapterHelper);
        wifiHelper = new WifiHelper(this);
        wifiStateReceiver = new WifiBroadcastHandler(this);
        scanResults = new ArrayList<>();
        wifiListView.setAdapter(adapter);

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Snapshot of the active network, used by the connected checks until onConnected or
        // onDisconnected replaces it.
        networkInfo = manager.getActiveNetworkInfo();

        depthRefreshListView();

        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // addHeaderView and addFooterView without data make the wrapped adapter return
                // null for those rows, so the null and empty-SSID check ignores taps on the
                // header, the footer and nameless items.
                WifiInfo2 wifiInfo = ((WifiInfo2) parent.getAdapter().getItem(position));
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSsid()))
                    setOperationMenu(wifiInfo);
            }
        });

        // Routes the state handler's callbacks to this activity's WifiStateListener methods.
        wifiStateReceiver.setWifiStateListener(WifiListResultActivity.this);

        emptyView.setOnNoWifiClickListener(new RefreshListener() {
            @Override
            public void onRefreshClick() {
                // Only starts a scan; the list updates later, when onScanResultAvailable fires.
                wifiHelper.startScan();
                Toast.makeText(WifiListResultActivity.this, R.string.scanning, Toast.LENGTH_SHORT).show();
            }
        });

        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //广播注册
        IntentFilter filter = new IntentFilter();
        // The handler adds the actions it wants to the filter before registration; a registration
        // failure is ignored, and the list then gets no broadcast-driven refreshes.
        wifiStateReceiver.registerBroadcast(filter);
        try {
            registerReceiver(wifiReceiver, filter);
        } catch (Exception e) {
        }

        //广告设置
        DisplayMetrics adMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(adMetrics);
        // The ad width is the screen width minus twice the dp8 margin: if dp8 resolves to 24
        // pixels, the margin is 48, and on a 1080-pixel screen the ad is 1032 pixels wide.
        adManager = new AdManager2();
        adManager.context = this;
        adManager.activity = this;
        adManager.showBigImage = true;
        adManager.showAdvertiser = true;
        adManager.horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp8) * 2;
        int adWidth = adMetrics.widthPixels - adManager.horizontalMargin;
        AdConfig.setAdId(adManager, "WIFI_LIST", adWidth, true);
        adManager.nativeLayoutRes = R.layout.facebook_discovery_native_ads;
        adManager.contentAdLayout = R.layout.admob_discovery_native_ads_content;
        adManager.installAdLayout = R.layout.admob_discovery_native_ads_install;
        adManager.rootView = emptyView.adContainer;
        adManager.setCallback(new AdCallback() {

            @Override
            public void onFbLoaded() {

            }

            @Override
            public void onFbFailed(int errorCode) {

            }

            @Override
            public void onAdmobLoaded() {

            }

            @Override
            public void onAdmobFailed(int errorCode) {

            }
        });

        // Loads the ad after every field and the callback are set; updateAD in onResume refreshes
        // it afterwards.
        adManager.initAd();

        checkIsFirstEnter();

        FlurryAgent.logEvent("创建-wifi列表页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters once and nulls the field, so a repeated call skips unregistering.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        // Quitting the looper discards refresh tasks still queued on the worker; removing main
        // callbacks keeps posted UI updates from running on a destroyed activity.
        workHandler.getLooper().quit();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * WiFi关闭后返回主页
     */
    @Override
    public void onDisabled() {
        Logger.d("bw_wifi_state", "disabled");
        // Clears the connected item and posts a refresh, then leaves for the main screen and
        // finishes this one.
        connectedItem = null;
        depthRefreshListView();
        ActivityNavigator.toMain(WifiListResultActivity.this, 0);
        finish();
    }

    @Override
    public void onDisabling() {
    }

    GuideOverlay guideView = null;
    boolean firstLaunch = true;

    public void checkIsFirstEnter() {
        // On first launch the guide overlay is created, and the flag is cleared both in
        // preferences and in the field, so the overlay is created at most once across launches.
        firstLaunch = SettingsPrefs.getInstance(this).isFirstLaunch();
        if (firstLaunch) {
            guideView = new GuideOverlay(this);
            SettingsPrefs.getInstance(this).setIsFirstLaunch(false);
            firstLaunch = false;
        }
    }

    public void onGuideDismiss() {
        SettingsPrefs.getInstance(this).setIsFirstLaunch(false);
        firstLaunch = false;
    }

    @Override
    public void onBackPressed() {
        // Hides the guide overlay only while firstLaunch is still true and an overlay exists, then
        // finishes explicitly after the default back handling.
        super.onBackPressed();
        if (firstLaunch && guideView != null) {
            guideView.gone();
        }
        finish();
    }

    @Override
    public void onEnabled() {
        Logger.d("bw_wifi_state", "enabled");
        // Enabling Wi-Fi only starts a scan; the list refreshes when the scan-results callback
        // arrives.
        wifiHelper.startScan();
    }

    @Override
    public void onEnabling() {
    }

    @Override
    public void onConnected(NetworkInfo info) {
        // wifi连接成功，刷新列表
        if (info != null && info.isConnected()) {
            networkInfo = info;
            depthRefreshListView();
        }
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected() {
        // Dropping the network info makes the next refresh check every item against no active
        // network.
        networkInfo = null;
        depthRefreshListView();
    }

    @Override
    public void onScanning() {
    }

    @Override
    public void onScanResultAvailable() {
        // The refresh reloads results from the Wi-Fi manager rather than reading them from the
        // broadcast.
        depthRefreshListView();
        Logger.d("bw_wifi_state", "scan result available");
    }

    @Override
    public void onUnknown() {
    }

    @Override
    public void onPasswordError() {
        // After a password failure, no item is treated as the current connection until the refresh
        // recomputes it.
        connectedItem = null;
        depthRefreshListView();
    }

    @Override
    public void onObtainAddress() {
    }

    //操作菜单项点击监听
    @Override
    public void onOperateClick(OperationItem item, WifiInfo2 wifiItem) {
        // Saved configuration for the item's unquoted SSID, or null when there is none; forget and
        // disconnect pass it to WifiHelper as it is.
        if (wifiItem != null) {
            WifiConfiguration conf = null;
            if (configurationMap != null) {
                conf = configurationMap.get(WifiHelper.removeQuotedString(wifiItem.getSsid()));
            }

            int operatetype = item.getType();

            // Each branch logs an event and opens a dialog or screen; every path except the early
            // return in case 10 ends with a new scan.
            switch (operatetype) {
                case 4://直接连接
                    FlurryAgent.logEvent("列表页-直接连接");
                    // Direct connect passes the item with operation type 4 and no password.
                    ActivityNavigator.toWifiConnectActivity(WifiListResultActivity.this, wifiItem, operatetype, "", false);
                    break;
                case 8://忘记密码
                    boolean result = wifiHelper.deleteNetWork(conf);
                    FlurryAgent.logEvent("列表页-忘记密码");
                    // If deletion fails on Android 6.0 or later, the system Wi-Fi picker opens
                    // instead. Otherwise, including any result below 6.0, the configuration is
                    // removed from the map and the list is rebuilt from the current scan results
                    // without reloading them.
                    if (!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //删除失败时跳转到系统WiFi设置
                        Toast.makeText(this, getString(R.string.operation_failed_delete_password), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    } else {
                        if (conf != null) {
                            String removedKey = WifiHelper.removeQuotedString(conf.SSID);
                            if (!TextUtils.isEmpty(removedKey)) {
                                configurationMap.remove(removedKey);
                            }
                        }
                        refreshListView();
                    }
                    break;
                case 9://断开连接
                    wifiHelper.disConnectionWifi(conf);
                    FlurryAgent.logEvent("WiFi连接菜单--断开");
                    break;
                case 7://用户密码连接
                    FlurryAgent.logEvent("列表页-密码连接");
                    showPasswordDialog(wifiItem);
                    break;
                // Options 11 and 12 both open the connect dialog, whose confirm navigates with
                // operation type 11.
                case 11:
                case 12://垦荒
                    FlurryAgent.logEvent("列表页-垦荒连接");
                    showConnectDialog(wifiItem);
                    break;
                // For an item with key status 5, option 6 opens the connect dialog like options 11
                // and 12. Otherwise it falls through to the option 5 path, which skips its own
                // event and navigates with operation type 6.
                case 6://灰钥匙
                    if (wifiItem.getKeystatus() == 5) {
                        FlurryAgent.logEvent("列表页-垦荒连接");
                        showConnectDialog(wifiItem);
                        break;
                    }
                    FlurryAgent.logEvent("列表页-灰钥匙连接");
                    // 继续按蓝钥匙方式连接
                case 5://蓝钥匙
                    if (operatetype != 6) {
                        FlurryAgent.logEvent("列表页-蓝钥匙连接");
                    }
                    ActivityNavigator.toWifiConnectActivity(WifiListResultActivity.this, wifiItem, operatetype, "", false);
                    break;
                case 10:
                    FlurryAgent.logEvent("列表页-公共连接");
                    // Choosing public connect on the network already in use does nothing and
                    // returns before the rescan.
                    if (connectedItem != null && WifiHelper.isSameSSID(wifiItem.getSsid(), connectedItem.getSsid())) {
                        return;
                    }
                    showPasswordDialog(wifiItem);
                    break;

                // The three check options open other screens and use the item only for the null
                // check above.
                case 3://测试速度
                    ActivityNavigator.toCheckAll(WifiListResultActivity.this, 1, 1);
                    FlurryAgent.logEvent("WiFi连接菜单--速度测试");
                    break;
                case 1://安全检查
                    ActivityNavigator.toCheckAll(WifiListResultActivity.this, 1, 2);
                    FlurryAgent.logEvent("WiFi连接菜单--安全检查");
                    break;
                case 2://蹭网检测
                    ActivityNavigator.toDevices(WifiListResultActivity.this);
                    FlurryAgent.logEvent("WiFi连接菜单--蹭网检测");
                    break;
                default:
                    break;
            }
            wifiHelper.startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs are dismissed on pause so none outlive the visible screen; a
        // HighFrequencyScanEvent(false) is posted here and a (true) one in onResume, bracketing
        // the time the list is visible.
        if (itemDialog != null && itemDialog.isShowing()) {
            itemDialog.dismiss();
        }
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        HighFrequencyScanEvent highFrequencyScanEvent = new HighFrequencyScanEvent(false);
        EventBus.getDefault().post(highFrequencyScanEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("显示-wifi列表页");
        // Each resume reloads records and scan results, so changes made on other screens show up.
        depthRefreshListView();
        updateAD();
        HighFrequencyScanEvent highFrequencyScanEvent = new HighFrequencyScanEvent(true);
        EventBus.getDefault().post(highFrequencyScanEvent);
    }

    private AdManager2 adManager;

    public void updateAD() {
        // Skipped while finishing, so no ad refresh starts for an activity about to go away.
        if (adManager != null && !isFinishing()) {
            adManager.refreshAd();
        }
    }

    public void refreshListView() {
        // Rebuilds the list on the worker thread from the current scanResults, configurationMap,
        // saved entries and records, without querying the database or the Wi-Fi scan list again;
        // onOperateClick uses it after forgetting a network.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wifiHelper.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED) {
                    WifiInfo2 connectedWifiItem = null;

                    List<WifiInfo2> sharedList = new ArrayList<>();// 共享的
                    List<WifiInfo2> sharedLost = new ArrayList<>();
                    List<WifiInfo2> manageList = new ArrayList<>();// 管理的

                    List<WifiInfo2> sharedManageList = new ArrayList<>();// 共享 + 管理的
                    List<WifiInfo2> sharedManageLost = new ArrayList<>();
                    List<WifiInfo2> configuredList = new ArrayList<>();

                    List<WifiInfo2> openList = new ArrayList<>();

                    List<WifiInfo2> manageLost = new ArrayList<>();

                    List<WifiInfo2> unKnownList = new ArrayList<>();

                    android.net.wifi.WifiInfo currentWifiInfo = wifiHelper.getConnectionInfo();

                    ArrayList<WifiInfo2> wifiInfoList = new ArrayList<>();
                    WifiSpot savedWifi = null;
                    //所有扫描到的wifi
                    boolean isContainSavedPassword;

                    // Builds items with the same key status precedence, connected override and
                    // type rules as depthRefreshListView.
                    for (ScanResult result : scanResults) {
                        WifiInfo2 wifiItem = new WifiInfo2();

                        WifiConfiguration conf = configurationMap.get(WifiHelper.removeQuotedString(result.SSID));

                        savedWifi = new WifiSpot();
                        isContainSavedPassword = false;

                        if (savedSsids.contains(WifiHelper.removeQuotedAndValidString(result.SSID))) {
                            for (int j = 0; j < savedWifiList.size(); j++) {
                                if (WifiHelper.isSameSSID(savedWifiList.get(j).getSsid(), result.SSID)) {
                                    savedWifi = savedWifiList.get(j);
                                    isContainSavedPassword = true;
                                    break;
                                }
                            }
                        }

                        if ((sharedWifiKeys + ",").contains("," + WifiHelper.removeQuotedString(result.SSID) + ",") && isContainSavedPassword) {
                            wifiItem.setKeystatus(6);
                            wifiItem.spot = savedWifi;
                        } else if ((sharedWifiKeys + ",").contains("," + WifiHelper.removeQuotedString(result.SSID) + ",")) {
                            wifiItem.setKeystatus(2);
                        } else if (isContainSavedPassword) {
                            wifiItem.setKeystatus(5);
                            wifiItem.spot = savedWifi;
                        } else {
                            wifiItem.setKeystatus(1);
                        }

                        if (currentWifiInfo != null && WifiHelper.isSameSSID(result.SSID, currentWifiInfo.getSSID()) && NetworkUtils.isWifiConnected(networkInfo)) {
                            wifiItem.setKeystatus(3);
                            connectedWifiItem = wifiItem;
                        }

                        if (!(result.capabilities.contains("WEP") || result.capabilities.contains("WPA"))) {
                            wifiItem.setType(1);
                            fillWifiItem(wifiItem, result, false, currentWifiInfo);
                        } else if (conf != null && (result.capabilities.contains("WEP") || result.capabilities.contains("WPA"))) {
                            wifiItem.setType(0);
                            fillWifiItem(wifiItem, result, true, currentWifiInfo);
                        } else {
                            wifiItem.setType(2);
                            fillWifiItem(wifiItem, result, false, currentWifiInfo);
                        }
                        wifiInfoList.add(wifiItem);
                    }

                    //赋值当前
                    connectedItem = connectedWifiItem;

                    // Same connected-only fallback as in the deep refresh; the item only becomes
                    // connectedItem.
                    if (scanResults.size() == 0 && currentWifiInfo != null && !TextUtils.isEmpty(WifiHelper.convertValidString(currentWifiInfo.getSSID()))) {
                        WifiInfo2 wifiItem = new WifiInfo2();
                        String ssid = WifiHelper.removeQuotedAndValidString(currentWifiInfo.getSSID());
                        WifiRecord record = entityMap.get(ssid);
                        wifiItem.setSsid(ssid);
                        wifiItem.setBssid(currentWifiInfo.getBSSID());
                        if (record != null) {
                            wifiItem.setHistorySpeed(record.getHistorySpeed());
                            wifiItem.setHistorySpeedTime(record.getHistorySpeedTime());
                            wifiItem.setSafeTestTime(record.getSafeTestTime());
                            wifiItem.setSafeTestResult(record.getSafeTestResult());
                            wifiItem.setPassWord(record.getPassword());
                            wifiItem.setLongitude(record.getLongitude());
                            wifiItem.setLatitude(record.getLatitude());
                            wifiItem.setLastConnectTime(record.getLastConnectTime());
                            wifiItem.setConnectTimes(record.getConnectTimes());
                            if (record.getLastConnectState() != null) {
                                wifiItem.setLastConnectState(record.getLastConnectState());
                            }
                            if (record.getLastEncryptionMode() != null) {
                                wifiItem.setLastEncryptionMode(record.getLastEncryptionMode());
                            }
                        }
                        connectedItem = wifiItem;
                    }
                    // Same nine buckets, per-bucket sorting and display order as the deep refresh.
                    for (int i = 0; i < wifiInfoList.size(); i++) {
                        WifiInfo2 wifiInfo = wifiInfoList.get(i);
                        if (wifiInfo.getKeystatus() == 2) {
                            if (wifiInfo.getType() == 0 || wifiInfo.getType() == 1) {
                                sharedList.add(wifiInfo);
                            } else if (wifiInfo.getType() == 2) {
                                sharedLost.add(wifiInfo);
                            }
                        } else if (wifiInfo.getKeystatus() == 5) {
                            if (wifiInfo.getType() == 0 || wifiInfo.getType() == 1) {
                                manageList.add(wifiInfo);
                            } else if (wifiInfo.getType() == 2) {
                                manageLost.add(wifiInfo);
                            }
                        } else if (wifiInfo.getKeystatus() == 6) {
                            if (wifiInfo.getType() == 0 || wifiInfo.getType() == 1) {
                                sharedManageList.add(wifiInfo);
                            } else if (wifiInfo.getType() == 2) {
                                sharedManageLost.add(wifiInfo);
                            }
                        } else if (wifiInfo.getKeystatus() == 1) {
                            if (wifiInfo.getType() == 0) {
                                configuredList.add(wifiInfo);
                            } else if (wifiInfo.getType() == 1) {
                                openList.add(wifiInfo);
                            } else if (wifiInfo.getType() == 2) {
                                unKnownList.add(wifiInfo);
                            }
                        }
                    }

                    Collections.sort(sharedList);
                    Collections.sort(sharedLost);
                    Collections.sort(manageList);

                    Collections.sort(sharedManageList);
                    Collections.sort(sharedManageLost);
                    Collections.sort(configuredList);

                    Collections.sort(openList);
                    Collections.sort(manageLost);

                    Collections.sort(unKnownList);
                    final List<WifiInfo2> showWifiList = new ArrayList<>();

                    if (connectedWifiItem != null) {
                        showWifiList.add(connectedWifiItem);
                    }

                    showWifiList.addAll(sharedManageLost);
                    showWifiList.addAll(sharedManageList);

                    showWifiList.addAll(sharedList);//共享列表

                    showWifiList.addAll(sharedLost);//共享lost
                    showWifiList.addAll(manageList);//管理列表

                    showWifiList.addAll(manageLost);
                    showWifiList.addAll(configuredList);
                    showWifiList.addAll(openList);

                    showWifiList.addAll(unKnownList);

                    // Count of the current deduplicated results, captured for the UI task.
                    final int nearbyCount = scanResults.size();
                    //主线程更新设置
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showWifiList.size() == 0) {
                                emptyView.showNoneWifiNearByView();
                            } else {
                                emptyView.showShowMoreView();
                            }

                            // The state is checked again on the main thread; if Wi-Fi went off in
                            // the meantime, the adapter keeps its data.
                            if (wifiHelper.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED) {
                                adapter.setData(showWifiList);
                                adapter.notifyDataSetChanged();
                            }
                            if (nearbyCount == 0) {
                                nearbyCountText.setText(getString(R.string.no_wifi_nearby));
                                chooseHotspotText.setVisibility(View.GONE);
                            } else {
                                String countNearby = getString(R.string.fragment_nearby_wifi_many, nearbyCount);
                                nearbyCountText.setText(countNearby);
                                chooseHotspotText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }
}
