/*
 * Lists the installed apps that have a stored gray-list record, merging each database record with
 * data from the PackageManager. onCreateView builds the view, adapter and ad helper only once and
 * caches the root view. onResume rebuilds the white-list set and the rows on every resume, reports
 * the total and unread counts to the listener, then sorts the rows and refreshes the list.
 * setAllRead only sets a flag, which the background thread started in onDestroy applies when it
 * rewrites the stored records. Both paths share one lazily created DaoSession.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.BaseActivity;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.adapter.GrayAppAdapter;
import com.veltavo.wifikey.beans.AppEntry;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppInfo;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.util.AdConfig;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CleanGrayFragment extends Fragment {
	/**
	 * Set only by setAllRead and read by the thread started in onDestroy; while true, every record
	 * that thread loads is saved as read.
	 */
	boolean allRead = false;

	private List<AppEntry> items;
	private GrayAppAdapter adapter;
	private ListView listView;

	private ListSizeChangeListener sizeChangeListener;
	/**
	 * Package names from the white list, replaced as a whole on each resume; a name found here
	 * gives its row a toStop value of 1.
	 */
	private Set<String> whiteListPackages;

	private View rootView;

	private AdManager2 adHelper;
	LinearLayout adContainer;
	private View sizeChangeLayout;

	private DaoSession daoSession;

	private View findView(int viewId) {
		return rootView.findViewById(viewId);
	}

	/**
	 * The session is created once, on the first call made while an activity is attached; while
	 * detached it returns null, so callers must check for null.
	 */
	final DaoSession getDaoSession() {
		if (daoSession == null && getActivity() != null) {
			daoSession = DaoManager.createDaoSession(getActivity(), true);
		}
		return daoSession;
	}

	public final void loadAd() {
		if (adHelper != null) {
			adHelper.refreshAd();
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The cached root view means inflation, adapter setup and ad setup run only on the first
		// call, and later calls return the same view tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_clean_gray_package, null);
			listView = (ListView) findView(R.id.clean_gray_package_listview);
			adContainer = (LinearLayout) findView(R.id.nativeAdContainer);
			sizeChangeLayout = findView(R.id.sizeChangeLinearLayout);
			items = new ArrayList<>();
			adapter = new GrayAppAdapter(getActivity(), items);
			listView.setAdapter(adapter);

			adHelper = new AdManager2();
			adHelper.context = getActivity();
			adHelper.activity = getActivity();
			adHelper.showBigImage = false;
			AdConfig.setAdId(adHelper, "SPEED_PROTECT", 0, false);
			adHelper.nativeLayoutRes = R.layout.facebook_listview_ad;
			adHelper.contentAdLayout = R.layout.admob_listview_ad_content;
			adHelper.installAdLayout = R.layout.admob_listview_ad_install;
			// The ad helper renders into the size-change layout rather than directly into
			// adContainer.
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
					// The ad container is made visible here, once a Facebook ad has loaded.
					adContainer.setVisibility(View.VISIBLE);
					FlurryAgent.logEvent("网速保护灰名单页面--FB显示");
				}

				@Override
				public void onFbClicked() {
					FlurryAgent.logEvent("网速保护灰名单页面--FB点击");
					Activity activity = getActivity();
					// getActivity returns null once the fragment is detached, and only a
					// BaseActivity offers fbAdLog.
					if (activity != null && activity instanceof BaseActivity) {
						BaseActivity baseActivity = (BaseActivity) activity;
						baseActivity.fbAdLog();
					}
				}
			});
			// Called only after every field and the callback are assigned, so the helper starts
			// with its full configuration.
			adHelper.initAd();
		}
		return rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// 退出的时候更新清理过的应用的信息
		new Thread() {
			// The records are rewritten on a separate thread, so the database work does not run
			// inside the lifecycle callback.
			public void run() {
				DaoSession daoSession = getDaoSession();
				if (daoSession != null) {
					List<CleanGrayAppInfo> cleanApps = daoSession.getCleanGrayAppInfoDao().getAllByPaging(50);
					for (CleanGrayAppInfo grayApp : cleanApps) {
						// With allRead true, every record is saved as read; with it false, each
						// record keeps its stored value. For example, an unread record stays
						// unread unless setAllRead was called.
						boolean read = allRead ? allRead : grayApp.getAlreadyRead();
						grayApp.setAlreadyRead(read);
						daoSession.update(grayApp);
					}
				}
			}
		}.start();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Nothing is loaded while the activity is missing or finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			// 加载白名单信息
			Set<String> _whiteListPackages = new HashSet<>();
			DaoSession daoSession = getDaoSession();
			if (daoSession != null) {
				List<WhiteListEntry> lists = daoSession.getWhiteListDao().loadAll();
				if (lists != null) {
					for (WhiteListEntry entry : lists) {
						_whiteListPackages.add(entry.getPackagsname());
					}
				}
			}
			this.whiteListPackages = _whiteListPackages;

			Map<String, CleanGrayAppInfo> cleanGrayAppInfoMap = new HashMap<>();
			// Keyed by package name: the apps speed protection has put on the gray list.
			if (daoSession != null) {
				for (CleanGrayAppInfo grayAppInfo : daoSession.getCleanGrayAppInfoDao().getAllByPaging(50)) {
					cleanGrayAppInfoMap.put(grayAppInfo.getPname(), grayAppInfo);
				}
			}

			// The loop runs over installed packages, so a gray record whose app is no longer
			// installed produces no row.
			List<PackageInfo> pInfos = getActivity().getPackageManager().getInstalledPackages(0);
			List<AppEntry> tmpItems = new ArrayList<>();
			int unReadSize = 0;
			for (PackageInfo info : pInfos) {
				CleanGrayAppInfo cleanGrayAppInfo = cleanGrayAppInfoMap.get(info.packageName);
				if (cleanGrayAppInfo == null) {
					continue;
				}
				AppEntry entry = new AppEntry();
				entry.setAlredyRead(cleanGrayAppInfo.getAlreadyRead());
				// Only records not yet read are counted; for example, 5 matched apps with 2 unread
				// give onChange(5, 2).
				if (!cleanGrayAppInfo.getAlreadyRead()) {
					unReadSize++;
				}
				entry.setToStop(whiteListPackages.contains(info.packageName) ? 1 : 0);
				entry.setMaxDownloadSpeed(cleanGrayAppInfo.getMaxDownloadSpeed());
				entry.setCleanTimes(cleanGrayAppInfo.getCleanTimes());
				entry.setName(info.applicationInfo.loadLabel(getActivity().getPackageManager()) + "");
				entry.setVresion(info.versionName);
				entry.setDate(info.firstInstallTime);
				entry.setpName(info.packageName);
				entry.setUid(info.applicationInfo.uid);
				tmpItems.add(entry);
			}
			// The listener receives the counts before the list itself is refreshed.
			if (sizeChangeListener != null) {
				sizeChangeListener.onChange(tmpItems.size(), unReadSize);
			}
			// The adapter holds this same list object, so it is cleared and refilled in place
			// rather than replaced, and then sorted by AppEntry's own ordering.
			items.clear();
			items.addAll(tmpItems);
			Collections.sort(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * This has no effect until onDestroy runs.
	 */
	public final void setAllRead() {
		allRead = true;
	}

	public final void setOnListSizeChangeListener(final ListSizeChangeListener listener) {
		this.sizeChangeListener = listener;
	}

}
