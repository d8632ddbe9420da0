/*
 * Shows a charging screen as a ViewPager of three pages: a blank page at index 0, the charging
 * fragment at 1 and, on SDK versions newer than JELLY_BEAN_MR2, a settings fragment at 2.
 * Selecting the blank page records the slide time and finishes the activity, so a swipe onto it
 * closes the screen. currentIndex follows the selected page and is exposed through
 * getCurrentIndex, while goBack and gotoNotification move between pages. A broadcast receiver for
 * the finish-lock-screen action is registered in onCreate and unregistered in onDestroy, and
 * launches whose "from" extra is 1 or 2 turn the quick-charge preference on.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.ChargeStateMonitor;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.adapter.FragmentListPagerAdapter;
import com.veltavo.wifikey.cleanup.BackListener;
import com.veltavo.wifikey.cleanup.NotificationListener;
import com.veltavo.wifikey.cleanup.QuickChargingFragment;
import com.veltavo.wifikey.cleanup.ScreenLockNotificationFragment;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class QuickChargingActivity extends BaseFragmentActivity implements NotificationListener, BackListener
{
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentListPagerAdapter pagerAdapter;
	private QuickChargingFinishReceiver finishReceiver = new QuickChargingFinishReceiver(this);
	private QuickChargingFragment notificationFragment;
	
	ScreenLockNotificationFragment settingsFragment;
	boolean settingsIconAnimated = false;
	/**
	 * Starts at 1 to match the page selected in initViewPager.
	 */
	int currentIndex = 1;
	
	/**
	 * Holds the "from" extra, 0 when it is absent; only 1 and 2 turn quick charge on.
	 */
	public int fromSource = 0;

	@Override
	public int getCurrentIndex()
	{
		return currentIndex;
	}

	@Override
	public void goBack()
	{
		viewPager.setCurrentItem(1, true);
	}

	@Override
	public void gotoNotification()
	{
		// Page 2 exists only when the settings fragment was added, which depends on the SDK
		// version.
		viewPager.setCurrentItem(2, true);
	}

	protected void initViewPager()
	{
		fragments = new ArrayList<Fragment>();
		// Blank placeholder page; selecting it ends the screen.
		fragments.add(new Fragment());

		notificationFragment = new QuickChargingFragment();
		notificationFragment.init(this);
		fragments.add(notificationFragment);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			settingsFragment = new ScreenLockNotificationFragment();
			settingsFragment.init(this, this);
		    fragments.add(settingsFragment);
		}

		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(1, true);
		// A limit of 3 keeps every page alive while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				if (position == 0)
				{
					currentIndex = 0;
					FlurryAgent.logEvent("快充页 -划开解锁");
					// 一次完整的滑出动作屏保失效
					onSlideFinishLock();
					finish();
				} else if (position == 1)
				{
					currentIndex = 1;
				} else if (position == 2)
				{
					currentIndex = 2;
					// settingsFragment is non-null here, because page 2 exists only when it was
					// created.
					settingsFragment.refreshAD();
					
					// The settings icon animates only on the first visit to page 2 in each
					// activity instance.
					if (!settingsIconAnimated) {
						settingsIconAnimated = true;
						settingsFragment.animationSettingsIcon();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Back only moves from the settings page to the charging page; on other pages it does
			// nothing, so it cannot close the screen.
			if (currentIndex == 2)
			{
				viewPager.setCurrentItem(1, true);
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ChargeStateMonitor.cancelQuickChargeNotification(this);

		Intent i = getIntent();

		fromSource = i.getIntExtra("from", 0);

		if (fromSource == 1 || fromSource == 2)
		{
			SettingsPrefs.getInstance(this).setQuickChargeOn(true);
			// Logs success with a tag that tells source 1 from source 2.
			FlurryAgent.logEvent("快充-开启成功" + (fromSource == 1 ? "(通知)" : "(弹出框)"));
		}
		
		setContentView(R.layout.activity_screen_lock_protect);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		initViewPager();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veltavo.wifikey.action_finish_lock_screen");
		this.registerReceiver(finishReceiver, intentFilter);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(finishReceiver);
		
		if (settingsFragment != null) {
			settingsFragment.cancelBroadcastReceiver();
		}
		
		if (notificationFragment != null) {
			notificationFragment.unregisterReceiver();
		}
		
		// Clears the quick-charge-shown flag when the screen goes away.
		SettingsPrefs.getInstance(this).setQuickChargeShown(false);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Replaces the stored intent, so later getIntent calls see the new extras.
		setIntent(intent);
		
		ChargeStateMonitor.cancelQuickChargeNotification(this);
		
		fromSource = intent.getIntExtra("from", 0);

		if (fromSource == 1 || fromSource == 2)
		{
			SettingsPrefs.getInstance(this).setQuickChargeOn(true);
		}

		// When the screen is not in the foreground, it is reset to the charging page so it
		// reappears there; a visible screen keeps its current page.
		if (!resumed)
			viewPager.setCurrentItem(1);
	}

	/**
	 * True between onResume and onPause.
	 */
	boolean resumed = false;

	@Override
	protected void onPause()
	{
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		try {
			// Hides the system bars; any exception is ignored.
			hideSystemUiBarFromView(getWindow().getDecorView());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stores the current time as the last time the quick-charge screen was shown.
	 */
	public void onSlideFinishLock() {
		SettingsPrefs.getInstance(this).setQuickChargeLastPresentTime(System.currentTimeMillis());
	}

	@Override
	public void setNotifiCount(int notifiCount) {
		// Forwards the count to the charging fragment.
		notificationFragment.setNotifiCount(notifiCount);
	}
}
