package com.veltavo.wifikey.adapter;

import android.view.View;

import com.veltavo.wifikey.activity.AppIgnoreListActivity;
import com.veltavo.wifikey.beans.AppTraffic;

/**
 * Click handler for rows in mode 0. It hands the row's app to the activity and then asks the
 * listener to delete it.
 */
final class AppIgnoreDeleteListener implements View.OnClickListener {

    final AppListAdapter adapter;

    AppIgnoreDeleteListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        view.getParent();
        adapter.notifyDataSetChanged();
        // The tag is the AppTraffic that getView stored on the clicked row view.
        AppTraffic appTraffic = (AppTraffic) view.getTag();

        ((AppIgnoreListActivity) adapter.context).setAPP(appTraffic);
        // Runs after setAPP, so the activity already holds the app when delete fires. setListener
        // must have been called first.
        adapter.listener.delete();

    }

}
