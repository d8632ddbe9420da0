package com.veltavo.wifikey.view;

/**
 * Asked for the next page when a list has stopped at its bottom.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
