/*
 * Hands out a list of ready-made views directly as rows and can slide one row out before removing
 * it.
 */
package com.veltavo.wifikey.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import java.util.List;

public final class ViewListAdapter extends BaseAdapter {

	List<View> views;

	public ViewListAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * Slides the view horizontally by its measured width over 500 ms. Only when the animation ends
	 * is the item at index removed and the list refreshed. The index is fixed at call time.
	 */
	public final void deletePattern(View view, final int index) {
		int width = view.getMeasuredWidth();
		final float startX = view.getX();
		view.getY();
		TranslateAnimation translateAnimation = new TranslateAnimation(startX, startX + width, 0, 0);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public final void onAnimationStart(Animation animation) {

			}

			@Override
			public final void onAnimationRepeat(Animation animation) {

			}

			@Override
			public final void onAnimationEnd(Animation animation) {
				views.remove(index);
				notifyDataSetChanged();
			}
		});
		translateAnimation.setDuration(500);
		view.startAnimation(translateAnimation);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return views != null ? views.size() : 0;
	}

	@Override
	public final Object getItem(int i) {
		return views.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		// Returns the stored view itself and ignores the recycled view argument.
		return views.get(i);
	}
}
