/*
 * Shows live CPU and memory gauges with a per-app process list, or, when the intent carries a CPU
 * snapshot, a boost list from which checked apps are stopped. In the live mode, onResume starts a
 * worker thread that about every five seconds reads totals from ProcessMonitor, groups running
 * processes and services by package, joins them with installed packages and posts a sorted list to
 * the adapter; onPause clears the resumed flag that ends the loop. In the boost mode, setupBoost
 * builds SimpleProcessBean rows once from the intent's CPU map and fills their memory with setMem
 * on a background thread. Its two buttons lead to optimizeNormal, which kills checked apps and
 * plays an animation, or optimizeStrong, which hands them to BoostWindow. lastCpuPercent and
 * lastMemPercent are the shared start points of both modes' gauge animations.
 */
package com.veltavo.wifikey.activity;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.BoostListAdapter;
import com.veltavo.wifikey.adapter.ProcessListAdapter;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.BoostWindow;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.AppProcess;
import com.veltavo.wifikey.beans.CpuInfoBean;
import com.veltavo.wifikey.beans.ProcessInfoBean;
import com.veltavo.wifikey.beans.SimpleProcessBean;
import com.veltavo.wifikey.dialog.PcGuidDialog;
import com.veltavo.wifikey.dialog.ProcessInfoDialog;
import com.veltavo.wifikey.dialog.UsageAccessGuideDialog;
import com.veltavo.wifikey.dialog.UsageAccessGuideListener;
import com.veltavo.wifikey.service.PowerAccessibilityService;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.AppKiller;
import com.veltavo.wifikey.util.FileUtil;
import com.veltavo.wifikey.util.IgnoreListConfig;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.ProcessMonitor;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.ProcessInfoCircleProgressBar;
import com.veltavo.wifikey.view.WifiScanView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Implements OnClickListener for the Normal and Strong buttons that setupBoost registers.
 */
public class ProcessInfoActivity extends BaseActivity implements View.OnClickListener {
	ListView listView;
	private TextView cpuText;
	private TextView memText;
	TextView gettingProcessText;
	View adContainer;
	AdManager2 adManager;

	/**
	 * Kept so onResume can tell whether an earlier worker is still alive and avoid starting a
	 * second one.
	 */
	private Thread refreshThread;
	/**
	 * Set once in onCreate: true selects the one-time boost list, false selects the refreshing
	 * live list with its ad.
	 */
	private boolean isCpuBoost = false;
	ProcessMonitor cpuMemMonitor;
	/**
	 * Package name to bean for the current refresh round; the worker clears and refills it each
	 * round, so it only holds the latest round.
	 */
	Map<String, ProcessInfoBean> processesByName;
	ProcessListAdapter processAdapter;


