/*
 * Base adapter for lists of devices on the connected Wi-Fi, with subclasses supplying isOnline,
 * getSSID and getLogTag. Each row is built by a DeviceViewHolder, which reads this adapter's
 * colors and context. A row tap comes back through showDeviceInfoDialog, which opens one shared
 * DeviceInfoDialog and stores the tapped holder as the dialog's extra. When the dialog reports a
 * known-type or remark change through the DeviceInfoListener callbacks, the adapter logs a Flurry
 * event and pushes the change into that holder. Static helpers map category codes to name, icon
 * and color resources.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.dialog.DeviceInfoDialog;
import com.veltavo.wifikey.dialog.DeviceInfoListener;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.view.FontIconView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 已连接wifi下的设备列表
 * 
 */
public abstract class DeviceListAdapter extends BaseAdapter implements DeviceInfoListener {

    protected LayoutInflater inflater;
    protected Context context;
    // 设备信息弹框
    protected DeviceInfoDialog deviceInfoDialog;
    /**
     * Backing list, handed out live by getData and changed in place by setData and addData,
     * neither of which calls notifyDataSetChanged.
     */
    final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    /**
     * Colors are resolved once from resources here; the holder applies scanningColor to all text
     * when the adapter is offline, and titleColor and textColor when it is online.
     */
    final int scanningColor;
    private final int offlineColor;
    final int titleColor;
    final int textColor;

