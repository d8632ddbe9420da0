/*
 * Shows a full-width dialog at the bottom of the screen that lists the candidate passwords in
 * wifiInfo.spot.pwdList. Tapping a row marks that row enabled and sends the network and that
 * password to the WifiConnectListener. It also logs a Flurry event. A detail icon shows or hides a
 * detail panel, and cancel closes the dialog. setOnWifiMapConnect must be called before any row is
 * tapped, because onItemClick calls the listener without a null check.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.PasswordListAdapter;
import com.veltavo.wifikey.beans.TextFlagHolder;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public final class WifiReclamationDialog extends BaseDialog{
    WifiInfo2 wifiInfo;
    ArrayList<TextFlagHolder> reclamationItems =  new ArrayList<>();
    Context context;
    PasswordListAdapter adapter;
    ListView listView;
    TextView titleText;
    View cancelButton;
    View contentView;
    View detailIcon;
    View detailView;
    WifiConnectListener connectListener;
    public WifiReclamationDialog(Context context, WifiInfo2 wifiInfo) {
        super(context, R.style.CustomProgressDialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.operation_list_style);
        this.context = context;
        // setContentView below inflates the layout again by its id, so every view found in
        // onCreate belongs to that copy, not to contentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_relamation, null);
        setContentView(R.layout.dialog_wifi_relamation);
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // wifiInfo, its spot and its pwdList must be non-null here, because they are dereferenced
        // before any check.
        ArrayList<String> passwords  = wifiInfo.spot.pwdList;
        // Wraps each password, in list order, in a TextFlagHolder; an empty list gives an empty
        // ListView.
        for(int i=0;i<passwords.size();i++) {
            TextFlagHolder textFlag =  new TextFlagHolder();
            textFlag.text = passwords.get(i);
            reclamationItems.add(textFlag);
        }
        this.wifiInfo = wifiInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PasswordListAdapter(context,reclamationItems);
        listView = (ListView) findViewById(R.id.reclamation_list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row is flagged; rows tapped earlier keep enabled set to true,
                // because nothing resets them.
                reclamationItems.get(position).enabled = true;
                adapter.notifyDataSetChanged();
                connectListener.onConnect(wifiInfo,reclamationItems.get(position).text);
                FlurryAgent.logEvent("WiFiMap dialog -- 选择密码进行连接");
            }
        });
        detailView = findViewById(R.id.detail_view);
        detailIcon = findViewById(R.id.detail_icon);
        detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the icon flips the panel between VISIBLE and GONE.
                if(detailView.getVisibility() == View.VISIBLE) {
                    detailView.setVisibility(View.GONE);
                }else {
                    detailView.setVisibility(View.VISIBLE);
                }
            }
        });
        cancelButton  =  findViewById(R.id.cancel_dialog);
        cancelButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText =  (TextView) findViewById(R.id.title_detail);
        // The title is the reclamation_short_detail format string filled with the network's SSID.
        titleText.setText(context.getString(R.string.reclamation_short_detail,wifiInfo.getSsid()));
    }

    public void setOnWifiMapConnect(WifiConnectListener connectListener) {
        this.connectListener =  connectListener;
    }
}
