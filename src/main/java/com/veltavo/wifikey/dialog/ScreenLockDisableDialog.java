/*
 * Confirmation dialog for turning a feature off. The constructor inflates a layout, wires both
 * buttons, and swaps the icon and text when disableType is 2. Cancel only dismisses; OK dismisses
 * and then calls the DisableListener, which may be null.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.DisplayUtils2;
import com.veltavo.wifikey.view.FontIconView;

public final class ScreenLockDisableDialog extends BaseDialog implements View.OnClickListener
{
    private DisableListener listener;

    public ScreenLockDisableDialog(Context context, DisableListener listener, int disableType) {
        super(context, R.style.CustomProgressDialog);
        // The width is 280 dp on every screen; dp2Px does the pixel conversion.
        int width = DisplayUtils2.dp2Px(280);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        View container = LayoutInflater.from(context).inflate(R.layout.dialog_screenlock_disable, null);
        setContentView(container, layoutParams);

        this.listener = listener;

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);

        // Only disableType 2 changes these views; any other value keeps the icon, background and
        // text from the layout.
        FontIconView iconView = (FontIconView) findViewById(R.id.font_icon);
        TextView contentView = (TextView) findViewById(R.id.content_textview);

        // quick charge variant of the dialog
        if (disableType == 2) {
            iconView.setText(R.string.icon_quick_charge);
            iconView.setBackgroundResource(R.drawable.shape_main_btn_circle);
            contentView.setText(R.string.smartlock_disable_hint);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            // dismiss runs before doDisable, so the callback fires with the dialog already
            // closing, the reverse of the guide dialogs' order.
            case R.id.ok_button:
                dismiss();
                if (listener != null) {
                    listener.doDisable();
                }
                break;
        }
    }
}
