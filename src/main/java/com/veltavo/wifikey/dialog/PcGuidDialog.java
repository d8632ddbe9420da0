/*
 * A transparent guide overlay with an arrow and a hint text that names this app. It closes on a
 * tap on click_layout or on back. The arrow is mirrored for reversed layouts, and show swallows
 * any exception so that a failed display never reaches the caller.
 */
package com.veltavo.wifikey.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.LanguageManager;

public final class PcGuidDialog extends AlertDialog implements View.OnClickListener
{
    public PcGuidDialog(Context context)
    {
        super(context, R.style.Transparent);
        // Clears the window background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The guide shown over the system settings page this app has just opened: built on the
     * application context as a system alert window, so no activity of this app has to be in front.
     */
    public static PcGuidDialog newInstance(Context context)
    {
        PcGuidDialog dialog = new PcGuidDialog(context.getApplicationContext());
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        return dialog;
    }

    @Override
    public void onBackPressed()
    {
        // dismiss follows the default back handling, so the overlay closes on back even when it is
        // not cancelable.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.click_layout:
            {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_pc_guid);

        findViewById(R.id.click_layout).setOnClickListener(this);

        // 反转适配
        boolean layoutReverse = LanguageManager.isLayoutReverse(getContext());
        if(layoutReverse)
        {
            // Rotating 180 degrees around the Y axis mirrors the arrow so it points the other way
            // in reversed layouts.
            findViewById(R.id.iv_arrow).setRotationY(180.0f);
        }

        TextView hintView = (TextView) findViewById(R.id.tv_guid_hint);
        hintView.setText(getGuidHitString(getContext()));
    }

    @Override
    public void show()
    {
        try
        {
            super.show();
        }
        catch(Exception e)
        {
        }
    }

    private String getGuidHitString(Context context)
    {
        String content;
        // If formatting with the app name throws, the unformatted string is used instead.
        try
        {
            String appName = context.getString(R.string.app_name);
            content = context.getString(R.string.authority_info_tips, appName);
        }
        catch(Exception e)
        {
            content = context.getString(R.string.authority_info_tips);
        }
        return content;
    }
}
