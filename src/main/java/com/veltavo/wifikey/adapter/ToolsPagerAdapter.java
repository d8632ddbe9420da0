/*
 * Pages a supplied list of fragments, with three fixed titles read from resources when the adapter
 * is built.
 */
package com.veltavo.wifikey.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.veltavo.wifikey.R;

import java.util.List;

/**
 * 首页tools页的adapter
 * 
 */
public final class ToolsPagerAdapter extends FragmentPagerAdapter {

	// 页的标题
	private final String[] titles;
	FragmentManager fragmentManager;
	private List<Fragment> fragments;

	public ToolsPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
		// The three titles match the three pages removeFragments looks for; getPageTitle reads
		// this array by position.
		titles = new String[3];
		titles[0] = context.getString(R.string.tools_bar_connect);
		titles[1] = context.getString(R.string.tools_bar_discovery);
		titles[2] = context.getString(R.string.tools_bar_tools);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged instead
		// of keeping the current ones.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	public void removeFragments() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 获取fragments并删除
		for (int i = 0; i < 3; ++i) {
			// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager view id and
			// the item id, which is the position by default, so this finds pages 0 to 2 added for
			// R.id.vp_fragment.
			Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":" + i);
			if (fragment != null) {
				ft.remove(fragment);
			}
		}
		// All removals go in one transaction, so the pages are removed together.
		ft.commit();
	}

}
