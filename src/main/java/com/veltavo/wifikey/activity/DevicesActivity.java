/*
 * Shows the devices on the current Wi-Fi network and runs a scan for them. Work starts only after
 * two gates are both met: a background thread loading the local name database (initDone) and a 100
 * ms post-layout delay (pageShown). Whichever finishes later feeds the current connectivity into
 * the EventConnectionTypeChanged handler, and connectionHandled keeps that from happening twice.
 * On a 4096 connection, cached devices are loaded from DeviceDatabase and an automatic scan may
 * start. During a scan, EventScanWifiDeviceUpdate events tagged 37 add devices to the adapter,
 * queue DeviceQueryTask lookups and, on the final status, save results and merge mDNS names two
 * seconds later.
 */
package com.veltavo.wifikey.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.OnlineScanAdapter;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.DeviceQueryManager;
import com.veltavo.wifikey.ads.DeviceQueryTask;
import com.veltavo.wifikey.ads.OnDeviceQueryListener;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.SingleThreadExecutor;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.database.DeviceNameResolver;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventDeviceInfoChanged;
import com.veltavo.wifikey.event.message.EventDeviceRefresh;
import com.veltavo.wifikey.event.message.EventOpenWifi;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DeviceHeaderHolder;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.ServiceDiscovery;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.DeviceListHeaderView;
import com.veltavo.wifikey.view.SignalView;
import com.flurry.android.FlurryAgent;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jmdns.ServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备扫描页
 *
 */
