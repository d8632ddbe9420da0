/*
 * Hosts a two-page pager with a history fragment and a grey-list fragment, under a header whose
 * two titles fade and whose triangle indicator follows the scroll offset. The grey-list fragment
 * reports size changes through a listener. The listener updates an unread badge and, depending on
 * the change type, cuts the shared fragments list to one page or restores the second, then
 * notifies the adapter. The adapter reads that same list, so its page count follows those edits.
 * Selecting a page, resuming, and the page-selection callback each load the visible fragment's ad.
 */
package com.veltavo.wifikey.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.cleanup.CleanGrayFragment;
import com.veltavo.wifikey.cleanup.CleanHistoryFragment;
import com.veltavo.wifikey.cleanup.ListSizeChangeListener;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.NotScrollViewPager;
import com.veltavo.wifikey.view.RedTipTextView;
import com.veltavo.wifikey.view.VriangleView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class CleanHistoryActivity extends BaseActivity implements View.OnClickListener {
    NotScrollViewPager viewPager;
    /**
     * Backing list for the pager adapter: the history fragment at index 0 and, while present, the
     * grey-list fragment at index 1.
     */
    List<Fragment> fragments;
    TextView gprsTextView;
    RedTipTextView totalTextView;
    TextView unreadCountView;
    VriangleView triangleView;
    LinearLayout titleLayout;
    CleanHistoryFragment historyFragment;
    CleanGrayFragment greyListFragment;
    android.support.v13.app.FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_history);
        CommonUtils.translucentStatusBar(this);
        viewPager = (NotScrollViewPager) findViewById(R.id.clean_history_viewpager);
        gprsTextView = (TextView) findViewById(R.id.gprs_textView);
        totalTextView = (RedTipTextView) findViewById(R.id.total_textView);
        triangleView = (VriangleView) findViewById(R.id.vriangle_view);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        unreadCountView = (TextView) findViewById(R.id.tv_record_unread_count);
        fragments = new ArrayList<Fragment>();
        historyFragment = new CleanHistoryFragment();
        greyListFragment = new CleanGrayFragment();
        fragments.add(historyFragment);
        fragments.add(greyListFragment);
        greyListFragment.setOnListSizeChangeListener(new ListSizeChangeListener() {
            @Override
            public void onChange(int changeType, int size) {
                // A positive size shows the number on the badge, and zero or a negative size hides
                // it.
                if (size > 0) {
                    unreadCountView.setText(String.valueOf(size));
                    unreadCountView.setVisibility(View.VISIBLE);
                } else {
                    unreadCountView.setVisibility(View.GONE);
                }

                // Without entries the second page is dropped and the tab header hidden
                if (changeType == 0) {
                    // The size check stops a repeated change type from removing or adding twice,
                    // so the list always holds one or two entries.
                    if (fragments.size() == 2) {
                        fragments.remove(1);
                    }
                    // Swiping is locked while only the history page is left.
                    viewPager.setScrollAble(false);
                    // notifyDataSetChanged makes the pager re-read getCount from the edited list.
                    pagerAdapter.notifyDataSetChanged();
                    titleLayout.setVisibility(View.GONE);
                } else {
                    // Re-adds the same grey-list instance, so its listener and state carry over.
                    if (fragments.size() == 1) {
                        fragments.add(greyListFragment);
                    }
                    viewPager.setScrollAble(true);
                    pagerAdapter.notifyDataSetChanged();
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // getCount and getItem read fragments directly, so the listener's edits take effect once
        // it calls notifyDataSetChanged.
        pagerAdapter = new android.support.v13.app.FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        findViewById(R.id.total_layout).setOnClickListener(this);
        gprsTextView.setOnClickListener(this);
        findViewById(R.id.battery_saver_titleimg_add).setOnClickListener(this);
        ((ActionBar) findViewById(R.id.actionbar)).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 only loads the history ad. Page 1 loads its own ad, hides the unread
                // badge, logs an analytics event and marks the grey-list entries read.
                if (position == 0) {
                    historyFragment.loadAd();
                } else if (position == 1) {
                    greyListFragment.loadAd();
                    unreadCountView.setVisibility(View.GONE);
                    FlurryAgent.logEvent("网速保护历史页面--切换到灰名单");
                    greyListFragment.setAllRead();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fade the tab titles according to the scroll position
                triangleView.setState(position + positionOffset);
                // With p as position plus offset, the left title's alpha is (2 - p) * 127 and the
                // right title's is (1 + p) * 127. So p = 0 gives 254 and 127, p = 0.5 gives 190
                // and 190, and p = 1 gives 127 and 254.
                gprsTextView.setTextColor(Color.argb((int) ((2 - position - positionOffset) * 127), 255, 255, 255));
                totalTextView.setTextColor(Color.argb((int) ((1 + position + positionOffset) * 127), 255, 255, 255));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The left title switches to page 0 and the total layout to page 1. The add image opens
        // the app ignore list with the value 122.
        switch (view.getId()) {
            case R.id.gprs_textView:
                viewPager.setCurrentItem(0);
                break;
            case R.id.total_layout:
                viewPager.setCurrentItem(1);
                break;
            case R.id.battery_saver_titleimg_add:
                ActivityNavigator.toAppIgnoreList(CleanHistoryActivity.this, 122);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("网速保护历史页面");
        // Reloads the ad for whichever page is showing when the activity returns, and logs a
        // page-view event first.
        switch (viewPager.getCurrentItem()) {
            case 0:
                historyFragment.loadAd();
                break;
            case 1:
                greyListFragment.loadAd();
                break;
        }
    }
}