	/**
	 * Backing list of processAdapter; replaced as a whole on the UI thread at the end of each
	 * round.
	 */
	List<ProcessInfoBean> processList;
	/**
	 * Stays null unless boost mode found quick charge off, and enableQuickCharge checks for that
	 * null.
	 */
	private CheckBox fastChargeBox;
	private View headerView;
	/**
	 * Set in onResume and cleared in onPause; the worker loop checks it before each round.
	 */
	boolean resumed = false;
	private ProcessInfoCircleProgressBar cpuProgressBar;
	private ProcessInfoCircleProgressBar memProgressBar;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the splash when the terms are not yet accepted; the setup below still runs.
		if (!SettingsPrefs.getInstance(this).isTermsPrivacyAccepted()) {
			ActivityNavigator.toSplash(this);
		}
		setContentView(R.layout.activity_process_info);
		// Paired with unregisterEvent in onDestroy.
		registerEvent();
		listView = (ListView) findViewById(R.id.list_view);
		// Inflated without a parent so it can be added as a list header; the gauges, ad container
		// and fast-charge box are looked up inside it.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_process_info2, null);
		cpuText = (TextView) headerView.findViewById(R.id.cpu_text);
		memText = (TextView) headerView.findViewById(R.id.mem_text);
		cpuProgressBar = (ProcessInfoCircleProgressBar) headerView.findViewById(R.id.cpu_progress_bar);
		memProgressBar = (ProcessInfoCircleProgressBar) headerView.findViewById(R.id.mem_progress_bar);
		adContainer = headerView.findViewById(R.id.nativeAdContainer);
		gettingProcessText = (TextView) findViewById(R.id.getting_process);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		// Both extras are required: an is_cpu_boost flag without the cpu_map_flag map falls back
		// to the live mode.
		isCpuBoost = getIntent().getBooleanExtra("is_cpu_boost", false)
				&& getIntent().getSerializableExtra("cpu_map_flag") != null;
		// Added before setAdapter with isSelectable false, so taps on the header are not treated
		// as list items.
		listView.addHeaderView(headerView, null, false);
		cpuMemMonitor = ProcessMonitor.getInstance();
		processList = new ArrayList<>();
		processAdapter = new ProcessListAdapter(processList, this);
		listView.setAdapter(processAdapter);
		processesByName = new HashMap<>();
		if (isCpuBoost) {
			setupBoost();
			if (!SettingsPrefs.getInstance(this).isQuickChargeOn()) {
				View quickChargeLayout = findViewById(R.id.fast_charge_layout);
				quickChargeLayout.setVisibility(View.VISIBLE);
				// Looked up in the header, while the row that shows it comes from the activity
				// layout.
				fastChargeBox = (CheckBox) headerView.findViewById(R.id.fast_charge_box);
			}
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions are shifted by the header count; this range check keeps taps on
					// the header or any footer from indexing processList.
					if (position >= listView.getHeaderViewsCount() && position < processList.size() + listView.getHeaderViewsCount()) {
						ProcessInfoBean item = processList.get(position - listView.getHeaderViewsCount());
						// Type 0 is given only to installed packages without FLAG_SYSTEM, so
						// system rows (flag value) and CPU-map-only rows (type 3) open no dialog.
						if (item.getType() == 0) {
							ProcessInfoDialog dialog = new ProcessInfoDialog(ProcessInfoActivity.this, cpuMemMonitor, item);
							dialog.show();
						}
					}
				}
			});
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// The screen width in pixels is passed to AdConfig along with the placement key.
			int windowWidth = displayMetrics.widthPixels;

			adManager = new AdManager2();
			adManager.context = this;
			adManager.activity = this;
			adManager.showBigImage = false;
			AdConfig.setAdId(adManager, "CPU_INFO", windowWidth, true);
			adManager.nativeLayoutRes = R.layout.facebook_listview_ad_margin_16dp;
			adManager.contentAdLayout = R.layout.admob_listview_ad_content_margin_16dp;
			adManager.installAdLayout = R.layout.admob_listview_ad_install_margin_16dp;
			// The ad manager looks up its views inside the header, where adContainer lives.
			adManager.rootView = headerView;
			adManager.setCallback(new AdCallback() {
				@Override
				public void onAdmobLoaded() {

				}

				@Override
				public void onAdmobFailed(int errorCode) {

				}

				@Override
				public void onFbLoaded() {
					// The ad container stays hidden until this callback makes it visible.
					adContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFbClicked() {
					fbAdLog();
				}
			});
			adManager.initAd();
		}
		ActivityNavigator.showSplashActivity(getIntent(), this);

		FlurryAgent.logEvent("创建-实时进程信息页");

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("展示-实时进程信息页");
		if (!isCpuBoost) {
			resumed = true;
			// A short pause and resume leaves the old thread alive with resumed set again, so it
			// keeps running and no new thread is started.
			if (refreshThread == null || !refreshThread.isAlive()) {
				// On the first show the gauges start at zero until the worker's first values
				// arrive.
				if (processList.size() == 0) {
					updateProgress(0, 0);
				}
				refreshThread = new Thread() {
					@Override
					public void run() {
						// Runs until the activity finishes or onPause clears resumed; a round
						// already in progress completes first.
						while (ProcessInfoActivity.this != null && !ProcessInfoActivity.this.isFinishing() && resumed) {
							try {
								long time = System.currentTimeMillis();
								int availableMemPercent;
								int cpuPercent = cpuMemMonitor.getCpuInfo(false).getTotalCpuPercent();
								// After the first list is shown, polls up to 20 times at 50 ms (at
								// most about one second) for a nonzero CPU total.
								if (processList.size() != 0) {
									for (int i = 0; i < 20; i++) {
										sleep(50);
										cpuPercent = cpuMemMonitor.getCpuInfo(false).getTotalCpuPercent();
										if (cpuPercent != 0) {
											break;
										}
									}
									// If the total is still zero, the round is skipped and the
									// loop starts again at once, without the five-second wait
									// below.
									if (cpuPercent == 0) {
										continue;
									}
								} else if (cpuPercent == 0) {
									// Only on the first round, with an empty list, a zero total
									// falls back to readCpuAverageRatio.
									cpuPercent = ProcessMonitor.readCpuAverageRatio(true);
								}
								// The memory gauge shows whatever percentage readTotalMemInfo
								// returns.
								availableMemPercent = cpuMemMonitor.readTotalMemInfo(ProcessInfoActivity.this);
								final int targetCpuPercent = cpuPercent;
								final int targetAvailabeMemPercent = availableMemPercent;

								// View changes must happen on the UI thread, so the gauge
								// animation is posted to the list view.
								listView.post(new Runnable() {
									@Override
									public void run() {
										ValueAnimator animator = new ValueAnimator();
										animator.setDuration(3000);
										// The single object value only lets the animator run; the
										// evaluator ignores start and end values and works from
										// the fraction alone.
										animator.setObjectValues("");
										animator.setEvaluator(new TypeEvaluator() {
											@Override
											public Object evaluate(float fraction, Object startValue, Object endValue) {
												// Interpolates from the last shown value to the
												// target over 3000 ms; for example last 20 and
												// target 50 give 35 at fraction 0.5.
												float curCpuPercent = fraction * (targetCpuPercent - lastCpuPercent) + lastCpuPercent;
												float curMemPercent = fraction * (targetAvailabeMemPercent - lastMemPercent) + lastMemPercent;
												updateProgress(curCpuPercent, curMemPercent);
												return null;
											}
										});
										animator.addListener(new Animator.AnimatorListener() {
											@Override
											public void onAnimationStart(Animator animation) {

											}

											@Override
											public void onAnimationEnd(Animator animation) {
												// Stored only when the animation ends, so the next
												// round animates from the value last reached.
												lastCpuPercent = targetCpuPercent;
												lastMemPercent = targetAvailabeMemPercent;
											}

											@Override
											public void onAnimationCancel(Animator animation) {

											}

											@Override
											public void onAnimationRepeat(Animator animation) {

											}
										});
										animator.start();
									}
								});
								// Built off the UI thread and handed to processList only in the
								// posted runnable below.
								List<ProcessInfoBean> processBeanList = new ArrayList<>();
								// Each round starts with new beans so exited apps drop out.
								processesByName.clear();
								PackageManager packageManager = getPackageManager();
								ActivityManager mActivityManager
										= (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
								List<ActivityManager.RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses();
								// Services are included so packages that only run a service also
								// get a row.
								List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(500);

								for (int i = 0; i < appList.size(); i++) {
									ActivityManager.RunningAppProcessInfo appProcess = appList.get(i);
									// Processes with an empty package list are skipped.
									if (appProcess.pkgList.length > 0) {
										String pName = appProcess.pkgList[0];
										// A name such as com.example:remote is cut to com.example,
										// so all of an app's processes share one bean.
										if (pName.contains(":")) {
											pName = pName.split(":")[0];
										}
										if (IgnoreListConfig.ignoredPackages.contains(pName)) {
											// The pid is removed from the monitor's CPU data in
											// both branches; ignored packages get no bean.
											cpuMemMonitor.removeCpuPercent(appProcess.pid);
										} else {
											cpuMemMonitor.removeCpuPercent(appProcess.pid);
											ProcessInfoBean infoBean;
											if (processesByName.containsKey(pName)) {
												infoBean = processesByName.get(pName);
											} else {
												infoBean = new ProcessInfoBean();
												infoBean.setpName(pName);
												processesByName.put(infoBean.getpName(), infoBean);
											}
											infoBean.getPid().add(appProcess.pid);
										}

									}
								}
								// Merged into the same beans by package name, so an app with both
								// a process and a service ends up with one row that holds both
								// pids.
								for (int i = 0; i < serviceList.size(); i++) {
									ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
									String pName = serviceInfo.service.getPackageName();
									if (pName.contains(":")) {
										pName = pName.split(":")[0];
									}
									if (!IgnoreListConfig.ignoredPackages.contains(pName)) {
										ProcessInfoBean infoBean;
										if (processesByName.containsKey(pName)) {
											infoBean = processesByName.get(pName);
										} else {
											infoBean = new ProcessInfoBean();
											infoBean.setpName(pName);
											processesByName.put(infoBean.getpName(), infoBean);
										}
										infoBean.getPid().add(serviceInfo.pid);
									} else {
										cpuMemMonitor.removeCpuPercent(serviceInfo.pid);
									}
								}

								// Only installed packages that have a running bean get a name,
								// version, install time and CPU share; other running names produce
								// no row.
								List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
								for (PackageInfo info : packageInfos) {
									if (processesByName.containsKey(info.packageName)) {
										ProcessInfoBean infoBean = processesByName.get(info.packageName);
										infoBean.setAppName(info.applicationInfo.loadLabel(packageManager).toString());
										infoBean.setPercentCPU(cpuMemMonitor.readCpu(infoBean.getPid()));
										infoBean.setVersion(info.versionName);
										infoBean.setInstallTime(info.firstInstallTime);
										// Masking with FLAG_SYSTEM gives 0 for user apps and the
										// flag's value for system apps.
										infoBean.setType(info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM);
										Map<Integer, CpuInfoBean> cpuMap = cpuMemMonitor.getCpuInfoMap();
										// Any CPU-map entry whose description contains the package
										// name is folded into this bean, and removing it through
										// the iterator keeps it from being added again later as a
										// separate type 3 row.
										Iterator<Map.Entry<Integer, CpuInfoBean>> iterator = cpuMap.entrySet().iterator();
										while (iterator.hasNext()) {
											Map.Entry<Integer, CpuInfoBean> entry = iterator.next();
											CpuInfoBean cpuBean = cpuMap.get(entry.getKey());
											if (cpuBean.getDescribe().contains(infoBean.getpName())) {
												infoBean.getPid().add(cpuBean.getPid());
												infoBean.setPercentCPU(infoBean.getPercentCPU() + cpuBean.getCpuPercent());
												iterator.remove();
											}
										}
										// As written, the condition skips beans for which
										// isSystemProcess() is true and whose CPU share is zero or
										// less; all other beans are listed.
										if (infoBean.isSystemProcess() && (!infoBean.isSystemProcess() || infoBean.getPercentCPU() <= 0)) {
											continue;
										}
										processBeanList.add(infoBean);
									}
								}
								// Counts 1, 2, 3, 4, 0 and repeats, so setMem gets true on every
								// fifth round.
								refreshCount++;
								refreshCount = refreshCount % 5;
								// The count of running processes plus services is passed together
								// with the beans collected in this round.
								cpuMemMonitor.setMem(mActivityManager, appList.size() + serviceList.size(), processBeanList, refreshCount == 0);
								// Entries left in the CPU map matched no installed package and
								// become type 3 rows named by their description.
								Map<Integer, CpuInfoBean> cpuMap = cpuMemMonitor.getCpuInfoMap();
								for (Integer key : cpuMap.keySet()) {
									CpuInfoBean cpuBean = cpuMap.get(key);
									ProcessInfoBean processInfoBean = new ProcessInfoBean();
									processInfoBean.setAppName(cpuBean.getDescribe());
									processInfoBean.setMemorySize(cpuBean.getMemSize());
									processInfoBean.setPercentCPU(cpuBean.getCpuPercent());
									processInfoBean.setType(3);
									processBeanList.add(processInfoBean);
								}
								// The list is swapped, sorted by the beans' natural order and
								// redrawn on the UI thread; the loading text is hidden after the
								// first round.
								listView.post(new Runnable() {
									@Override
									public void run() {
										processList.clear();
										processList.addAll(processBeanList);
										Collections.sort(processList);
										processAdapter.notifyDataSetChanged();
										gettingProcessText.setVisibility(View.GONE);
									}
								});

								// Paces rounds to at least five seconds; for example a round that
								// took 1200 ms then sleeps 3800 ms.
								if (System.currentTimeMillis() - time < 5000) {
									sleep(5000 - (System.currentTimeMillis() - time));
								}

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				refreshThread.start();
			}

			// adManager exists only in the live mode, so the ad is refreshed only there.
			if (adManager != null) {
				adManager.refreshAd();
			}
		}

	}

	/**
	 * Start values for the gauge animations; they stay at 0 until an animation ends.
	 */
	int lastCpuPercent = 0;
	int lastMemPercent = 0;

	/**
	 * Called for each animation frame: the text is cut to a whole number (49.8 shows as 49), while
	 * the bars get the exact float.
	 */
	final void updateProgress(float cpuPercentF, float memPercent) {
		Locale locale = LanguageManager.getLocale(this);
		String cpuPercent = String.format(locale, "%d", (int) cpuPercentF);
		cpuText.setText(cpuPercent);
		String memPercentStr = String.format(locale, "%d", (int) memPercent);
		memText.setText(memPercentStr);
		cpuProgressBar.setProgess(cpuPercentF);
		memProgressBar.setProgess(memPercent);
		// Text colors are read after setProgess so they match the bar's current value.
		cpuText.setTextColor(cpuProgressBar.getFontColor());
		memText.setTextColor(memProgressBar.getFontColor());
	}

	/**
	 * Round counter for the worker, kept between 0 and 4.
	 */
	int refreshCount = 0;

	AppKiller appKiller;
	/**
	 * Rows of the boost list in the order the adapter shows them; the buttons read their check
	 * flags.
	 */
	List<SimpleProcessBean> boostItems;

	/**
	 * Builds the boost list from the CPU snapshot passed in the intent.
	 */
	private void setupBoost() {
		// The battery footer and the button row are shown only in the boost mode.
		View battery = LayoutInflater.from(this).inflate(R.layout.battery_saver_footer, null);
		battery.setBackgroundColor(0xffffffff);
		listView.addFooterView(battery);
		findViewById(R.id.LinearLayout_battery).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_Normal).setOnClickListener(this);
		findViewById(R.id.bt_Strong).setOnClickListener(this);
		appKiller = new AppKiller();
		int memAvailablePercent = 0;
		long usedMemory = 0;
		try {
			// Only the MemTotal line is needed, so the loop stops at the first match.
			byte[] buffer = FileUtil.readFile("/proc/meminfo");
			Scanner scanner = new Scanner(new String(buffer));
			long memTotal = 0;

			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (memTotal == 0 && line.startsWith("MemTotal:")) {
					// A line such as "MemTotal:   3922140 kB" splits into the label, the number
					// and the unit; index 1 is the number.
					memTotal = Long.parseLong(line.split("[ ]+", 3)[1]);
					break;
				}
			}
			// If reading or parsing fails, the exception is caught and both values stay 0.
			usedMemory = memTotal - cpuMemMonitor.getAvailMemory(ProcessInfoActivity.this) / 1024;
			// Despite its name, this is the used share of MemTotal; for example MemTotal 4000000
			// and an available value of 1000000 after dividing by 1024 give 75.
			memAvailablePercent = (int) ((memTotal - cpuMemMonitor.getAvailMemory(ProcessInfoActivity.this) / 1024f) * 100 / memTotal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The CPU gauge target is the total passed in the intent, not a fresh reading.
		final int targetCpuPercent = (int) getIntent().getLongExtra("cpu_TOTAL_PERCENT", 0);
		final int targetAvailabeMemPercent = memAvailablePercent;
		// Posted so the one-time 1000 ms gauge animation runs after layout, starting from
		// lastCpuPercent and lastMemPercent.
		listView.post(new Runnable() {
			@Override
			public void run() {
				ValueAnimator animator = new ValueAnimator();
				animator.setDuration(1000);
				animator.setObjectValues("");
				animator.setEvaluator(new TypeEvaluator() {
					@Override
					public Object evaluate(float fraction, Object startValue, Object endValue) {
						float curCpuPercent = fraction * (targetCpuPercent - lastCpuPercent) + lastCpuPercent;
						float curMemPercent = fraction * (targetAvailabeMemPercent - lastMemPercent) + lastMemPercent;
						updateProgress(curCpuPercent, curMemPercent);
						return null;
					}
				});
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						lastCpuPercent = targetCpuPercent;
						lastMemPercent = targetAvailabeMemPercent;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				animator.start();
			}
		});
		Map<Integer, CpuInfoBean> cpuMap = (Map<Integer, CpuInfoBean>) getIntent().getSerializableExtra("cpu_map_flag");
		boostItems = new ArrayList<>();
		// Local map that hides the field of the same name; it groups running pids by package just
		// like the live worker, but ignored packages are skipped without touching the monitor.
		Map<String, SimpleProcessBean> processesByName = new HashMap<>();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> appList = mActivityManager.getRunningAppProcesses();
		final List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(500);
		for (int i = 0; i < appList.size(); i++) {
			ActivityManager.RunningAppProcessInfo appProcess = appList.get(i);
			if (appProcess.pkgList.length > 0) {
				String pName = appProcess.pkgList[0];
				if (pName.contains(":")) {
					pName = pName.split(":")[0];
				}

				if (IgnoreListConfig.ignoredPackages.contains(pName)) {
					continue;
				}
				SimpleProcessBean infoBean;
				if (processesByName.containsKey(pName)) {
					infoBean = processesByName.get(pName);
				} else {
					infoBean = new SimpleProcessBean();
					infoBean.setpName(pName);
					processesByName.put(infoBean.getpName(), infoBean);
				}
				infoBean.getPid().add(appProcess.pid);
			}
		}

		for (int i = 0; i < serviceList.size(); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			String pName = serviceInfo.service.getPackageName();

			if (pName.contains(":")) {
				pName = pName.split(":")[0];
			}
			if (IgnoreListConfig.ignoredPackages.contains(pName)) {
				continue;
			}
			SimpleProcessBean infoBean;
			if (processesByName.containsKey(pName)) {
				infoBean = processesByName.get(pName);
			} else {
				infoBean = new SimpleProcessBean();
				infoBean.setpName(pName);
				processesByName.put(infoBean.getpName(), infoBean);
			}
			infoBean.getPid().add(serviceInfo.pid);
		}

		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		int totalCpuPercent = 0;
		// Packages in this map start unchecked, so they are kept unless the user checks them.
		HashMap<String, String> packagesIgnore = WhiteListUtils.getWhiteListAppIgnorePg(this);
		// Without the CPU map no app rows are built and only the system row below is shown.
		if (cpuMap != null) {
			for (PackageInfo info : packageInfos) {
				SimpleProcessBean infoBean = null;
				// 1:系统应用 0：非系统应用
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					// First the pids of running processes and services are matched against the CPU
					// map; each match adds CPU and memory to the row and to the total, and is
					// removed from the map.
					if (processesByName.containsKey(info.packageName)) {
						infoBean = processesByName.get(info.packageName);
						infoBean.setAppName(info.applicationInfo.loadLabel(packageManager).toString());
						infoBean.setCheck(!packagesIgnore.containsKey(infoBean.getpName()));
						Iterator<Integer> it = infoBean.getPid().iterator();
						while (it.hasNext()) {
							int pid = it.next();
							if (cpuMap.containsKey(pid)) {
								infoBean.setPecentCPU(infoBean.getPecentCPU() + cpuMap.get(pid).getCpuPercent());
								infoBean.setMemorySize(infoBean.getMemorySize() + cpuMap.get(pid).getMemSize());
								totalCpuPercent += cpuMap.get(pid).getCpuPercent();
								cpuMap.remove(pid);
							}
						}
					}
					// Then leftover CPU entries with a positive share and a non-ignored name are
					// matched by description; the first match creates the row if none exists yet.
					Iterator<Integer> it = cpuMap.keySet().iterator();
					while (it.hasNext()) {
						int key = it.next();
						CpuInfoBean cpuBean = cpuMap.get(key);
						if (cpuBean.getCpuPercent() <= 0) {
							continue;
						}
						String cpuProgressName = cpuBean.getDescribe();
						if (cpuBean.getDescribe().contains(":")) {
							cpuProgressName = cpuBean.getDescribe().split(":")[0];
						}
						if (IgnoreListConfig.ignoredPackages.contains(cpuProgressName)) {
							continue;
						}
						if (cpuBean.getDescribe().contains(info.packageName)) {
							if (infoBean == null) {
								infoBean = new SimpleProcessBean();
								infoBean.setpName(info.packageName);
								infoBean.setAppName(info.applicationInfo.loadLabel(packageManager).toString());
								infoBean.setCheck(!packagesIgnore.containsKey(infoBean.getpName()));
								infoBean.setPecentCPU(cpuBean.getCpuPercent());
								infoBean.setMemorySize(cpuBean.getMemSize());
								totalCpuPercent += cpuBean.getCpuPercent();
							} else {
								infoBean.setPecentCPU(infoBean.getPecentCPU() + cpuBean.getCpuPercent());
								infoBean.setMemorySize(infoBean.getMemorySize() + cpuBean.getMemSize());
								totalCpuPercent += cpuBean.getCpuPercent();
							}
							infoBean.getPid().add(key);
							// Removing the entry keeps it from being counted for a later package
							// whose name it also contains.
							it.remove();
						}
					}
					// Only user apps with running pids or matching CPU entries get a row.
					if (infoBean != null) {
						boostItems.add(infoBean);
					}
				}
			}
		}
		// The system row takes the rest of the intent's total; for example a total of 60 with 45
		// counted for apps gives 15. It is never checked, so it is never killed.
		final SimpleProcessBean sysPorcess = new SimpleProcessBean();
		sysPorcess.setPecentCPU(targetCpuPercent - totalCpuPercent);
		sysPorcess.setType(1);
		sysPorcess.setAppName(getResources().getString(R.string.system));
		sysPorcess.setCheck(false);
		boostItems.add(sysPorcess);
		final BoostListAdapter adapter = new BoostListAdapter(this, boostItems);
		// Its memory is set later, as the used memory read above minus the PSS found for all rows;
		// both values are in kB.
		final long startMemory = usedMemory;
		Collections.sort(boostItems);
		// setMem reads memory for every pid, so it runs off the UI thread, and the rows are
		// re-sorted once sizes arrive.
		new Thread() {
			@Override
			public void run() {
				long killedMem = setMem(mActivityManager, appList.size() + serviceList.size(), boostItems, adapter);
				sysPorcess.setMemorySize(startMemory - killedMem);
			}
		}.start();
		listView.setAdapter(adapter);
		gettingProcessText.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// If either base-class check is true, the main screen is opened before this screen
		// finishes.
		if (isEnterToolsbar() || isEnterSmartLock()) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_Normal:
				optimizeNormal();
				break;
			case R.id.bt_Strong:
				// The Strong button needs at least one checked row, as optimizeNormal does.
				int count = 0;
				for (int i = 0; i < boostItems.size(); i++) {
					if (boostItems.get(i).isCheck()) {
						count++;
					}
				}
				if (count == 0) {
					Toast.makeText(this, getString(R.string.activity_savebattery_no_item), Toast.LENGTH_LONG).show();
					return;
				}
				// Without the accessibility service, a guide dialog is shown instead, and its
				// callback opens the settings; exceptions from the follow-up dialog are ignored.
				if (!PowerAccessibilityService.isEnabled(this)) {
					final UsageAccessGuideDialog dialog = new UsageAccessGuideDialog(this);
					dialog.setListener(new UsageAccessGuideListener() {
						@Override
						public void opensystemsting() {
							if (PowerAccessibilityService.showAccessibilitySettings(ProcessInfoActivity.this)) {
								try {
									PcGuidDialog.newInstance(getApplication()).show();
								} catch (Exception ex) {
								}

							}
						}
					});
					dialog.show();

					Display display = getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					// The dialog is widened to the full display width after show().
					params.width = display.getWidth();
					dialog.getWindow().setAttributes(params);
				} else {
					optimizeStrong();
				}
				break;
			default:
		}
	}

	/**
	 * Reads the PSS of every pid in the list, stores it per item and returns the total.
	 */
	public long setMem(ActivityManager mActivityManager, int processCount, List<SimpleProcessBean> simpleProcessBeen, BoostListAdapter adapter) {
		// myMempid is filled item by item in list order, so it needs a slot for every pid of every
		// item. That can be more than processCount: rows matched through the CPU map also carry pids of
		// neither running list.
		int pidCount = 0;
		for (SimpleProcessBean bean : simpleProcessBeen) {
			pidCount += bean.getPid().size();
		}
		int[] myMempid = new int[pidCount];
		int pidIndex = 0;
		long killedMem = 0;
		for (int j = 0; j < simpleProcessBeen.size(); j++) {
			Iterator<Integer> pids = simpleProcessBeen.get(j).getPid().iterator();
			while (pids.hasNext()) {
				myMempid[pidIndex] = pids.next();
				pidIndex++;
			}
		}
		// The returned array matches the order of the pids passed in, so each item's entries can
		// be read in sequence.
		Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
		// position of the current item's first pid in memoryInfo
		int offset = 0;
		// Each item consumes as many entries as it has pids; for example items with 2 and 3 pids
		// read entries 0-1 and 2-4.
		for (int j = 0; j < simpleProcessBeen.size(); j++) {
			SimpleProcessBean appRunningState = simpleProcessBeen.get(j);
			long memItemSize = 0;
			for (int m = 0; m < appRunningState.getPid().size(); m++) {
				killedMem += memoryInfo[offset + m].getTotalPss();
				memItemSize += memoryInfo[offset + m].getTotalPss();
			}
			offset += appRunningState.getPid().size();
			// A total of zero keeps the size the row already got from the CPU map.
			if (memItemSize != 0) {
				appRunningState.setMemorySize(memItemSize);
			}
		}
		listView.post(new Runnable() {
			@Override
			public void run() {
				Collections.sort(boostItems);
				adapter.notifyDataSetChanged();
			}
		});
		// The sum of PSS over all rows, including unchecked ones.
		return killedMem;
	}

	private void optimizeNormal() {
		int count = 0;
		for (int i = 0; i < boostItems.size(); i++) {
			if (boostItems.get(i).isCheck()) {
				count++;
			}
		}
		if (count == 0) {
			Toast.makeText(this, getString(R.string.activity_savebattery_no_item), Toast.LENGTH_LONG).show();
			return;
		}
		// Quick charge is saved only if the box exists and is checked.
		enableQuickCharge();
		FlurryAgent.logEvent("CPU优化-普通优化");
		// The list and buttons are swapped for the animation view while the scan view plays.
		listView.setVisibility(View.GONE);
		findViewById(R.id.LinearLayout_battery).setVisibility(View.GONE);
		final View view = findViewById(R.id.rl_img_source);
		view.setVisibility(View.VISIBLE);
		WifiScanView wifiScanView = (WifiScanView) findViewById(R.id.wifi_scan_view);
		wifiScanView.duang();
		// After 500 ms the checked apps are killed and the result animation starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final ImageView[] membersImages = {(ImageView) findViewById(R.id.iv_bit_one), (ImageView) findViewById(R.id.iv_bit_two), (ImageView) findViewById(R.id.iv_bit_three)};
				int memberNum = 0;
				final int killedCount;
				final int cpuTotal;
				final long memTotal;
				int killedCpu = 0;
				long killedMemory = 0;
				for (SimpleProcessBean bean : boostItems) {
					if (bean.isCheck()) {
						// Only the first three killed apps get icons; further apps are still
						// killed and counted.
						if (memberNum < 3) {
							AppIconLoader.setImage(bean.getpName(), getPackageManager(), membersImages[memberNum]);
						}
						appKiller.killapp(ProcessInfoActivity.this, bean.getpName());
						// killedMemory sums memory sizes and killedCpu sums CPU shares of the killed apps.
						// Both are passed on to the result page.
						killedMemory += bean.getMemorySize();
						killedCpu += bean.getPecentCPU();
						memberNum++;
					}
				}
				killedCount = memberNum;
				cpuTotal = killedCpu;
				memTotal = killedMemory;

				// A 2000 ms linear animation in three phases, after which the result page opens
				// and this screen finishes.
				ValueAnimator animator = new ValueAnimator();
				animator.setDuration(2000);
				animator.setObjectValues("");
				animator.setInterpolator(new LinearInterpolator());
				animator.setEvaluator(new TypeEvaluator() {
					@Override
					public Object evaluate(float fraction, Object startValue, Object endValue) {
						// Up to fraction 0.4, icons 0 and 1 turn and move apart from icon 2; with
						// exactly one app killed they stay in place.
						if (fraction < 0.4) {
							if (killedCount != 1) {
								membersImages[0].setRotation(90 * fraction);
								membersImages[1].setRotation(-90 * fraction);
								membersImages[0].setX(membersImages[2].getX() + membersImages[2].getWidth() * fraction * 2);
								membersImages[1].setX(membersImages[2].getX() - membersImages[2].getWidth() * fraction * 2);
								membersImages[0].setY(membersImages[2].getY() + membersImages[2].getHeight() * fraction);
								membersImages[1].setY(membersImages[2].getY() + membersImages[2].getHeight() * fraction);
							}
						} else if (fraction < 0.6) {
							ColorMatrix cm = new ColorMatrix();
							// From 0.4 to 0.6 saturation falls to 0 and scale to 0.4; at 0.5 both
							// are halfway, with saturation 0.5 and scale 0.7.
							cm.setSaturation(1 - (fraction - 0.4f) * 5);
							ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
							membersImages[0].setColorFilter(filter);
							membersImages[1].setColorFilter(filter);
							membersImages[2].setColorFilter(filter);
							float scale = 1 - (fraction - 0.4f) * 3;
							membersImages[0].setScaleX(scale);
							membersImages[0].setScaleY(scale);
							membersImages[1].setScaleX(scale);
							membersImages[1].setScaleY(scale);
							membersImages[2].setScaleX(scale);
							membersImages[2].setScaleY(scale);
						} else {
							// From 0.6 on, the view fades to alpha 0 at fraction 1 and moves up 6
							// pixels on each frame.
							view.setAlpha(1 - (fraction - 0.6f) * 2.5f);
							view.setY(view.getY() - 6);
						}
						return null;
					}
				});
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The killed count and the CPU and memory sums are passed to the result
						// page.
						ActivityNavigator.toSaveResult(ProcessInfoActivity.this, 10, killedCount, cpuTotal, memTotal);
						finish();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				animator.start();
			}
		}, 500);
	}

	private void optimizeStrong() {
		enableQuickCharge();

		FlurryAgent.logEvent("CPU优化-强力优化");
		List<AppProcess> list = new ArrayList<>();
		PackageManager packageManager = getPackageManager();
		try {
			// Only checked rows are handed over; the row's memory size goes into the startTime
			// field.
			for (int j = 0; j < boostItems.size(); j++) {
				SimpleProcessBean appRunningState = boostItems.get(j);
				if (appRunningState.isCheck()) {
					AppProcess runningState = new AppProcess();
					runningState.pName = appRunningState.getpName();
					runningState.startTime = appRunningState.getMemorySize();
					runningState.appName = appRunningState.getAppName();
					runningState.cpuUsage = appRunningState.getPecentCPU();
					ApplicationInfo applicationInfo
							= packageManager.getApplicationInfo(appRunningState.getpName(), PackageManager.GET_ACTIVITIES);
					runningState.icon = applicationInfo.loadIcon(packageManager);
					list.add(runningState);
				}
			}

			BoostWindow window = new BoostWindow(this, list, 0, 0, 0.0, true, 0);
			window.setType(1);
			window.init();
			window.doBoost();
		} catch (SecurityException e) {
			optimizeNormal();
			FlurryAgent.logEvent("用户拒绝弹窗权限");
		} catch (Exception ex) {
			ex.printStackTrace();
			optimizeNormal();
		}

	}
	/**
	 * fastChargeBox is set only in the boost mode when quick charge was off, so this does nothing
	 * in every other case.
	 */
	private void enableQuickCharge() {
		if (fastChargeBox != null && fastChargeBox.isChecked()) {
			SettingsPrefs.getInstance(this).setQuickChargeOn(true);
			FlurryAgent.logEvent("CPU优化-开启SmartLock成功");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1586:
				// When the result for request code 1586 arrives and the service is now enabled,
				// the strong boost runs.
				if (PowerAccessibilityService.isEnabled(getApplicationContext())) {
					optimizeStrong();
				}
				break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The worker sees this before its next round and stops; onResume starts a new one only if
		// it has already ended.
		resumed = false;
	}


}