    public DeviceListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        scanningColor = resources.getColor(R.color.device_scaning);
        offlineColor = resources.getColor(R.color.device_offline);
        titleColor = resources.getColor(R.color.result_pc_download_title_color);
        textColor = resources.getColor(R.color.result_pc_download_text_color);
    }
    
    
    /**
     * 追加设备数据
     */
    public void addData(List<DeviceInfo> data) {
        // A null list adds nothing, so setData(null) just empties the list.
        if (data != null) {
            devices.addAll(data);
        }
    }

    public void setData(List<DeviceInfo> data) {
        this.devices.clear();
        addData(data);
    }

    public List<DeviceInfo> getData() {
        return devices;
    }

    /**
     * 关闭设备详情弹框
     */
    public void closeInfoDialog() {
        if (deviceInfoDialog != null && deviceInfoDialog.isShowing()) {
            deviceInfoDialog.dismiss();
        }
    }

    /**
     * 显示设备详情弹框
     */
    void showDeviceInfoDialog(DeviceBean bean, DeviceViewHolder holder) {
        if (bean == null) {
            return;
        }
        // The dialog is created once and reused, with this adapter registered as its listener.
        if (deviceInfoDialog == null) {
            deviceInfoDialog = new DeviceInfoDialog(context);
            deviceInfoDialog.setDeviceInfoListener(this);
        }
        // A second tap while the dialog is open is ignored, so extra cannot be replaced by another
        // row in the middle of an edit.
        if (deviceInfoDialog.isShowing()) {
            return;
        }
        deviceInfoDialog.setData(bean, getSSID());
        // The tapped holder is kept on the dialog so the listener callbacks below know which row
        // to update.
        deviceInfoDialog.extra = holder;
        deviceInfoDialog.show();

        FlurryAgent.logEvent(getLogTag() + "--设备详细");
    }

    public abstract boolean isOnline();

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 统计用的页面标签
     */
    public abstract String getLogTag();

    public abstract String getSSID();

    public static String getKnownActionLog(int action) {
        String log = "";
        switch (action) {
        // Maps the action code passed to onDeviceKnownChanged to an event label: 0 became
        // unfamiliar, 1 became familiar, 2 added to the blacklist. Any other code gives an empty
        // label, so the event name ends in "--".
        case 0:
            log = "变成陌生";
            break;
        case 1:
            log = "变成熟悉";
            break;
        case 2:
            log = "加入黑名單";
            break;
        default:
            break;
        }
        return log;
    }

    @Override
    public View getView(int position, View cvt, ViewGroup parent) {
        DeviceViewHolder dh;
        // A recycled view is reused only if its id is R.id.ll_root, the same id onClick handles
        // for a row tap; anything else gets a fresh inflate and holder.
        if (cvt == null || cvt.getId() != R.id.ll_root) {
            cvt = inflater.inflate(R.layout.item_devices, null);
            dh = new DeviceViewHolder(this, cvt);
            cvt.setTag(dh);
        } else {
            dh = (DeviceViewHolder) cvt.getTag();
        }
        DeviceInfo bean = devices.get(position);
        dh.fill(bean);
        return cvt;
    }

    @Override
    public void onDeviceKnownChanged(int newKnownType) {
        FlurryAgent.logEvent(getLogTag() + "--" + getKnownActionLog(newKnownType));
        // Only the row that opened the dialog is updated, through the holder stored in extra, so
        // the change reaches its DeviceInfo and button without a full list refresh.
        Object extra = deviceInfoDialog.extra;
        if (extra == null) {
            return;
        }
        if (extra instanceof DeviceViewHolder) {
            DeviceViewHolder dvh = (DeviceViewHolder) extra;
            dvh.setKnownType(newKnownType);
        }
    }

    @Override
    public void onDeviceRemarkSet(String remark) {
        FlurryAgent.logEvent(getLogTag() + "--修改备注名");
        Object extra = deviceInfoDialog.extra;
        if (extra == null) {
            return;
        }
        if (extra instanceof DeviceViewHolder) {
            DeviceViewHolder dvh = (DeviceViewHolder) extra;
            dvh.setRemark(remark);
        }
    }

    /**
     * 用数据库中的设备信息同步列表中对应设备的备注和熟悉状态
     */
    public void synchronData(DeviceBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.mac)) {
            return;
        }
        // Matches on MAC address and stops at the first hit, copying the stored deviceName into
        // remark and deviceType into knownType before refreshing the list.
        for (DeviceInfo info : devices) {
            if (bean.mac.equals(info.mac)) {
                info.remark = bean.deviceName;
                info.knownType = bean.deviceType;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public static void setDeviceImag(Context context, ImageView iconView, int iconRes, int colorRes) {
        // Renders the string resource iconRes as a glyph from the "squatters" icon font into a
        // bitmap sized by device_icon_size and tinted with colorRes.
        int dimension = (int) context.getResources().getDimension(R.dimen.device_icon_size);
        iconView.setImageBitmap(FontIconView.toBitmap(context, "squatters", context
                .getString(iconRes), dimension, context.getResources().getColor(colorRes)));
    }

	public static final int getCategoryName(int category) {
		// Any code outside 1..7, including 0, falls back to device_other, the same name
		// getCategoryAttribute gives for 0.
		int deviceRes = R.string.device_other;
		switch (category) {
		case 1:
			deviceRes = R.string.device_me;
			break;
		case 2:
			deviceRes = R.string.device_macbook;
			break;
		case 3:
			deviceRes = R.string.device_iphone;
			break;
		case 4:
			deviceRes = R.string.device_windows;
			break;
		case 5:
			deviceRes = R.string.device_android;
			break;
		case 6:
			deviceRes = R.string.device_route;
			break;
		case 7:
			deviceRes = R.string.device_gateway;
			break;
		default:
			break;
		}
		return deviceRes;
	}

    /**
     * 返回设备分类的 {名称, 图标, 颜色} 资源, 未知分类返回null
     */
    public static final Object[] getCategoryAttribute(int category) {
        Object[] attrs;
        switch (category) {
        case 0:
            attrs = new Object[] { R.string.device_other, R.string.icon_squatters_other,
                    R.color.devides_icon_other_color };
            break;
        case 1:
            attrs = new Object[] { R.string.device_me, R.string.icon_squatters_my_device,
                    R.color.devides_icon_my_color };
            break;
        case 2:
            attrs = new Object[] { R.string.device_macbook, R.string.icon_squatters_apple,
                    R.color.devides_icon_apple_color };
            break;
        case 3:
            attrs = new Object[] { R.string.device_iphone, R.string.icon_squatters_apple,
                    R.color.devides_icon_apple_color };
            break;
        case 4:
            // This entry has zeros for icon and color because DeviceViewHolder.fill shows a
            // drawable for category 4 instead of a font glyph.
            attrs = new Object[] { R.string.device_windows, 0, 0 };
            break;
        case 5:
            attrs = new Object[] { R.string.device_android, R.string.icon_squatters_android_machine,
                    R.color.devides_icon_android_color };
            break;
        case 6:
            attrs = new Object[] { R.string.device_route, R.string.icon_squatters_route,
                    R.color.devides_icon_route_color };
            break;
        case 7:
            attrs = new Object[] { R.string.device_gateway, R.string.icon_squatters_gateway,
                    R.color.devides_icon_gateway_color };
            break;
        default:
            // Unknown codes give null, which fill turns into an empty category label while leaving
            // the icon unchanged.
            attrs = null;
            break;
        }
        return attrs;
    }
}
