package com.veltavo.wifikey.adapter;

import com.veltavo.wifikey.dialog.DeviceInfoListener;
import com.veltavo.wifikey.event.message.EventDeviceInfoChanged;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Reacts to edits in the device dialog by logging them and broadcasting the changed device.
 */
final class SpyProtectDeviceListener implements DeviceInfoListener {

    final SpyProtectAdapter adapter;

    SpyProtectDeviceListener(SpyProtectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDeviceKnownChanged(int knownType) {
        // The event name is the shared prefix plus the text for the chosen known type.
        String eventName = "蹭网保护记录--" + DeviceListAdapter.getKnownActionLog(knownType);
        FlurryAgent.logEvent(eventName);

        // The dialog is non-null here, because showDeviceInfo creates it before attaching this
        // listener.
        EventDeviceInfoChanged eventDeviceInfoChanged = new EventDeviceInfoChanged(this.adapter.dialog.getData());
        EventBus.getDefault().post(eventDeviceInfoChanged);
    }

    @Override
    public final void onDeviceRemarkSet(String remark) {
        String eventName = "蹭网保护记录--修改备注名";
        FlurryAgent.logEvent(eventName);

        EventDeviceInfoChanged eventDeviceInfoChanged = new EventDeviceInfoChanged(this.adapter.dialog.getData());
        EventBus.getDefault().post(eventDeviceInfoChanged);

        // The row is updated only when the dialog was opened from a record row holder.
        if (this.adapter.dialog.extra == null || !((this.adapter.dialog.extra instanceof DeviceRecordHolder))) {
            return;
        }
        DeviceRecordHolder holder = (DeviceRecordHolder) this.adapter.dialog.extra;

        holder.setRemark(remark);
    }
}
