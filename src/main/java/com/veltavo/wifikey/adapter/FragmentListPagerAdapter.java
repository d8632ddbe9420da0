/*
 * Serves a caller-supplied list of fragments to a ViewPager by index. The list is held by
 * reference, so the page count follows its current size. The context argument is not stored.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

public final class FragmentListPagerAdapter extends
        android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(android.support.v4.app.FragmentManager fm,
                                    List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE: pages are always rebuilt on data change
        return POSITION_NONE;
    }
}
