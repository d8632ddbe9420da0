package com.veltavo.wifikey.adapter;

import android.view.View;
import android.view.ViewParent;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.AppIgnoreListActivity;
import com.veltavo.wifikey.beans.AppTraffic;

/**
 * Click handler for rows in mode 1. It hands the row's app to the activity and then asks the
 * listener to add it.
 */
final class AppIgnoreAddListener implements View.OnClickListener {

    final AppListAdapter adapter;

    AppIgnoreAddListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ViewParent parentView = view.getParent();
        // The parent must be the nowhite_list_item row, because the title lookup is resolved from
        // it.
        View title = ((View) parentView).findViewById(R.id.nowhite_list_item_text_name);
        // getView sets this tag to the row position. A missing tag would throw on unboxing.
        Integer positionTag = (Integer) title.getTag();
        int position = positionTag.intValue();
        adapter.notifyDataSetChanged();
        AppTraffic appTraffic = (AppTraffic) view.getTag();
        ((AppIgnoreListActivity) adapter.context).setAPP(appTraffic);
        // Runs after setAPP, so the activity already holds the app. The listener must be set.
        adapter.listener.add();

    }

}
