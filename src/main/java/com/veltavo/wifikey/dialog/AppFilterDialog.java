package com.veltavo.wifikey.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.NotificationAdapter;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.LabeledValue;

import java.util.List;

/**
 * Lock-screen notification filter: a list of the installed apps, where a tap marks or unmarks an
 * app whose notifications are hidden. Each tap saves the choice and calls the listener.
 */
public final class AppFilterDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private final List<LabeledValue> installedApps;
    private final List<LabeledValue> filteredApps;
    private final SortAppListener listener;
    private final NotificationAdapter adapter;

    public AppFilterDialog(Activity activity, List<LabeledValue> installedApps,
                           List<LabeledValue> filteredApps, SortAppListener listener) {
        super(activity, R.style.CustomProgressDialog);
        this.installedApps = installedApps;
        this.filteredApps = filteredApps;
        this.listener = listener;
        setContentView(R.layout.dialog_app_filter);
        ListView listView = (ListView) findViewById(R.id.lv_app_filter);
        adapter = new NotificationAdapter(activity, installedApps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LabeledValue app = installedApps.get(position);
        app.selected = !app.selected;
        if (app.selected) {
            filteredApps.add(app);
        } else {
            filteredApps.remove(app);
        }
        // Every package ends with ",", because NotificationMonitorService appends its own list
        // straight after this one.
        StringBuilder filter = new StringBuilder();
        for (LabeledValue value : filteredApps) {
            filter.append(value.value).append(',');
        }
        SettingsPrefs.getInstance(getContext()).setNotificationFilterApp(filter.toString());
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.sortApp();
        }
    }
}
