/*
 * Holds the views of one device row and binds a DeviceInfo to them. The constructor sets text
 * colors once from the adapter's online state. fill writes the category label, icon, vendor, IP
 * and name, and updateKnown draws the familiar/unfamiliar button. A row tap opens the adapter's
 * detail dialog with a record loaded from DeviceDatabase, and a button tap flips knownType between
 * 1 and 0 first in the database and then on screen. setKnownType and setRemark are what the
 * adapter calls when the dialog reports a change.
 */
package com.veltavo.wifikey.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.util.DeviceData;

/**
 * 
 * 描述： 已连接wifi下的设备列表item视图抽象
 */
public final class DeviceViewHolder implements View.OnClickListener {
    final DeviceListAdapter adapter;
    ImageView iconView;
    /**
     * A color resource id that replaces the category color in fill when it is above zero; the
     * offline branch sets it to device_scaning, so every glyph icon there is drawn in the scanning
     * color.
     */
    int overrideColor;
    TextView vendorView;
    TextView nameView;
    TextView ipView;
    TextView categoryView;
    TextView addButton;
    // 条目布局
    View itemView;
    // 设备信息
    DeviceInfo deviceInfo;

    public DeviceViewHolder(DeviceListAdapter adapter, View root) {
        this.adapter = adapter;
        overrideColor = 0;
        itemView = root;
        iconView = (ImageView) root.findViewById(R.id.deviceimg);
        ipView = (TextView) root.findViewById(R.id.ip);
        nameView = (TextView) root.findViewById(R.id.name);
        vendorView = (TextView) root.findViewById(R.id.vendor);
        addButton = (TextView) root.findViewById(R.id.add);
        categoryView = (TextView) root.findViewById(R.id.deviceCategory);
        addButton.setOnClickListener(this);
    	itemView.setOnClickListener(this);
        if (adapter.isOnline()) {
            nameView.setTextColor(adapter.textColor);
            ipView.setTextColor(adapter.textColor);
            categoryView.setTextColor(adapter.titleColor);
            vendorView.setTextColor(adapter.titleColor);
        } else {
            overrideColor = R.color.device_scaning;
            nameView.setTextColor(adapter.scanningColor);
            ipView.setTextColor(adapter.scanningColor);
            categoryView.setTextColor(adapter.scanningColor);
            vendorView.setTextColor(adapter.scanningColor);
        }
     }
    
    /**
     * 填充条目数据
     */
    public final void fill(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null entry hides the row, and onClick and updateKnown also return early on null, so a
        // hidden row ignores taps.
        if (this.deviceInfo == null) {
            //deviceInfo为空，隐藏view，且不处理点击
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
		//查询设备分类图标，背景颜色
        Object[] osattrs = DeviceListAdapter.getCategoryAttribute(deviceInfo.category);
        if (osattrs != null) {
            String customCategory = null;
        	// The label is chosen in this order: the user's remark, then the custom category name,
        	// then the category's default name from getCategoryAttribute.
        	if (TextUtils.isEmpty(this.deviceInfo.remark)) {
				customCategory = deviceInfo.getCustomCategoryName();
				if(TextUtils.isEmpty(customCategory)){
					categoryView.setText(adapter.context.getString((Integer)osattrs[0]));
				}else{
					categoryView.setText(customCategory);
				}
        		
			} else {
				categoryView.setText(this.deviceInfo.remark);
			}

        	if (deviceInfo.category == 4) {
				int deviceImg = adapter.isOnline() ? R.drawable.windows : R.drawable.windows_scanning;
				iconView.setImageDrawable(adapter.context.getResources().getDrawable(deviceImg));
			} else {
				DeviceListAdapter.setDeviceImag(adapter.context, iconView, (Integer) osattrs[1], this.overrideColor > 0 ? this.overrideColor : (Integer) osattrs[2]);
			}
        } else {
            categoryView.setText("");
        }
        String vendor = this.deviceInfo.vendor;
		if (vendor != null) {

			// A vendor containing one fixed substring is replaced outright, then every
			// DeviceData.VENDOR_KEYWORDS entry found in it is cut out; with a keyword "Tech",
			// "Acme Tech" is shown as "(Acme)" after trimming.
			if (vendor.contains("Yulong")) {
				vendor = "Coolpad";
			}

			for (String marketName : DeviceData.VENDOR_KEYWORDS) {
				if (vendor.contains(marketName)) {
					vendor = vendor.replace(marketName, "");
				}
			}
		}
		if (vendor != null) {
			String vendorVal = vendor.trim();
			vendorView.setText("(" + vendorVal + ")");
		} else {
			vendorView.setText("");
		}
        ipView.setText(this.deviceInfo.ip);
        // Category 1 is the device_me row: it cannot be tapped, shows no name, and updateKnown
        // hides its button.
        if (deviceInfo.category == 1) {
            itemView.setEnabled(false);
            nameView.setText("");    
        } else {
            itemView.setEnabled(true);
            nameView.setText(this.deviceInfo.getDisplayName());
        }
        
        updateKnown();
    }

    @Override
    public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_root:
			if (this.deviceInfo == null) {
				return;
			}
			// The dialog shows the stored record for this MAC and SSID, with lastSeen taken from
			// the live scan; if no record exists, the tap does nothing.
			DeviceBean bean = DeviceDatabase.getInstance(adapter.context).queryDeviceBean(deviceInfo.mac, adapter.getSSID());
			if (bean == null) {
				return;
			}
			bean.lastSeen = this.deviceInfo.lastSeen;
			adapter.showDeviceInfoDialog(bean, this);
			break;
		case R.id.add:
			if (deviceInfo == null) {
				return;
			}
			if (deviceInfo.category == 1) {
				return;
			}
			// Any type other than 1, including 2, becomes 1, and 1 becomes 0; the local state and
			// the button change only if the database write returns true.
			if (deviceInfo.knownType != 1) {
				if (DeviceDatabase.getInstance(adapter.context).setDeviceKnow(deviceInfo.mac, 1)) {
					deviceInfo.knownType = 1;
					updateKnown();
				}
			} else {
				if (DeviceDatabase.getInstance(adapter.context).setDeviceKnow(deviceInfo.mac, 0)) {
					deviceInfo.knownType = 0;
					updateKnown();
				}
			}
			break;
		default:
			break;
		}
	}

    public final void updateKnown() {
       if(deviceInfo==null){
           return;
       }
        if (deviceInfo.category == 1) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            // A knownType of 1 shows device_know on the main button style; every other value shows
            // device_strange on the yellow style.
            if (deviceInfo.knownType == 1) {
                addButton.setBackgroundResource(R.drawable.selector_btn_main);
                addButton.setText(R.string.device_know);
            } else {
                addButton.setBackgroundResource(R.drawable.selector_btn_yellow);
                addButton.setText(R.string.device_strange);
            }
        }
    }

    public final void setKnownType(int type) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.knownType = type;
        updateKnown();
    }

    public final void setRemark(String name) {
        if (deviceInfo == null) {
            return;
        } else {
            deviceInfo.remark = name;
        }
        // An empty remark falls back the same way fill does, but through getCategoryName, which
        // gives device_other for codes outside 1..7 where fill would leave the label empty.
        if (TextUtils.isEmpty(name)) {
			String customCategory = deviceInfo.getCustomCategoryName();
			if(TextUtils.isEmpty(customCategory)){
				categoryView.setText(DeviceListAdapter.getCategoryName(deviceInfo.category));
			}else{
				categoryView.setText(customCategory);
			}

		} else {
			categoryView.setText(deviceInfo.remark);
		}
    }
}
