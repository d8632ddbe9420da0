/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a grid of operations for
 * one WifiInfo2. setData fills the header with the SSID, the weak-signal label and a lock or key
 * icon. It then replaces the grid's list with the menu that OperationMenu builds from the
 * network's type and key status. Tapping a grid cell passes that item and the current wifiInfo to
 * the OperateListener and then closes the dialog. The cancel button only closes the dialog.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.OperationAdapter;
import com.veltavo.wifikey.beans.OperationItem;
import com.veltavo.wifikey.beans.OperationMenu;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.view.CustomTextView;
import com.veltavo.wifikey.view.FontIconView;

import java.util.ArrayList;

/**
 * 弹出Wifi可操作项目的列表
 */

public final class OperationListDialog extends BaseDialog{
    ArrayList<OperationItem> operations = new ArrayList<>();
    WifiInfo2 wifiInfo;
    OperateListener listener;
    View contentView;
    GridView gridView;
    OperationAdapter adapter;
    CustomTextView cancelButton;
    private TextView nameText;
    private TextView weakText;
    private FontIconView iconView;
    /**
     * Cut-off for the weak-signal label: any value from levelPercentAndSingleImprove below 30
     * shows the label, and 30 or more hides it.
     */
    private static int weakThreshold = 30;

    public OperationListDialog(Context context,OperateListener listener) {
        super(context, R.style.CustomProgressDialog);
        this.listener = listener;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.operation_list_style);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_operation_list, null);
        setContentView(contentView);
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.width =  WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        gridView =  (GridView)contentView.findViewById(R.id.wifi_operation_gridview);
        adapter =  new OperationAdapter(context,operations);
        cancelButton =  (CustomTextView) contentView.findViewById(R.id.cancel_dialog);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the operations field, which setData replaces together with
                // the adapter, so the cell tapped and the item read come from the same list.
                OperationItem item = operations.get(position);
                if(OperationListDialog.this.listener != null) {
                    OperationListDialog.this.listener.onOperateClick(item,wifiInfo);
                }
                // The dialog closes after every cell tap, even when no listener was given.
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // These lookups go through the findViewById override, so they search the inflated
        // contentView.
        nameText = (TextView) findViewById(R.id.name);
        weakText = (TextView) findViewById(R.id.operation_weak_textview);
        iconView = (FontIconView) findViewById(R.id.operation_icon);
        // Inside the constructor wifiInfo has not been assigned yet, so this takes the dismiss
        // branch; setData is the path that fills the header and the list.
        if(wifiInfo == null) {
            dismiss();
        }else {
            setData(context,wifiInfo);
        }
    }

    @Override
    public View findViewById(int id){
        return contentView.findViewById(id);
    }

    /**
     * A null wifi only clears wifiInfo and leaves every view as it was.
     */
    public void setData(Context context,WifiInfo2 wifi){
        this.wifiInfo =  wifi;
        if(wifi != null) {
            nameText.setText(wifi.getSsid());//设置名称
            weakText.setVisibility(View.VISIBLE);
            if (DisplayUtils.levelPercentAndSingleImprove(wifi.getLevel()) < weakThreshold) {
                weakText.setVisibility(View.VISIBLE);
            } else {
                weakText.setVisibility(View.GONE);
            }
            // The icon is chosen in order. Key status 2 gives the connect icon. Otherwise type 1
            // gives the unlocked icon, and any other type gives the locked icon.
            if (wifi.getKeystatus() == 2) {
                iconView.setText(context.getString(R.string.icon_key_connect));//设置图标
            } else {
                if (wifi.getType() == 1) {
                    iconView.setText(context.getString(R.string.icon_unlock));
                } else {
                    iconView.setText(context.getString(R.string.icon_locked));
                }
            }
            // The menu depends on both the type and the key status, so two networks of the same
            // type can offer different operations.
            operations = OperationMenu.getOperationBeanList(wifi.getType(), wifi.getKeystatus());//更新数据
            // If OperationMenu returns null, the grid keeps its previous adapter.
            if (this.operations != null) {
                // A new adapter is built so that the grid shows the new list object; the old
                // adapter still refers to the previous list.
                adapter = new OperationAdapter(context, this.operations);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();//重新设置数据
            }
        }
    }
}
