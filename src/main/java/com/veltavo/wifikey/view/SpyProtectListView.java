/*
 * ListView that listens to its own scroll events and calls a LoadMoreListener when the user stops
 * at the end of the list twice in a row without the last row moving.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class SpyProtectListView extends ListView implements AbsListView.OnScrollListener {
	public SpyProtectListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public SpyProtectListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public SpyProtectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	private int lastVisiblePosition = 0;
	private int lastChildTop = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// It takes two idle stops. The first stop at the end records the last position and its top
		// on screen, then returns; the next idle stop with both values unchanged calls onLoadMore.
		// With 20 items, stopping on item 19 at top 1500 records (19, 1500), and stopping again at
		// (19, 1500) loads more.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (getLastVisiblePosition() == getCount() - 1) {
				View lastChildView = getChildAt(getChildCount() - 1);
				int[] lastPos = new int[2];
				lastChildView.getLocationOnScreen(lastPos);
				int top = lastPos[1];
				if (getLastVisiblePosition() != lastVisiblePosition && lastChildTop != top) {
					lastVisiblePosition = getLastVisiblePosition();
					lastChildTop = top;
					return;
				}
				if (getLastVisiblePosition() == lastVisiblePosition
						&& lastChildTop == top) {
					if (loadMoreListener != null) {
						loadMoreListener.onLoadMore();
					}
				}
			}

			// Reached after a load, when the end is not visible, or when only one of the two
			// values changed, so detection starts again.
			lastVisiblePosition = 0;
			lastChildTop = 0;
		}
	}

	private LoadMoreListener loadMoreListener;

	public void setLoadListener(LoadMoreListener loadListener) {
		loadMoreListener = loadListener;
	}

}
