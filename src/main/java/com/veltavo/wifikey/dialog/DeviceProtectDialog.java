/*
 * A one-button dialog that stores a device-protection flag. setData remembers the flag and picks
 * the button's style and text from it; tapping the button writes that same flag to SettingsPrefs,
 * tells the ProtectListener and dismisses. protectEnabled starts true, so a tap without a prior
 * setData stores true.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;

public final class DeviceProtectDialog extends BaseDialog implements View.OnClickListener
{
    private Button button;
    private Context context;
    private boolean protectEnabled = true;
    private ProtectListener protectListener;

    public DeviceProtectDialog(Context context)
    {
        super(context, R.style.CustomProgressDialog);
        Resources resources = context.getResources();
        // Same width rule as DeviceInfoDialog: dp339, capped at the screen width minus dp16.
        int maxWidth = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelOffset(R.dimen.dp16);
        int width = resources.getDimensionPixelOffset(R.dimen.dp339);
        if(width > maxWidth)
        {
            width = maxWidth;
        }
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, h);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_protect, null);
        setContentView(view, params);

        this.context = context;
        this.button = (Button)this.findViewById(R.id.btn_action);
        this.button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_action:
            {
                SettingsPrefs.getInstance(context).setDeviceProtectStatus(protectEnabled);
                if(protectListener != null)
                {
                    protectListener.onProtectChanged(protectEnabled);
                }
                dismiss();
                break;
            }
        }
    }

    public void setData(boolean protectEnabled)
    {
        this.protectEnabled = protectEnabled;

        if(this.protectEnabled)
        {
            button.setBackgroundResource(R.drawable.selector_btn_main);
            button.setText(R.string.device_protect_dialog_open);
        }
        else
        {
            button.setBackgroundResource(R.drawable.selector_btn_yellow);
            button.setText(R.string.device_protect_close);
        }
    }

    public void setDeviceProtectListener(ProtectListener listener)
    {
        protectListener = listener;
    }
}
