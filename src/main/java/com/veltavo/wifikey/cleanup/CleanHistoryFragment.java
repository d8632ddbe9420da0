/*
 * Shows the installed apps that have a cleaned-app record, with their size, system flag and ignore
 * state, and opens a detail dialog when a row is tapped. onCreateView builds the view, adapter,
 * click handling and ad helper once, and requests an ad straight away. onResume reloads the ignore
 * map and the records each time and switches between the list and the empty view. It also looks up
 * the package-size method by reflection, only once, and requests each app's size.
 * PackageSizeObserver later writes that size into the row's AppDetail. The dialog calls back
 * onClickIgnoreButton so the list can redraw.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.BaseActivity;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.adapter.CleanHistoryAdapter;
import com.veltavo.wifikey.beans.AppDetail;
import com.veltavo.wifikey.dialog.AppInfoDialog;
import com.veltavo.wifikey.dialog.IgnoreClickListener;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppBrief;
import com.veltavo.wifikey.greendao.gen.CleanedAppInfoDao;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CleanHistoryFragment extends Fragment implements IgnoreClickListener {

	/**
	 * Cached reflective handle to the package-size query; it stays null if the lookup fails, and
	 * in that case no sizes are requested.
	 */
	private Method packageSizeMethod;

	private ListView listView;
	private CleanHistoryAdapter adapter;
	private View noHistoryView;

	/**
	 * The adapter shares this list, and item clicks index into it by position.
	 */
	List<AppDetail> items;

	private AppInfoDialog dialog;

	private AdManager2 adHelper;
	private View rootView;
	LinearLayout adContainer;
	private View sizeChangeLayout;

	private View findView(int viewId) {
		return rootView.findViewById(viewId);
	}

	/**
	 * A map keyed by package name, reloaded on each resume; a row whose package is a key is marked
	 * as ignored.
	 */
	Map<String, String> ignorePackages;

	public final void loadAd() {
		if (adHelper != null) {
			adHelper.refreshAd();
		}
	}

	@Override
	public final void onClickIgnoreButton() {
		// Redraws the rows so that a changed ignore state shows up.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_clean_history, null);
			listView = (ListView) findView(R.id.clean_history_listview);
			noHistoryView = findView(R.id.no_history);
			adContainer = (LinearLayout) findView(R.id.nativeAdContainer);
			sizeChangeLayout = findView(R.id.sizeChangeLinearLayout);

			items = new ArrayList<>();
			adapter = new CleanHistoryAdapter(getActivity(), items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// One dialog is created lazily and then reused; later taps load the tapped
					// item into it through initData.
					if (dialog == null) {
						dialog = new AppInfoDialog(getActivity(), items.get(position), ignorePackages);
						dialog.setListener(CleanHistoryFragment.this);
						dialog.show();
					} else {
						dialog.initData(items.get(position));
						dialog.show();
					}

				}
			});

			adHelper = new AdManager2();
			adHelper.context = getActivity();
			adHelper.activity = getActivity();
			adHelper.showBigImage = false;
			AdConfig.setAdId(adHelper, "SPEED_PROTECT", 0, false);
			adHelper.nativeLayoutRes = R.layout.facebook_listview_ad;
			adHelper.contentAdLayout = R.layout.admob_listview_ad_content;
			adHelper.installAdLayout = R.layout.admob_listview_ad_install;
			adHelper.rootView = sizeChangeLayout;
			adHelper.setCallback(new AdCallback() {
				@Override
				public void onAdmobFailed(int errorCode) {

				}

				@Override
				public void onAdmobLoaded() {

				}

				@Override
				public void onFbLoaded() {
					adContainer.setVisibility(View.VISIBLE);
					FlurryAgent.logEvent("网速保护历史页面--FB显示");
				}

				@Override
				public void onFbClicked() {
					FlurryAgent.logEvent("网速保护历史页面--FB点击");
					Activity activity = getActivity();
					if (activity != null && activity instanceof BaseActivity) {
						BaseActivity baseActivity = (BaseActivity) activity;
						baseActivity.fbAdLog();
					}
				}
			});
			adHelper.initAd();
			// An ad is requested as soon as the helper is set up.
			adHelper.refreshAd();
		}
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The map is reloaded on every resume, so ignore changes made elsewhere appear here.
		ignorePackages = WhiteListUtils.getWhiteListAppIgnorePg(getActivity());
		DaoSession daoSession = DaoManager.createDaoSession(getActivity(), true);
		if (daoSession != null) {
			CleanedAppInfoDao cleanedAppInfoDao = daoSession.getCleanedAppInfoDao();

			List<PackageInfo> pInfos = getActivity().getPackageManager().getInstalledPackages(0);
			// 获取所有清理后的application
			List<CleanGrayAppBrief> cleanGrayAppInfos = cleanedAppInfoDao.loadAll();
			// With no records, the empty view is shown and items is left as it was.
			if (cleanGrayAppInfos.size() == 0) {
				listView.setVisibility(View.GONE);
				noHistoryView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				noHistoryView.setVisibility(View.GONE);
				items.clear();
				// 获取获取包大小信息的方法
				if (packageSizeMethod == null) {

					// Any reflection failure is printed and leaves the method null, so
					// setPacakgeSize then skips every app.
					try {
						// From API 17 the method takes an extra int argument, the user id passed
						// in setPacakgeSize. From API 26 it is named getPackageSizeInfoAsUser.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							packageSizeMethod = getActivity().getPackageManager().
									getClass().
									getDeclaredMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "getPackageSizeInfoAsUser" : "getPackageSizeInfo", String.class, int.class, android.content.pm.IPackageStatsObserver.class);
						} else {
							packageSizeMethod = getActivity().getPackageManager().
									getClass().
									getDeclaredMethod("getPackageSizeInfo", String.class, android.content.pm.IPackageStatsObserver.class);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Keyed by package name; if two records share a name, the later one wins.
				Map<String, CleanGrayAppBrief> cleanGrayAppInfoMap = new HashMap<>();
				for (CleanGrayAppBrief cleanGrayAppInfo : cleanGrayAppInfos) {
					cleanGrayAppInfoMap.put(cleanGrayAppInfo.getPname(), cleanGrayAppInfo);
				}
				List<AppDetail> tmpItems = new ArrayList<>();
				for (PackageInfo info : pInfos) {
					CleanGrayAppBrief cleanGrayAppInfo = cleanGrayAppInfoMap.get(info.packageName);
					if (cleanGrayAppInfo == null) {
						continue;
					}
					AppDetail entry = new AppDetail();
					if (ignorePackages.containsKey(info.packageName)) {
						entry.setIgnore(true);
					} else {
						entry.setIgnore(false);
					}
					entry.setMaxDownloadSpeed(cleanGrayAppInfo.getMaxDownloadSpeed());
					entry.setCleanTimes(cleanGrayAppInfo.getCleanTimes());
					entry.setName(info.applicationInfo.loadLabel(getActivity().getPackageManager()) + "");
					entry.setVresion(info.versionName);
					entry.setDate(info.firstInstallTime);
					// The FLAG_SYSTEM bit marks an app installed as part of the system image.
					boolean isSystemApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					entry.setSystemApp(isSystemApp);
					entry.setpName(info.packageName);
					entry.setUid(info.applicationInfo.uid);
					// The size arrives later through PackageSizeObserver, so the entry is added
					// before its size is known.
					setPacakgeSize(entry.getpName(), entry, getActivity().getPackageManager());
					entry.setLastRefreshTime(System.currentTimeMillis());
					tmpItems.add(entry);
				}
				// This check also covers the case where records exist but none of their apps is
				// still installed.
				if (tmpItems.size() == 0) {
					listView.setVisibility(View.GONE);
					noHistoryView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					noHistoryView.setVisibility(View.GONE);
					items.clear();
					items.addAll(tmpItems);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Calls the cached method with the arguments that match the signature it was looked up with. A
	 * null package name or a null method does nothing, and any exception from the call is printed
	 * and swallowed.
	 */
	public final void setPacakgeSize(String packageName, AppDetail model, PackageManager pkgMgt) {
		try {
			if (packageName == null) {
				return;
			}
			if (packageSizeMethod != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Dividing the uid by 100000 gives the Android user id; for example, uid
					// 1010123 gives user 10 and uid 10123 gives user 0.
					packageSizeMethod.invoke(pkgMgt, packageName, android.os.Process.myUid() / 100000, new PackageSizeObserver(model));
				} else {
					packageSizeMethod.invoke(pkgMgt, packageName, new PackageSizeObserver(model));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