public class DevicesActivity extends BaseActivity implements
		View.OnClickListener, OnDeviceQueryListener {
	/**
	 * Started in beginScan and stopped by resetScan, onDestroy and scanResultRunnable;
	 * scanResultRunnable reads its collected service events to attach mDNS names.
	 */
	ServiceDiscovery scanner;
	/**
	 * Handed to every DeviceQueryTask and reports back through onDeviceQueryFinish; shut down on
	 * disconnect and in onDestroy.
	 */
	private DeviceQueryManager queryer;
	OnlineScanAdapter deviceAdapter;
	/**
	 * Runs one DeviceQueryTask per accepted update event.
	 */
	private SingleThreadExecutor executor;
	private AdManager2 adConfig;
	/**
	 * Set only by the first 4096 connection event and cleared by resetScan, so repeated 4096
	 * events do not reload the list; beginScan and tryAutoScan do nothing while it is false.
	 */
	private boolean connected = false;
	private String ssid = null;
	String macAddress = null;
	/**
	 * initDone is set by the loader thread, pageShown by the delayed runnable in onCreate;
	 * connectionHandled makes sure only the later of the two delivers the initial connection
	 * event.
	 */
	boolean initDone = false, connectionHandled = false, pageShown = false;
	private ListView listView;
	View loadingLayout;
	private View footerView;
	// 扫描数据头部
	DeviceHeaderHolder scanHeader;
	private DeviceListHeaderView headerView;
	private ActionBar actionBar;
	private TextView detectText;
	private LinearLayout notConnectionLayout, devicesInfoLayout;
	private RelativeLayout openWifiButton;
	private SignalView signalView;
	private View flightView;
	/**
	 * Copied from each accepted update event and applied to the header's progress bar by handler
	 * message 0.
	 */
	int maxProgress = 100, progress = 0;
	int scanState = 0;// 0:没有扫描，1：正在扫描
	boolean autoScanPending = false;

	/**
	 * Posted by tryAutoScan to clear autoScanPending 500 ms later, after any earlier post is
	 * removed so only the latest delay counts.
	 */
	private Runnable clearAutoScanFlag = new Runnable() {
		@Override
		public void run() {
			autoScanPending = false;
		}
	};

	/**
	 * Message 0 shows progress, 1 fills the bar, and 6 switches to result mode; message 6 is sent
	 * after the final scan update.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:// 设置进度条
				scanHeader.progressBar.setMax(maxProgress);
				// The bar is held below full while scanning, e.g. maxProgress 100 and progress 120
				// shows 99.
				if (progress >= maxProgress) {
					scanHeader.progressBar.setProgress((int) (maxProgress * 0.99f));
				} else {
					scanHeader.progressBar.setProgress(progress);
				}
				break;
			case 1:// 进度满值
				scanHeader.progressBar.setProgress(maxProgress);
				break;
			case 6:
				showResultMode();
				break;
			}

		};
	};
	
	
	
	/**
	 * 每个网络是否已扫描过的标识
 	 */
	private static String buildWifiScanInitKey(String ssid) {
		if (ssid != null) {
			ssid = ssid.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：\"”“’。，、？|-]", "_");
			return "wifi_scan_init_" + ssid;
		}
		return "";
	}
	
	/**
	 * 该网络是否已完成过扫描.
	 */
	public static boolean isWifiScanInited(Context context, String ssid) {
		boolean isFiltered = false;
		if (!TextUtils.isEmpty(ssid)) {
			SharedPreferences pref = SettingsPrefs.getInstance(context).getSp();
			isFiltered = pref.getBoolean(buildWifiScanInitKey(ssid), false);
		}
		return isFiltered;
	}

	/**
	 * Does nothing unless connected and idle. A pending mDNS merge from the previous scan is
	 * cancelled and the list is cleared. scanStatus goes back to 10 so the first status-0 update
	 * is accepted. The sticky refresh event carries 37, the same id the update handler requires.
	 */
	private void beginScan() {
		if (connected == false || scanState != 0) {
			return;
		}
		scanState = 1;
		handler.removeCallbacks(scanResultRunnable);
		scanner.startScan();
		scanHeader.setHeaderProgressMode();
		headerView.setStatus(true);
		footerView.setVisibility(View.GONE);
		detectText.setVisibility(View.GONE);
		deviceAdapter.setData(null);
		deviceAdapter.notifyDataSetChanged();
		scanHeader.progressBar.setProgress(0);
		scanStatus = 10;
		EventBus.getDefault().postSticky(
				new EventDeviceRefresh(37));
	}

	// 扫描结果模式
	final void showResultMode() {
		// 顶部区域模式
		scanState = 0;
		scanHeader.setHeaderResultMode();
		// 扫描时间
		headerView.setStatus(false);
		headerView.reloadResultTime(macAddress, ssid);
		updateOfflineFooter();
		detectText.setVisibility(View.VISIBLE);
		scanStatus = 10;
		// The VPN hint is only shown while still connected, so resetScan, which clears connected
		// first, never shows it.
		if (connected && CommonUtils.isVpnConnecting(this)) {
			scanHeader.showVpnHint();
		}
	}

	// 设置离线设备底部状态
	private void updateOfflineFooter() {
		// The footer link to offline devices appears only when the database holds at least one
		// offline device for the current SSID.
		DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(this);
		long offlineCount = deviceDatabase.queryOfflineDeviceCount(ssid);
		if (offlineCount > 0) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Used when Wi-Fi is lost or airplane mode is on. Clearing connected first lets the next 4096
	 * event rebuild the page for the new network. The list, SSID label and info dialog are cleared
	 * as well.
	 */
	private void resetScan() {
		this.connected = false;
		showResultMode();
		scanner.stopScan();
		queryer.shutdown();
		executor.shutdown();
		ssid = null;
		scanHeader.setSSID(ssid);
		deviceAdapter.setData(null);
		footerView.setVisibility(View.GONE);
		deviceAdapter.closeInfoDialog();
		detectText.setVisibility(View.GONE);
	}

	/**
	 * Tracks which update statuses are accepted: 10 means nothing accepted yet, 0 means in
	 * progress, -1 means final. Only 10→0, 0→0 and 0→-1 pass. For example, a -1 arriving while at
	 * 10 is dropped, and after -1 everything is dropped until a reset to 10.
	 */
	int scanStatus = 10;

	/**
	 * Runs two seconds after the final update. It matches each mDNS service to a listed device by
	 * its first IPv4 address and sets mdnsName to the host label before the first dot, e.g.
	 * "printer.local." gives "printer". Only matched devices are saved, under the current
	 * macAddress, and a failing event is skipped without stopping the loop.
	 */
	Runnable scanResultRunnable = new Runnable() {
		@Override
		public void run() {
			List<ServiceEvent> events = scanner.getCurrentServiceEvents();
			List<DeviceInfo> current = deviceAdapter.getData();
			List<DeviceInfo> merge = new ArrayList<DeviceInfo>();
			for (ServiceEvent event : events) {
				try {
					Inet4Address[] addrs = event.getInfo().getInet4Addresses();
					if (addrs == null || addrs.length == 0) {
						continue;
					}
					String ip = addrs[0].toString().replace("/", "");
					String mdsnName = event.getInfo().getServer()
							.split("\\.")[0];// mdns 名称
					for (DeviceInfo old : current) {
						if (ip.equals(old.ip)) {
							old.mdnsName = mdsnName;
							merge.add(old);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			DeviceDatabase.getInstance(DevicesActivity.this).saveMDnsName(merge, macAddress);
			if (events != null) {
				events.size();
			}
			deviceAdapter.notifyDataSetChanged();
			/**
			 * 判断是否真正地发送了停止扫描.
			 */
			if (scanState != 1){ //执行期间已重新开始扫描则不停止.
				scanner.stopScan();
			}

		}
	};

	/**
	 * While connected and idle, a scan starts only if the database reports that one is due for
	 * this SSID and router MAC. Otherwise the header just shows the previous result.
	 */
	private void tryAutoScan() {
		if (connected && scanState == 0) {
			if (!autoScanPending && DeviceDatabase.getInstance(this).needAutoScan(ssid, macAddress)) {
				beginScan();
			} else {
				scanHeader.setHeaderResultMode();
				if (autoScanPending) {
					handler.removeCallbacks(clearAutoScanFlag);
					handler.postDelayed(clearAutoScanFlag, 500);
				}
			}
		}
	}

	/**
	 * A null WifiInfo and the "<unknown ssid>" placeholder both become an empty string. Any other
	 * value is returned exactly as WifiInfo reports it, and it is used as the key for cached
	 * devices and scan flags.
	 */
	public static String getDevicesSSID(WifiInfo wifiInfo) {
		String ssid = wifiInfo == null ? "" : wifiInfo.getSSID();
		if("<unknown ssid>".equals(ssid)){
			ssid = "";
		}
		return ssid;
	}

	/**
	 * Builds the list with header and footer, sets up ads, the scanner, the query manager and the
	 * executor, and starts both gates. Pending new-device records for this SSID are also saved.
	 * The "from" extra then decides whether to jump to the protection page or show the protection
	 * dialog. Navigation to splash when terms are not accepted does not stop the rest of the
	 * setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SettingsPrefs.getInstance(this).isTermsPrivacyAccepted()) {
			ActivityNavigator.toSplash(this);
		}

		setContentView(R.layout.activity_devices);
		CommonUtils.translucentStatusBar(this);
		listView = (ListView) findViewById(R.id.list_view);

		// 标题栏
		detectText = (TextView) findViewById(R.id.tv_detect);
		LinearLayout ll_actionbar_detect = (LinearLayout) findViewById(R.id.ll_actionbar_detect);

		if (LanguageManager.isLayoutReverse(this)) {
			detectText.setGravity(Gravity.LEFT | Gravity.CENTER);
			ll_actionbar_detect.setGravity(Gravity.LEFT);
		} else {
			detectText.setGravity(Gravity.RIGHT | Gravity.CENTER);
			ll_actionbar_detect.setGravity(Gravity.RIGHT);
		}
		detectText.setVisibility(View.GONE);
		actionBar = (ActionBar) findViewById(R.id.actionbar);

		loadingLayout = findViewById(R.id.loading_layout);

		notConnectionLayout = (LinearLayout) findViewById(R.id.ll_not_connection_wifi);
		devicesInfoLayout = (LinearLayout) findViewById(R.id.ll_wifi_devices_info);
		openWifiButton = (RelativeLayout) findViewById(R.id.open_wifi_button);
		signalView = (SignalView) findViewById(R.id.signalView);
		signalView.setFillColor(getResources().getColor(
				R.color.icon_them_color));
		signalView.setBackColor(getResources().getColor(
				R.color.icon_them_color_50));
		signalView.setNUMBER(3);
		signalView.setState(0);
		flightView = findViewById(R.id.flightView);

		headerView = new DeviceListHeaderView(this);
		scanHeader = new DeviceHeaderHolder(this, headerView.findViewById(R.id.ll_device_prompt_info));
		listView.addHeaderView(headerView);
		// 离线设备入口
		footerView = LayoutInflater.from(this).inflate(
				R.layout.layout_devices_list_footer, null);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		deviceAdapter = new OnlineScanAdapter(this, scanHeader);
		listView.setAdapter(deviceAdapter);

		// 界面完成显示后处理当前网络状态
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Second gate: the page counts as shown 100 ms after layout. If the database has
				// already loaded, the current connectivity is processed here.
				pageShown = true;
				if (initDone && !connectionHandled) {
					connectionHandled = true;
					scanHeader.rootView.setVisibility(View.VISIBLE);
					ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					onEventMainThread(new EventConnectionTypeChanged(
							mConnectivityManager.getActiveNetworkInfo()));
				}
			}
		}, 100);

		openWifiButton.setOnClickListener(this);
		detectText.setOnClickListener(this);
		footerView.findViewById(R.id.btn_device_offline).setOnClickListener(
				this);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		scanner = new ServiceDiscovery(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int adWidth = dm.widthPixels;

		adConfig = new AdManager2();
		adConfig.context = this;
		adConfig.activity = this;
		adConfig.showBigImage = false;
		boolean showAll = true;
		AdConfig.setAdId(adConfig, "DEV_SCAN", adWidth, showAll);
		adConfig.nativeLayoutRes = R.layout.facebook_listview_2lines_ad;
		adConfig.contentAdLayout = R.layout.admob_listview_ad_content;
		adConfig.installAdLayout = R.layout.admob_listview_ad_install;
		adConfig.rootView = headerView;
		adConfig.setCallback(new AdCallback() {

			@Override
			public void onFbFailed(int errorCode) {

			}

			@Override
			public void onFbLoaded() {

			}

			@Override
			public void onFbClicked() {
				fbAdLog();
			}

			@Override
			public void onAdmobLoaded() {

			}

			@Override
			public void onAdmobFailed(int errorCode) {

			}
		});
		adConfig.initAd();

		queryer = new DeviceQueryManager(this);
		queryer.setOnDevicesQueryListener(this);
		executor = new SingleThreadExecutor();
		WifiManager wifiMgr = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo != null) {
			// The MAC from WifiInfo is the key for this phone's device record and for the saved
			// mDNS names.
			macAddress = wifiInfo.getMacAddress();
			DeviceDatabase.getInstance(this).checkMyDeviceInit(macAddress);
		}

		this.registerEvent();
		// Loads the local name database off the main thread, because the update handler depends on
		// it for vendor lookups and ignores updates until initDone is set.
		new Thread() {
			@Override
			public void run() {
				DeviceNameResolver.getInstance(getApplicationContext())
						.initDatabsee();// 加载本地数据库
				// Set before posting to the UI thread, so the delayed runnable in onCreate also
				// sees it if it runs later.
				initDone = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						if (pageShown && !connectionHandled) {
							connectionHandled = true;
							scanHeader.rootView.setVisibility(View.VISIBLE);
							ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							onEventMainThread(new EventConnectionTypeChanged(
									mConnectivityManager.getActiveNetworkInfo()));
						}
					}
				});
				;
			}
		}.start();

		ssid = getDevicesSSID(wifiInfo);
		// 处理历史的
		Map<String, DeviceInfo> newDevices = DeviceDatabase.getInstance(this)
				.popNewDevices(ssid);
		// New devices recorded earlier for this SSID are popped and saved. The saved flag records
		// whether this network has already completed a scan.
		boolean isFiltered = isWifiScanInited(this, ssid);
		DeviceDatabase.getInstance(this).saveScanNewDevices(
				DevicesActivity.this, newDevices, ssid, isFiltered);

		// The onResume log labels give the meanings: 2 is the toolbar, 3 the protection records, 5
		// the protection-off notification. From 2, unread protection records open the protection
		// page; from 5, the protection dialog is offered while Wi-Fi is up and no scan is running.
		int from = getIntent().getIntExtra("from", -1);//用于处理不是在WiFi列表进入的情况
		if (from == 2) {
			// 如果有WiFi保护,进入WiFi间谍详情页
			boolean protectOpened = SettingsPrefs.getInstance(this).isDeviceProtectEnabled();
			int unRead = DeviceDatabase.getInstance(this).getProtectRecordUnreadCount(ssid, 1);
			if (protectOpened && unRead > 0) {
				toSpyProtect();
			}
		} else if (from == 5 && NetworkUtils.isWifi(this) && scanState == 0) {
			boolean isProtectOpened = SettingsPrefs.getInstance(this).isDeviceProtectEnabled();
			if (!isProtectOpened) {
				scanHeader.showProtectDialog(true);
			}
		}
		ActivityNavigator.showSplashActivity(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		this.unregisterEvent();
		handler.removeCallbacks(scanResultRunnable);
		queryer.shutdown();
		scanner.stopScan();
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detect:
			beginScan();
			break;
		case R.id.open_wifi_button:
			// 判断飞行模式是否打开
			if (Settings.System.getInt(getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
				// With airplane mode on, the system settings screen is opened instead, since Wi-Fi
				// cannot be turned on here; a failure to launch it is ignored.
				Intent intent = new Intent("android.settings.SETTINGS");
				try {
					startActivityForResult(intent, 0);
				} catch (Exception e) {
				}
				return;
			}
			// Otherwise goes to the main screen and asks it, through EventOpenWifi, to turn Wi-Fi
			// on.
			ActivityNavigator.toMain(this, 0);
			EventBus.getDefault().post(new EventOpenWifi());
			break;
		case R.id.btn_device_offline:
			ActivityNavigator.toDeviceOffline(DevicesActivity.this, ssid);
			break;
		}
	}

	/**
	 * When opened from one of the listed entry points (1, 2, 3, 5 or 7), the main screen is opened
	 * first so back does not leave the app.
	 */
	@Override
	public void onBackPressed() {
		int from = getIntent().getIntExtra("from", -1);
		boolean fromBack = from == 1
				|| from == 2
						|| from == 3
						|| from == 5
						|| from == 7;
		if (fromBack) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * Drops events that are not tagged 37, that arrive while idle or before the database loads, or
	 * whose status does not fit the scanStatus order. Devices are merged only for events matching
	 * the current non-empty SSID. Each device is filled from the database, and one without a
	 * vendor gets a name from the local database and a category. A DeviceQueryTask is queued for
	 * each accepted event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventScanWifiDeviceUpdate event) {
		if (event == null) {
			return;
		}
		int status = event.status;
		if (event.actionId != 37 ||
			scanState == 0 || !initDone) {
			return;
		}
		boolean res1 = scanStatus == 10 && status == 0;
		boolean res2 = scanStatus == 0
				&& (status == 0 || status == -1);
		if (res1 || res2) {
			scanStatus = status;
		} else {
			return;
		}
		if (!TextUtils.isEmpty(ssid) && ssid.equals(event.ssid)) {
			DeviceDatabase database = DeviceDatabase.getInstance(this);
			if (event.devices != null) {
				Set<String> gateways = event.devices.keySet();
				List<DeviceInfo> newDevices = new ArrayList<DeviceInfo>();
				for (String gateway : gateways) {
					DeviceInfo info = event.devices.get(gateway);
					database.queryDeviceInfo(gateway, info);
					// 没有名称时从本地库查询并分类
					if (TextUtils.isEmpty(info.vendor)) {
						String name = DeviceNameResolver.getInstance(this).queryName(
								gateway);
						info.vendor = name;
						info.category = DeviceQueryManager.deviceClassify(info);
					}
					newDevices.add(info);
				}
				deviceAdapter.addData(newDevices);
				deviceAdapter.notifyDataSetChanged();
			}
			executor.submit(new DeviceQueryTask(event.devices, queryer, macAddress,
					event.scanInfo, this));
			// 填充数据库
			if (status == -1) {
				DeviceDatabase.getInstance(DevicesActivity.this)
						.saveWifiScanResult(event.results, ssid,
								macAddress,
								DevicesActivity.this,
								isWifiScanInited(DevicesActivity.this, ssid));
				scanHeader.updateRecordUnreadDisplay();
				boolean isFiltered = true;
				if (!TextUtils.isEmpty(ssid)) {
					SharedPreferences pref = SettingsPrefs.getInstance(
							DevicesActivity.this).getSp();
					pref.edit().putBoolean(buildWifiScanInitKey(ssid), isFiltered).apply();
				}
				handler.postDelayed(scanResultRunnable, 2000);
				handler.sendEmptyMessage(6);
			}
		}
		if (status != -2) {
			maxProgress = event.maxProgress;
			progress = event.progress;
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Ignored until both start gates are met. Code 4096 shows the device panel, and only on the
	 * first such event reads the SSID and MAC, loads cached devices and tries an auto scan. 8193,
	 * 8194 and 8196 show the not-connected view with the signal icon; 268435457 and 268435458 show
	 * the flight view. Both of those groups reset the scan.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConnectionTypeChanged event) {
		if (!initDone || pageShown == false) {
			return;
		}
		switch (event.connectionType) {
		case 4096:
			devicesInfoLayout.setVisibility(View.VISIBLE);
			notConnectionLayout.setVisibility(View.GONE);
			flightView.setVisibility(View.GONE);
			signalView.setVisibility(View.GONE);
			if (!connected) {
				connected = true;
				WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				this.ssid = getDevicesSSID(wifiInfo);
				if (wifiInfo != null) {
					macAddress = wifiInfo.getMacAddress();
				}
				scanHeader.setSSID(ssid);
				headerView.setStatus(false);
				headerView.reloadResultTime(macAddress, ssid);

				// 缓存设备
				List<DeviceInfo> deviceList = DeviceDatabase.getInstance(this)
						.queryDeviceInfoList(ssid, true);
				deviceAdapter.setData(deviceList);
				updateOfflineFooter();
				deviceAdapter.notifyDataSetChanged();
				if (initDone) {
					detectText.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					tryAutoScan();
				} else {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 8193:
		case 8194:
		case 8196:
			loadingLayout.setVisibility(View.GONE);
			devicesInfoLayout.setVisibility(View.GONE);
			notConnectionLayout.setVisibility(View.VISIBLE);
			flightView.setVisibility(View.GONE);
			signalView.setVisibility(View.VISIBLE);
			resetScan();
			break;
		case 268435457:
		case 268435458:
			// 显示飞行模式提示
			loadingLayout.setVisibility(View.GONE);
			devicesInfoLayout.setVisibility(View.GONE);
			notConnectionLayout.setVisibility(View.VISIBLE);
			flightView.setVisibility(View.VISIBLE);
			signalView.setVisibility(View.GONE);
			resetScan();
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventDeviceInfoChanged event) {
		if (event != null) {
			deviceAdapter.synchronData(event.deviceInfo);
		}
	}

	/**
	 * During a scan the list is refreshed by each update event, so a finished query only triggers
	 * a refresh while idle.
	 */
	@Override
	public void onDeviceQueryFinish(DeviceInfo device) {
		// 没有在扫描时刷新列表
		if (scanState == 0) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the protection page with request code 39, which onActivityResult uses to refresh the
	 * protection header.
	 */
	public void toSpyProtect(){
		if (!isFinishing()) {
			Intent intent = ActivityNavigator.getSpyProtect(DevicesActivity.this, ssid, -1);
			startActivityForResult(intent, 39);
		}
	}
	/**
	 * The new "from" value is written into the current intent so that onResume logging and
	 * onBackPressed use it. From 3 the protection header is refreshed and, once the database has
	 * loaded, an auto scan is tried.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		int from = intent.getIntExtra("from", -1);
		this.getIntent().putExtra("from", from);
		if (from == 1) {
		} else if (from == 2) {
			// 如果有WiFi保护,进入WiFi间谍详情页
			scanHeader.updateRecordUnreadDisplay();
			if (scanHeader.deviceProtected && scanHeader.unreadCount > 0) {
				toSpyProtect();
			}
		} else if (from == 3) {
			boolean isProtectEnabled = SettingsPrefs
					.getInstance(DevicesActivity.this).isDeviceProtectEnabled();
			scanHeader.setDeviceProtectView(isProtectEnabled);
			scanHeader.updateRecordUnreadDisplay();
			if (initDone) {
				tryAutoScan();
			}
		} else if (from == 5 && connected
				&& scanState == 0) {
			boolean isProtectOpened = SettingsPrefs.getInstance(this)
					.isDeviceProtectEnabled();
			if (!isProtectOpened) {
				scanHeader.showProtectDialog(true);
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * After returning from the protection page, the header is refreshed from the stored setting
	 * and open dialogs are closed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 39) {
			boolean isProtectOpend = SettingsPrefs.getInstance(this)
					.isDeviceProtectEnabled();
			scanHeader.setDeviceProtectView(isProtectOpend);
			scanHeader.updateRecordUnreadDisplay();
			deviceAdapter.closeInfoDialog();
			scanHeader.closeProtectDialog();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The ad and the header's last-scan time are refreshed on each resume, and the visit is logged
	 * with its entry point.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adConfig.refreshAd();
		headerView.updateResultTime();
		FlurryAgent.logEvent("蹭网检测页面");
		int from = getIntent().getIntExtra("from", -1);
		switch (from) {
		case 2:
			FlurryAgent.logEvent("蹭网检测页面--工具栏");
			break;
		case 3:
			FlurryAgent.logEvent("蹭网检测页面--保护记录");
			break;
		case 5:
			FlurryAgent.logEvent("蹭网检测页面--保护未开启通知");
			break;
		}
	}

	/**
	 * Because super is not called, the framework saves no view state either.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}
}
