/*
 * Runs as a long-lived, started Android service that tracks Wi-Fi, hotspot, connectivity and
 * screen state and republishes it as EventBus events, mostly sticky ones. Three AlarmManager
 * schedules re-deliver intents to onStartCommand: a system tick for CPU checks and toolbar product
 * rotation, a two-hour config refresh, and a periodic Wi-Fi scan. Screen and dreaming broadcasts
 * slow down or restore these schedules and start or stop a two-second timer that drives the
 * network block check. A background thread pings hotspot clients while the access point is on.
 * onCreate builds all shared state that the receiver, the alarms and onDestroy rely on, so it must
 * run first.
 */
package com.veltavo.wifikey.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.ads.AppNavigator;
import com.veltavo.wifikey.ads.ChargeStateMonitor;
import com.veltavo.wifikey.ads.ConnectionChecker;
import com.veltavo.wifikey.ads.NetworkBlocker;
import com.veltavo.wifikey.ads.NetworkStateTracker;
import com.veltavo.wifikey.ads.ProductList;
import com.veltavo.wifikey.ads.PushNotifier;
import com.veltavo.wifikey.ads.ScreenEventMonitor;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.ToolBarNotifier;
import com.veltavo.wifikey.beans.CpuSummaryBean;
import com.veltavo.wifikey.db.GrayListManager;
import com.veltavo.wifikey.event.message.EventCheckConnection;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventNetworkStateChanged;
import com.veltavo.wifikey.event.message.EventNotificationCpuInfo;
import com.veltavo.wifikey.event.message.EventOpenWifi;
import com.veltavo.wifikey.event.message.EventSystemRepeating;
import com.veltavo.wifikey.event.message.EventWifiApClientsChanged;
import com.veltavo.wifikey.event.message.EventWifiApStateChanged;
import com.veltavo.wifikey.event.message.EventWifiStateChanged;
import com.veltavo.wifikey.event.message.HighFrequencyScanEvent;
import com.veltavo.wifikey.event.message.TextEvent;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DataUploader;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.util.FileUtil;
import com.veltavo.wifikey.util.ProcessMonitor;
import com.veltavo.wifikey.util.RemoteServiceConfig;
import com.veltavo.wifikey.util.RequestUtils;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.veltavo.wifikey.util.WifiHelper;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainService
        extends Service {
  /**
   * Static, so the last posted connection event outlives a single service instance; the
   * CONNECTIVITY_ACTION branch posts only when the new event is not equal to this one.
   */
  static EventConnectionTypeChanged lastConnectionEvent;
  AlarmManager systemAlarm;
  PendingIntent systemPendingIntent;

  GrayListManager operatorDatabase;
  PendingIntent wifiCheckPendingIntent;
  long lastCpuUsageTime = 0L;
  /**
   * Volatile because the upload thread clears it while onStartCommand reads it on another thread;
   * it stops a second upload from starting while one is still running.
   */
  private volatile boolean statisticUploading = false;
  public long createTime;
  private PendingIntent repeatPendingIntent;
  private AlarmManager cpuAlarm;
  private Timer speedTimer;
  long lastSpeedCheckTime;
  /**
   * Counts two-second timer ticks between network block checks and is reset to 0 after each check;
   * it is not reset when the timer is restarted, so a partial count carries over.
   */
  int blockCounter = 0;
  /**
   * Power-save tier of the system alarm: 0 is the normal five-minute tick, 1 is 25 minutes and 2
   * is 150 minutes; the screen broadcasts change the alarm only when the tier actually changes.
   */
  int powerSaveLevel = 0;
  AlarmManager wifiCheckAlarm;
  PushNotifier speedProtectTips;
  private NetworkStateTracker connectionWatcher;
  ToolBarNotifier lionToolbarController;

  /**
   * Returns false when the charge monitor has not been created yet.
   */
  public boolean isCharging() {

    return chargingMonitor != null ? chargingMonitor.isCharging() : false;
  }

  /**
   * Returns true when the screen monitor has not been created yet.
   */
  public boolean isCoverOpen() {

    return screenMonitor != null ? screenMonitor.isCoverOpen() : true;
  }

  public long getCreateTime() {

    return createTime;
  }

  private ScreenEventMonitor screenMonitor;
  private ChargeStateMonitor chargingMonitor;

  /**
   * Returning null refuses binding, so the service is only ever started.
   */
  @Override
  public IBinder onBind(Intent intent) {

    return null;
  }

  /**
   * SSID of the current Wi-Fi connection, or null while disconnected; written by onCreate and the
   * NETWORK_STATE_CHANGED branch.
   */
  String currentSsid = null;
  WifiManager wifiManager;
  ConnectivityManager connectivityManager;
  /**
   * Last detailed Wi-Fi state handled; repeated broadcasts carrying the same state are ignored.
   */
  NetworkInfo.DetailedState lastNetworkState;
  boolean wifiEnabled;
  /**
   * Volatile because the receiver writes it on the main thread and the ARP scan thread reads it
   * under the service monitor.
   */
  volatile boolean apEnabled;
  RemoteServiceConfig cpuUsageRecorder;
  ConnectionChecker lionToolbarEvents;


  /**
   * Saves the choice, then reschedules the Wi-Fi check alarm at 30 s (high frequency) or 300,000
   * ms (five minutes). setRepeating with the same PendingIntent replaces the earlier schedule, and
   * the trigger time of now makes the first check fire at once.
   */
  final void updateWifiCheckFrequency(boolean enableHighFrequency) {

    SettingsPrefs sp = SettingsPrefs.getInstance(this);
    sp.setHighFrequencyWifiCheck(enableHighFrequency);
    if (enableHighFrequency) {
      wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 30l,
                                  wifiCheckPendingIntent);
    } else {
      wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 5l,
                                  wifiCheckPendingIntent);
    }
  }

  private WifiHelper wifiHelper;

  /**
   * Creates the helper lazily in case it is called before onCreate has set it, and returns null
   * when there is no connection info.
   */
  final String getCurrentSsid() {

    if (wifiHelper == null) {
      wifiHelper = new WifiHelper(this);
    }
    WifiInfo wifi = wifiHelper.getConnectionInfo();

    return wifi == null ? null : WifiHelper.convertValidString(wifi.getSSID());
  }

  /**
   * Reaches the hidden status bar service by reflection: "collapse" on API 16 and below,
   * "collapsePanels" above that. Any failure, such as a missing method or a null service, is only
   * printed.
   */
  public static void collapseStatusBar(Context context) {

    try {
      Object statusBarManager = context.getSystemService("statusbar");
      Method collapse;

      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
        collapse = statusBarManager.getClass().getMethod("collapse");
      } else {
        collapse = statusBarManager.getClass().getMethod("collapsePanels");
      }
      collapse.invoke(statusBarManager);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Handler handler = new Handler();

  /**
   * Order matters here: the helpers, PendingIntents and alarm managers must exist before the
   * receiver and EventBus are registered, because both call into them immediately.
   */
  @Override
  public void onCreate() {

    super.onCreate();
    createTime = System.currentTimeMillis();
    connectionWatcher = new NetworkStateTracker();
    connectionWatcher.onCreate(this);
    speedProtectTips = new PushNotifier();
    speedProtectTips.onCreate(this);
    screenMonitor = ScreenEventMonitor.initInstance(this);
    chargingMonitor = ChargeStateMonitor.initInstance(this);
    cpuUsageRecorder = RemoteServiceConfig.getInstance(this);
    lionToolbarEvents = new ConnectionChecker(this);

    SettingsPrefs prefs = SettingsPrefs.getInstance(this);
    // If at least two hours (7,200,000 ms) have passed since the last toolbar product switch, the
    // next product after the stored one is picked and saved. Otherwise the stored product is
    // reused.
    long lastShowToolbarProductTime = prefs.getLionToolbarSwitchTime();
    String lastProduct = prefs.getLionToolbarLastPkg();
    if (System.currentTimeMillis() - lastShowToolbarProductTime >= 1000 * 60l * 60 * 2) {
      String currentProductPkg = ProductList.getInstance().getNextToolbarProduct(lastProduct);
      prefs.switchLionToolbarLastPkg(currentProductPkg);
      lastProduct = currentProductPkg;
    }
    lionToolbarController = new ToolBarNotifier(this, lastProduct);

    connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

    wifiHelper = new WifiHelper(this);
    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // All three PendingIntents use request code 0 but have different actions, so they stay
    // distinct and FLAG_UPDATE_CURRENT does not merge them.
    Intent intent = new Intent("com.veltavo.wifikey.action.SystemREPEATING");
    intent.setClass(getApplicationContext(), MainService.class);
    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    systemPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    systemAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
    // Fires once right away and then every 300,000 ms; ELAPSED_REALTIME alarms do not wake the
    // device, so they are delivered when it is next awake.
    systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 5l,
                             systemPendingIntent);

    Intent repeatingIntent = new Intent("com.veltavo.wifikey.action.REPEATING");
    repeatingIntent.setClass(getApplicationContext(), MainService.class);
    repeatingIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    repeatPendingIntent = PendingIntent.getService(this, 0, repeatingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    cpuAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
    // The config refresh tick repeats every 7,200,000 ms (two hours).
    cpuAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 3600l * 2,
                          repeatPendingIntent);

    Intent wifiIntent = new Intent("com.veltavo.wifikey.action.CHECKINGWIFI");
    wifiIntent.setClass(getApplicationContext(), MainService.class);
    wifiIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    wifiCheckPendingIntent = PendingIntent.getService(this, 0, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    wifiCheckAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
    wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 5l,
                                wifiCheckPendingIntent);
    // The speed timer is started only when the screen is on; SCREEN_ON and DREAMING_STOPPED start
    // it later otherwise.
    if (!ScreenEventMonitor.isScreenOff(this.getApplicationContext())) {
      setRefreshSpeedTimer(true, new EventConnectionTypeChanged(connectivityManager.getActiveNetworkInfo()).connectionType);
    }

    // The operator database is opened off the main thread, so operatorDatabase stays null until
    // this thread assigns it; the receiver checks for that. If a sticky connection event was
    // posted with an empty name before the database was ready, it is filled in here and posted
    // again.
    new Thread() {

      @Override
      public void run() {

        operatorDatabase = GrayListManager.getInstance(MainService.this);
        operatorDatabase.initDatabase();
        EventConnectionTypeChanged event = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        if (event != null && event.name.equals("")) {
          event.name = operatorDatabase.getOperator();
          EventBus.getDefault().postSticky(event);
        }
      }
    }.start();
    // While the hotspot is on, count the clients listed in /proc/net/arp and ping each one on port 137
    arpScanThread = new Thread() {

      @Override
      public void run() {

        DatagramSocket socket = null;
        final byte buf[] = new byte[32];
        while (true) {
          // The monitor is the service instance itself; the AP_STATE branch of stateReceiver calls
          // notifyAll on the same object when apEnabled turns true. The wait is not in a loop, so
          // any wake-up other than an interrupt leads to at least one scan pass; an interrupt ends the thread.
          try {
            synchronized (MainService.this) {
              if (!apEnabled) {
                MainService.this.wait();
              }
            }
          } catch (InterruptedException e) {
            break;
          }
          try {
            // One socket is created on the first pass and reused by every later pass; it is closed
            // only after the loop ends.
            if (socket == null) socket = new DatagramSocket();
            byte[] arp = FileUtil.readFile("/proc/net/arp");
            Scanner arpScanner = new Scanner(new String(arp));
            String line[];
            int count = 0;
            while (arpScanner.hasNextLine()) {
              // Columns of /proc/net/arp are IP address, HW type, Flags, HW address..., so line[2]
              // is the flags field. Only rows whose flags read exactly
              // "0x2" are counted and pinged, and the header row fails that test.
              line = arpScanner.nextLine().split("\\s+");
              if (line.length > 2) {
                String flags = line[2];
                if ("0x2".equals(flags)) {
                  count++;
                  String ipAddr = line[0];
                  InetAddress addr = InetAddress.getByName(ipAddr);
                  DatagramPacket packet = new DatagramPacket(buf, buf.length, addr, 137);
                  // Each client gets one 32-byte datagram on port 137; the reply, if any, is never
                  // read.
                  socket.send(packet);
                }
              }
            }
            // The count is posted as a sticky event after every pass, including 0 when no row
            // qualifies.
            EventBus.getDefault().postSticky(new EventWifiApClientsChanged(count));
          } catch (IOException e) {
            e.printStackTrace();
          }
          try {
            // After the pause, the loop checks apEnabled again and goes back to waiting once the
            // hotspot is off. An interrupt during the sleep ends the thread.
            sleep(5000);
          } catch (InterruptedException e) {
            break;
          }
        }
        if (socket != null) socket.close();
      }
    };
    arpScanThread.start();
    // Sets the initial toolbar state in the same way the receiver would: connected with a known
    // SSID, disconnected, or Wi-Fi closed.
    wifiEnabled = wifiManager.isWifiEnabled();
    if (wifiEnabled) {
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      if (info != null) {
        if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
          currentSsid = getCurrentSsid();
          if (!TextUtils.isEmpty(currentSsid)) {
            lionToolbarController.onWifiConnected(currentSsid);
          }
        } else {
          currentSsid = null;
          lionToolbarController.onWifiDisconnected();
        }
      } else {
        currentSsid = null;
        lionToolbarController.onWifiDisconnected();
      }
    } else {
      lionToolbarController.onWifiClosed();
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
    filter.addAction("com.veltavo.wifikey.ACTION_LAUNCH");
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
      filter.addAction(Intent.ACTION_DREAMING_STARTED);
      filter.addAction(Intent.ACTION_DREAMING_STOPPED);
    }
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    // Registered only after the initial toolbar state is set, so the broadcasts that follow build
    // on it.
    registerReceiver(stateReceiver, filter);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    DeviceScanner.register(this);
    SettingsPrefs.getInstance(this).setIsSupport(FileSizeUtils.isSupportTrafficStats(this));
  }

  /**
   * On every broadcast it builds a connection event from the current active network; the
   * connectivity, dreaming-stopped and screen-on branches use its connection type.
   */
  private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      String action = intent.getAction();
      if (action != null) {
        NetworkInfo info = null;
        EventConnectionTypeChanged event = new EventConnectionTypeChanged(connectivityManager.getActiveNetworkInfo());
        switch (intent.getAction()) {
          case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
            break;
          case "android.net.wifi.WIFI_AP_STATE_CHANGED":
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            // 12 or 13: hotspot enabling or enabled
            apEnabled = state == 12 || state == 13;
            if (apEnabled) {
              synchronized (MainService.this) {
                MainService.this.notifyAll();
              }
            }
            EventBus.getDefault().postSticky(new EventWifiApStateChanged(state));
            break;
          case WifiManager.WIFI_STATE_CHANGED_ACTION:
            EventBus.getDefault().postSticky(new EventWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)));
            boolean enabled = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED;

            // Any exception from startScan is ignored.
            if (enabled && wifiManager != null) {
              try {
                wifiManager.startScan();
              } catch (Exception ex) {
              }
            }
            // The toolbar reacts only to a real on/off change. Clearing the saved SSID on disable
            // means that reconnecting later to the same network counts as a new network, so the
            // safety tip can show again.
            if (wifiEnabled != enabled) {
              if (enabled) {
                wifiOpened = true;
                lionToolbarController.onWifiDisconnected();
              } else {
                lionToolbarController.onWifiClosed();
                SettingsPrefs.getInstance(MainService.this).setLastConnectedSsid("");
              }
              wifiEnabled = enabled;
            }
            break;
          case ConnectivityManager.CONNECTIVITY_ACTION:
            // The event is posted and the timer retargeted only when the connection differs from
            // the last posted one, as judged by the event class's equals.
            if (!event.equals(lastConnectionEvent)) {
              lastConnectionEvent = event;
              if (!ScreenEventMonitor.isScreenOff(getApplicationContext())) {
                setRefreshSpeedTimer(true, event.connectionType);
              }
              // The operator name is filled in only once the database reports it is initialised.
              // Before that, the event is posted as built, and the startup thread fills in an
              // empty name later.
              if (operatorDatabase != null && operatorDatabase.isMbInited()) {
                event.name = operatorDatabase.getOperator();
              }
              EventBus.getDefault().postSticky(event);
            }
            break;
          case WifiManager.NETWORK_STATE_CHANGED_ACTION:
            // The network info extra is dereferenced without a null check.
            info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.DetailedState current = info.getDetailedState();
            // Acts only on a change of detailed state. A new, non-empty SSID is saved, and the tip
            // shows only while the app is not in the foreground. The EventNetworkStateChanged post
            // is not sticky.
            if (current != lastNetworkState) {
              if (current == NetworkInfo.DetailedState.CONNECTED) {
                currentSsid = getCurrentSsid();
                if (!TextUtils.isEmpty(currentSsid)) {
                  lionToolbarEvents.onEvent(new EventCheckConnection(true, 3));
                  lionToolbarController.onWifiConnected(currentSsid);
                  SettingsPrefs sp = SettingsPrefs.getInstance(MainService.this);
                  String lastConnectedSsid = sp.getLastConnectedSsid();
                  if (!currentSsid.equals(lastConnectedSsid)) {
                    sp.setLastConnectedSsid(currentSsid);
                    if (!WhiteListUtils.isAppForeground(MainService.this)) {
                      speedProtectTips.showSafeTestToolsBar(currentSsid);
                    }
                  }
                } else {
                  lionToolbarController.onWifiDisconnected();
                }
              } else {
                currentSsid = null;
                if (wifiEnabled)
                  lionToolbarController.onWifiDisconnected();
                else
                  lionToolbarController.onWifiClosed();
              }
              lastNetworkState = current;
              EventBus.getDefault().post(new EventNetworkStateChanged(intent, currentSsid));
            }
            break;
          case Intent.ACTION_DREAMING_STARTED:
            // Stops the timer; the connection type argument is ignored when stopping.
            setRefreshSpeedTimer(false, 268435458);
            break;
          case Intent.ACTION_DREAMING_STOPPED:
            setRefreshSpeedTimer(true, event.connectionType);
            break;
          case Intent.ACTION_SCREEN_OFF:
            setRefreshSpeedTimer(false, 268435458);
            try {
              // When CommonUtils.isStopHighStat(1, 6) is true, tier 2 stretches the system tick to
              // 9,000,000 ms (150 min) and sets the CPU check multiplier to 30. Otherwise tier 1
              // uses 1,500,000 ms (25 min) and a multiplier of 5.
              if (CommonUtils.isStopHighStat(1, 6)) {
                if (powerSaveLevel != 2) {
                  powerSaveLevel = 2;
                  systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                                           1000 * 60 * 15 * 10l, systemPendingIntent);
                  if (cpuUsageRecorder != null)
                    cpuUsageRecorder.setCheckSmulti(30);
                }
              } else if (powerSaveLevel != 1) {
                powerSaveLevel = 1;
                systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                                         1000 * 60 * 5 * 5l, systemPendingIntent);
                if (cpuUsageRecorder != null)
                  cpuUsageRecorder.setCheckSmulti(5);
              }
              // The Wi-Fi check is rescheduled on every screen off, whatever the tier: 300,000 ms
              // × 30 = 150 minutes when isStopHighStat is true, else five minutes.
              wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 5
                      * (CommonUtils.isStopHighStat(1, 6) ? 30 : 1), wifiCheckPendingIntent);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            break;

          case Intent.ACTION_SCREEN_ON:
            setRefreshSpeedTimer(true, event.connectionType);
            try {
              // Restores the five-minute system tick and a multiplier of 1 only if a power-save
              // tier was active. The Wi-Fi check goes back to the saved frequency, 30 s or five
              // minutes.
              if (powerSaveLevel != 0) {
                powerSaveLevel = 0;
                systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60 * 5l,
                                         systemPendingIntent);
                if (cpuUsageRecorder != null)
                  cpuUsageRecorder.setCheckSmulti(1);
              }
              updateWifiCheckFrequency(SettingsPrefs.getInstance(MainService.this).isHighFrequencyWifiCheck());
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            break;
          case "com.veltavo.wifikey.ACTION_LAUNCH":
            if (lionToolbarController != null) {
              lionToolbarController.launchSelf();
            }
            break;
          default:
            break;
        }
      }
    }

  };
  private String networkBlockTag = "NETWORKBLOCK";

  /**
   * With the default thread mode, these subscribers run on whatever thread posted the event.
   */
  @Subscribe
  public void onEvent(final EventOpenWifi event) {
    if (wifiHelper != null) {
      wifiHelper.openWifi();
    }
  }

  @Subscribe
  public void onEvent(HighFrequencyScanEvent event) {
    updateWifiCheckFrequency(event.isHighFrequencyScanWifi());
  }

  /**
   * Runs on the main thread, because it shows a notification.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(TextEvent event) {
    String appName = event.text;
    NetworkBlocker.getInstance(getApplicationContext()).showProtectNotification(appName);
  }

  /**
   * The base onStartCommand calls this method, so every start request, including one with a null
   * intent, calls startForeground again.
   */
  @Override
  public void onStart(Intent intent, int startId) {

    super.onStart(intent, startId);
    try {
      // A failure to enter the foreground is printed, and the service keeps running in the
      // background. Id 0 would leave it in the background.
      Notification notification = new Notification(R.mipmap.ic_launcher, "Foreground Service Started.",
                                                   System.currentTimeMillis());
      this.startForeground(10034, notification);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  boolean wifiOpened = false;
  private Thread arpScanThread;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // A null intent arrives when the system restarts the service; nothing is done beyond the base
    // handling.
    if (intent == null) {
      return super.onStartCommand(null, flags, startId);
    }
    // The upload runs at most once per GMT+8 day. statisticUploading is cleared when the upload
    // thread ends, so a later day can upload again.
    if (SettingsPrefs.getInstance(this).getStatisticUsedDay() != DisplayUtils.getTodayDayInYearGMT8()
            && !statisticUploading) {
      statisticUploading = true;
      new Thread(new Runnable() {

        @Override
        public void run() {

          try {
            DataUploader.sendMainData(MainService.this);
            DataUploader.uploadNotifyCation(MainService.this);
            WifiDbHelper.getInstance(MainService.this).uploadNeedUpWifiInfo(MainService.this);
          } finally {
            statisticUploading = false;
          }
        }
      }).start();
    }
    // A toolbar click logs an analytics event, launches the app and collapses the status bar, then
    // returns without running the action switch.
    if (intent.getBooleanExtra("open_app", false)) {
      FlurryAgent.onStartSession(getBaseContext());
      FlurryAgent.logEvent("工具栏——点击");
      FlurryAgent.onEndSession(getBaseContext());
      lionToolbarController.launchSelf();
      collapseStatusBar(this);
      return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
    }
    String action = intent.getAction();
    if (action != null) {
      switch (action) {
        case "com.veltavo.wifikey.action.CHECKINGWIFI":
          // Each alarm action locks its own PendingIntent, which onCreate assigns before any start
          // request can arrive.
          synchronized (wifiCheckPendingIntent) {
            if (wifiManager != null) {
              try {
                wifiManager.startScan();
              } catch (Exception ex) {
              }
            }
          }
          break;
        case "com.veltavo.wifikey.action.SystemREPEATING":

          synchronized (systemPendingIntent) {
            EventBus.getDefault().post(new EventSystemRepeating());
            if (PushNotifier.checkShowCondition("last_cpu_time", "cpu_usage", 3, this)) {
              long lastTime = cpuUsageRecorder.getLastTimeCpu();
              // The CPU alert threshold depends on how long ago the last CPU time was recorded:
              // under 12 h gives 90%, 12–24 h gives 80%, 24–48 h gives 70%, and 48 h or more,
              // including a stored 0, gives 60%. For example, a reading of 75% taken 30 h after
              // the last one is posted.
              int threshold = 0;
              if (System.currentTimeMillis() - lastTime < 1000 * 60 * 60 * 12l) {
                threshold = 10;
              } else if (System.currentTimeMillis() - lastTime >= 1000 * 60 * 60 * 24l) {
                if (System.currentTimeMillis() - lastTime < 1000 * 60 * 60 * 48l) {
                  threshold = -10;
                } else {
                  threshold = -20;
                }
              }
              CpuSummaryBean cpuSummary = ProcessMonitor.getInstance().getCpuInfo(true);
              // The reported percentage is capped at 100 before posting.
              if (cpuSummary.getTotalCpuPercent() > 80 + threshold) {
                if (cpuSummary.getTotalCpuPercent() > 100) {
                  cpuSummary.setTotalCpuPercent(100);
                }
                EventBus.getDefault().post(new EventNotificationCpuInfo(cpuSummary));
              }
            }
            if (speedProtectTips != null) {
              SettingsPrefs pref = SettingsPrefs.getInstance(this);

              // The prompt to turn on network protection is offered on each system tick while
              // protection is disabled.
              if (!pref.isNetworkProtectEnabled(this)) {
                  speedProtectTips.showSpeedProtectOpenTip();
              }
            }
            lastCpuUsageTime = System.currentTimeMillis();

            SettingsPrefs prefs = SettingsPrefs.getInstance(this);
            long lastShowToolbarTime = prefs.getLionToolbarSwitchTime();
            // Uses 7,190 s, ten seconds short of two hours, so a five-minute tick that lands a few
            // seconds before the two-hour mark still rotates the product.
            if (System.currentTimeMillis() - lastShowToolbarTime >= 1000l * (2 * 3600 - 10)) {
              String currentProductPkg = ProductList.getInstance().getNextToolbarProduct(prefs.getLionToolbarLastPkg());
              lionToolbarController.updateLionFamilyPkg(currentProductPkg);
              prefs.switchLionToolbarLastPkg(currentProductPkg);
            }
          }
          break;

        case "com.veltavo.wifikey.action.REPEATING":
          synchronized (repeatPendingIntent) {
            // The remote config is requested at most once per calendar day, going by the stored
            // server day, not the GMT+8 day used for uploads.
            if (SettingsPrefs.getInstance(this).getServerWifiEnableDay() != DisplayUtils.getTodayDayInYear()) {
              RequestUtils.requestConfig(this);
            }
          }
          break;
        case "com.veltavo.wifikey.action.OpenLionFamily":
          // An empty or missing package name does nothing. Otherwise the app is opened if
          // installed, or a download is started with a "TOOLBAR" source, and the status bar is
          // collapsed.
          String pkg = intent.getStringExtra("open_lion");
          if (!TextUtils.isEmpty(pkg)) {
            FlurryAgent.onStartSession(getBaseContext());
            FlurryAgent.logEvent("工具栏—点击" + pkg);
            if (CommonUtils.isAppInstalled(getApplicationContext(), pkg)) {
              FlurryAgent.logEvent("工具栏-点击导量(已安装)");
              AppNavigator.goToApp(pkg);
            } else {
              FlurryAgent.logEvent("工具栏-点击导量(未安装)");
              AppNavigator.downApp(pkg, "TOOLBAR");
            }
            FlurryAgent.onEndSession(getBaseContext());
            collapseStatusBar(this);
          }
          break;
        default:
          break;
      }
    }
    return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
  }

  /**
   * Undoes everything onCreate set up: it cancels the three alarms and interrupts the ARP thread.
   * The interrupt ends that thread whether it is waiting or about to sleep. It also stops the
   * timer and unregisters the receiver, the EventBus subscription and both monitors.
   */
  @Override
  public void onDestroy() {
    connectionWatcher.onDestroy();
    speedProtectTips.onDestroy();
    lionToolbarEvents.onDestory();
    lionToolbarController.onDestory();
    wifiCheckAlarm.cancel(wifiCheckPendingIntent);
    cpuAlarm.cancel(repeatPendingIntent);
    systemAlarm.cancel(systemPendingIntent);
    arpScanThread.interrupt();
    setRefreshSpeedTimer(false, 268435458);
    unregisterReceiver(stateReceiver);
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (screenMonitor != null) {
      screenMonitor.unregister();
    }

    if (chargingMonitor != null) {
      chargingMonitor.unregister();
    }
    super.onDestroy();
  }

  /**
   * Stopping cancels and clears the timer. Starting always cancels the old timer first. For any
   * other connection type, that cancelled timer stays in the field and no new one is scheduled.
   */
  public void setRefreshSpeedTimer(boolean start, int connectionType) {
    if (start) {
      if (speedTimer != null) {
        speedTimer.cancel();
      }
      // A new timer runs only for connection type 4096 or for any type with bit 0x2000 set.
      if (connectionType == 4096
              || (connectionType & 0x2000) != 0) {
        speedTimer = new Timer();

        // Every 2 s count a tick; every fifth tick runs the network block check
        speedTimer.schedule(new TimerTask() {

          @Override
          public void run() {
            // Skips a tick that lands in the same millisecond as the previous one.
            if (System.currentTimeMillis() - lastSpeedCheckTime == 0) {
              return;
            }
            lastSpeedCheckTime = System.currentTimeMillis();
            blockCounter++;
            // Every fifth tick, about every 10 s, runs the block check. Any exception is
            // swallowed, and the counter is reset even when the check fails.
            if (blockCounter >= 5) {
              try {
                NetworkBlocker.getInstance(getApplicationContext()).doNetworkBlock();
              } catch (Exception ex) {
              } finally {
                blockCounter = 0;
              }
            }
          }
        }, 10, 1000 * 2);
      }
    } else {
      if (speedTimer != null) {
        speedTimer.cancel();
        speedTimer = null;
      }
    }
  }

}
