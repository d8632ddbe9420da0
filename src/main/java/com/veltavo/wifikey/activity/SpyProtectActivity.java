/*
 * Shows a paged list of protect records for one Wi-Fi SSID. The SSID comes from the intent, or
 * from the current connection when the intent has none. onCreate saves any pending new devices for
 * that SSID and loads the first 10 records from DeviceDatabase. It then clears the unread marker,
 * posts a sticky update event and sets up a list ad. onLoadMore fetches further pages, using
 * lastRecordDay as a cursor, until a query comes back empty. A button turns the protect setting on
 * and hides the prompt.
 */
package com.veltavo.wifikey.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.SpyProtectAdapter;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.WifiRecord;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdateNew;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.LoadMoreListener;
import com.veltavo.wifikey.view.SpyProtectListView;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

public class SpyProtectActivity extends BaseActivity implements
		LoadMoreListener {
	
	/**
	 * Raw SSID as received; it may carry quote characters, which are stripped only for the title
	 * text.
	 */
	private String ssid;
	/**
	 * Paging cursor: the record day of the last loaded item, passed as the start of the next
	 * query. It stays null when the first page is empty, so the next query is given null.
	 */
	private String lastRecordDay = null;
	/**
	 * Becomes true once a page query returns nothing; after that onLoadMore skips the query
	 * entirely.
	 */
	boolean reachedEnd = false;
	private Handler handler = new Handler();
	/**
	 * Sums the visible time of each onStart/onStop pair; startTime is reset on every onStart.
	 */
	long totalStayTime = 0;
	long startTime = 0;

	View protectOpenView;
	public String getSSID() {
		return ssid;
	}


	@Override
	public void onBackPressed() {
		//从“新设备通知”进入的spy protect activity
		Intent startIntent = getIntent();
		// When opened with from=1, back opens the devices screen and passes from=1 on to it; every
		// other entry path just finishes.
		if(startIntent.getIntExtra("from",-1) == 1){
			Intent intent = ActivityNavigator.getDevicesIntent(this, 3);
			intent.putExtra("from",1);
			startActivity(intent);
		}
		finish();

	}
	
	private SpyProtectAdapter recordAdapter;
	private SpyProtectListView recordList;
	private TextView ssidText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//非正常渠道进入程序
		if (!SettingsPrefs.getInstance(this).isTermsPrivacyAccepted()) {
			ActivityNavigator.toSplash(this);
		}
		setContentView(R.layout.activity_spy_protect_record);
		CommonUtils.translucentStatusBar(this);

	
		// 获取传入的wifi名字
		ssid = getIntent().getStringExtra("ssid");

		// Falls back to the connected network's SSID. If that is also empty, the activity finishes
		// before any view setup, so later code relies on ssid being non-empty.
		if (TextUtils.isEmpty(ssid)) {
			//获取当前连接的设备的ssid
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			ssid = DevicesActivity.getDevicesSSID(wm.getConnectionInfo());
			if (TextUtils.isEmpty(ssid)) {
				finish();
				return;
			}
		}

		protectOpenView = findViewById(R.id.ll_protect_open);
		ssidText = (TextView) findViewById(R.id.tv_ssid);
		recordList = (SpyProtectListView) findViewById(R.id.lv_record);
		recordAdapter = new SpyProtectAdapter(this);
		recordList.setAdapter(recordAdapter);
		recordList.setLoadListener(this);
		View emptyView = findViewById(R.id.ll_empty_view);
		recordList.setEmptyView(emptyView);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				//开启spy protect功能
				SettingsPrefs.getInstance(SpyProtectActivity.this).setDeviceProtectStatus(true);
				//界面操作
				protectOpenView.setVisibility(View.GONE);
			}
		});
		
		// Pending new devices for this SSID are saved before the first record query below.
		checkSpyEvent(ssid);
		ssidText.setText(ssid.replaceAll("\"", ""));

		// 加载第一页zc的记录
		String dayOffset = WifiRecord.compactDateFormat
				.format(new Date(System.currentTimeMillis() + (long) 86400 * 1000));
		// The first page starts from the day string for now plus one day (86400 × 1000 =
		// 86,400,000 ms) and asks for 10 records of this SSID.
		List<WifiRecord> list = DeviceDatabase.getInstance(this)
				.queryProtectRecordList(dayOffset, 10, ssid);
		recordAdapter.setData(list);
		recordAdapter.notifyDataSetChanged();

		// A null or empty first page leaves lastRecordDay null.
		if (list != null && list.size() > 0) {
			WifiRecord last = list.get(list.size() - 1);
			lastRecordDay = last.getRecordDay();
		}
		
		reachedEnd = false;

		// Marks this SSID's records as read. The sticky event carries zero counts for the SSID, so
		// subscribers that register later still receive it.
		DeviceDatabase.getInstance(this).clearProtectRecordUnread(ssid);
		EventBus.getDefault().postSticky(new EventScanWifiDeviceUpdateNew(0,0,0,ssid));

		boolean isOpen = SettingsPrefs.getInstance(this).isDeviceProtectEnabled();
		// The prompt to enable protection shows only while the setting is off.
		protectOpenView.setVisibility(isOpen ? View.GONE : View.VISIBLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int adWidth = dm.widthPixels;
 
		// The list ad uses the full screen width in pixels, with no margin subtracted.
		adController = new AdManager2();
		adController.context = this;
		adController.activity = this;
		adController.showBigImage = false;
		AdConfig.setAdId(adController, "DEV_SCAN", adWidth, true);
		adController.nativeLayoutRes = R.layout.facebook_listview_2lines_ad;
		adController.contentAdLayout = R.layout.admob_listview_ad_content;
		adController.installAdLayout = R.layout.admob_listview_ad_install;
		adController.rootView = findViewById(android.R.id.content);
		adController.setCallback(new AdCallback() {

			@Override
			public void onFbFailed(int error) {

			}

			@Override
			public void onFbLoaded() {

			}

			@Override
			public void onFbClicked() {
				// Only Facebook clicks are logged; the other callbacks do nothing.
				fbAdLog();
			}

			@Override
			public void onAdmobLoaded() {

			}

			@Override
			public void onAdmobFailed(int error) {

			}

		});
		adController.initAd();

		//关闭spy protect通知
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(8);

		// Paired with unregisterEvent in onDestroy.
		registerEvent();
		ActivityNavigator.showSplashActivity(getIntent(),this);
	}

	AdManager2 adController;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEvent();
	}

	private void checkSpyEvent(String ssid) {
		// 保存扫描到的新设备
		DeviceDatabase database = DeviceDatabase.getInstance(this);
		// Pops the queued new devices for this SSID and saves them, with a flag saying whether a
		// scan of this SSID has already been initialised.
		database.saveScanNewDevices(this, database.popNewDevices(ssid), ssid,
				DevicesActivity.isWifiScanInited(this, ssid));
	}


	/**
	 * Throttle flag: set on entry to onLoadMore and cleared 300 ms later.
	 */
	private boolean loadingMore = false;

	@Override
	public void onLoadMore() {
		// Calls that arrive while the flag is set are dropped. Several scroll triggers within 300
		// ms therefore cause only one query.
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		if (!reachedEnd) {
			List<WifiRecord> list = DeviceDatabase.getInstance(this)
					.queryProtectRecordList(lastRecordDay,
							10, ssid);
			// A null or empty page marks the end. A full page moves the cursor to its last
			// record's day.
			if (list != null && list.size() > 0) {
				recordAdapter.addData(list);
				recordAdapter.notifyDataSetChanged();
				WifiRecord lastItem = list.get(list.size() - 1);
				lastRecordDay = lastItem.getRecordDay();
				reachedEnd = false;
			} else {
				reachedEnd = true;
			}
			
		}

		// The flag is cleared on a timer even when nothing was queried or loaded.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingMore = false;
			}

		}, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();

		FlurryAgent.logEvent("踢网保护记录页");

		Intent intent = getIntent();
		// Only from=1 logs the extra notification-entry event; the other values fall through.
		switch (intent.getIntExtra("from",-1)){
			case 0:
				break;
			case 1:
				FlurryAgent.logEvent("踢网保护记录页"+"--"+"新设备通知");
				break;
			case 2:
				break;
			case 3:
				break;

			default:
				break;
		}
		// The ad is refreshed on every resume, not only on creation.
		adController.refreshAd();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The elapsed time since the matching onStart is added to the running total.
		long stay = System.currentTimeMillis() - startTime;
		totalStayTime += stay;
	}

}
