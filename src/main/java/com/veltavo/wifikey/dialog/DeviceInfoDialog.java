/*
 * Shows one scanned network device in a fixed-width dialog. setData fills the header icon, the
 * remark field, the known/strange button and the rows in infoItems, which InfoAdapter renders. A
 * non-null device must be passed to setData before show, or the dialog stays hidden. Tapping the
 * known button toggles the device's deviceType through DeviceDatabase, and dismissing saves an
 * edited remark the same way. In both cases the bean and the DeviceInfoListener change only after
 * the database call returns true.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.OnlineScanAdapter;
import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.db.DeviceDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息对话框
 *
 */
public final class DeviceInfoDialog extends BaseDialog implements View.OnClickListener
{
    public Object extra;
    DeviceBean device;
    DeviceInfoListener infoListener;
    /**
     * Rows for the list, read directly by InfoAdapter; setData clears and refills this list.
     */
    final List<InfoItem> infoItems = new ArrayList<>();

    Context context;
    EditText remarkEdit;
    TextView knownView;
    private ImageView icon;
    private Button closeButton;
    private ListView infoList;
    private InfoAdapter adapter;

    public DeviceInfoDialog(Context context)
    {
        super(context, R.style.CustomProgressDialog);
        Resources resources = context.getResources();
        // Width is capped at the screen width less dp16. For example, if dp339 resolves to 700px
        // on a 720px screen where dp16 is 32px, then maxWidth is 688 and the dialog is 688px wide.
        int maxWidth = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelOffset(R.dimen.dp16);
        int width = resources.getDimensionPixelOffset(R.dimen.dp339);
        if(width > maxWidth)
        {
            width = maxWidth;
        }
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, h);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_info, null);
        setContentView(view, params);

        this.context = context;

        this.icon = (ImageView) this.findViewById(R.id.wifi_icon_view);

        this.remarkEdit = (EditText) this.findViewById(R.id.et_remark);

        this.knownView = (TextView) this.findViewById(R.id.tv_known);
        this.closeButton = (Button) this.findViewById(R.id.btn_close);
        this.infoList = (ListView) this.findViewById(R.id.lv_infos);
        this.adapter = new InfoAdapter(this);
        this.infoList.setAdapter(adapter);

        // Focus goes to the known button so the remark field is not the initial focus target.
        knownView.requestFocus();

        this.closeButton.setOnClickListener(this);
        this.knownView.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The remark is checked on every dismissal, whether from the close button or not.
                // Any text that differs from deviceName is written, including empty text; for
                // example, deviceName "Phone" with text "Kitchen" stores "Kitchen". A null
                // deviceName never equals the text, so in that case a write is always attempted.
                if(device != null)
                {
                    String remark = remarkEdit.getText().toString();
                    if(!remark.equals(device.deviceName))
                    {
                        // The bean and the listener change only if the database reports success,
                        // so a failed write leaves the old name in place.
                        if(DeviceDatabase.getInstance(getContext()).setDeviceRemark(device.ssid, remark))
                        {
                            device.deviceName = remark;
                            if(infoListener != null)
                            {
                                infoListener.onDeviceRemarkSet(remark);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Type 1 shows the device_know text on the main button style; every other value shows
     * device_strange on the yellow style.
     */
    private void updateKnownButton(int type)
    {
        if(type == 1)
        {
            knownView.setText(getContext().getString(R.string.device_know));
            knownView.setBackgroundResource(R.drawable.selector_btn_main);
        }
        else
        {
            knownView.setText(getContext().getString(R.string.device_strange));
            knownView.setBackgroundResource(R.drawable.selector_btn_yellow);
        }
    }

    public DeviceBean getData()
    {
        return device;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_known:
                if(device != null)
                {
                    if(device.port == 1)
                    {
                        // 该类别不可切换
                    }
                    else if(device.deviceType != 1)
                    {
                        // Any type other than 1 is set to 1, and type 1 is set back to 0, so a
                        // stored 2 becomes 1 on the first tap. The button and the listener follow
                        // only after the database write succeeds.
                        if(DeviceDatabase.getInstance(getContext()).setDeviceKnow(device.ssid, 1))
                        {
                            device.deviceType = 1;
                            updateKnownButton(device.deviceType);

                            if(infoListener != null)
                            {
                                infoListener.onDeviceKnownChanged(device.deviceType);
                            }
                        }
                    }
                    else
                    {
                        if(DeviceDatabase.getInstance(getContext()).setDeviceKnow(device.ssid, 0))
                        {
                            device.deviceType = 0;
                            updateKnownButton(device.deviceType);

                            if(infoListener != null)
                            {
                                infoListener.onDeviceKnownChanged(device.deviceType);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Replaces the shown device and rebuilds the rows; a null device leaves the list empty and
     * makes show() a no-op. wifiSSID is used only to clear the device's new flag for that network
     * when the device is online.
     */
    public void setData(DeviceBean device, String wifiSSID)
    {
        this.device = device;
        this.infoItems.clear();

        if(this.device != null)
        {
            remarkEdit.setText(this.device.deviceName);
            updateKnownButton(device.deviceType);

            if(device.channel == 2)
            {
                // 流氓网关
                OnlineScanAdapter.setDeviceImag(getContext(), icon, R.string.icon_squatters_gateway, R.color.devides_icon_gateway_color);
            }
            else
            {
                // When getCategoryAttribute returns null, the icon is left as it was, possibly
                // showing the previous device's icon.
                Object[] categoryAttribute = OnlineScanAdapter.getCategoryAttribute(this.device.port);
                if(categoryAttribute != null)
                {
                    // Port 4 uses the bundled windows drawable; other categories draw the glyph at
                    // attribute index 1, tinted with the color at index 2.
                    if(this.device.port == 4)
                    {
                        icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.windows));
                    }
                    else
                    {
                        OnlineScanAdapter.setDeviceImag(getContext(), icon, (Integer) categoryAttribute[1], (Integer) categoryAttribute[2]);
                    }
                }
            }

            // Insertion order is display order: category, vendor, bssid, the two optional name
            // rows when non-empty, ssid, then the two scan times, giving six to eight rows. The
            // first argument is the row type that InfoAdapter switches on.
            infoItems.add(new InfoItem(this, 3, device.port));
            infoItems.add(new InfoItem(this, 4, device.vendor));
            infoItems.add(new InfoItem(this, 2, device.bssid));
            if(!TextUtils.isEmpty(device.customCategory))
            {
                infoItems.add(new InfoItem(this, 5, device.customCategory));
            }
            if(!TextUtils.isEmpty(device.category))
            {
                infoItems.add(new InfoItem(this, 8, device.category));
            }
            infoItems.add(new InfoItem(this, 1, device.ssid));
            infoItems.add(new InfoItem(this, 6, device.getFirstScanTime()));
            infoItems.add(new InfoItem(this, 7, device.getUpdateScanTime()));

            // 设置为已检测状态
            if(device.online)
            {
                DeviceDatabase.getInstance(getContext()).clearWifiDeviceNew(device.ssid, wifiSSID);
            }
        }
    }

    public void setDeviceInfoListener(DeviceInfoListener listener)
    {
        infoListener = listener;
    }

    @Override
    public void show()
    {
        // 只有不为空才显示
        if(device != null)
        {
            super.show();
            // Disabling the remark field while the window appears keeps it from taking focus;
            // after 500 ms, focus moves to the known button and editing is re-enabled.
            remarkEdit.setEnabled(false);
            remarkEdit.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    remarkEdit.clearFocus();
                    knownView.requestFocus();
                    remarkEdit.setEnabled(true);
                }
            }, 500);
        }
    }
}
