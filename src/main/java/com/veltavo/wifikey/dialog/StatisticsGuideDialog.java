/*
 * Guide dialog with OK and cancel buttons whose views are built in onCreate, so they exist only
 * once the dialog is shown. OK calls the StatisticsGuideListener, if set, before dismissing;
 * cancel only dismisses.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltavo.wifikey.R;

public final class StatisticsGuideDialog extends BaseDialog implements View.OnClickListener{

    private StatisticsGuideListener listener;
    /**
     * Kept only for formatting the guide text in onCreate.
     */
    private Context context;

    public StatisticsGuideDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

	@Override
    public final void onClick(View v) {
        // Ids other than the two buttons do nothing and leave the dialog open.
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
	            break;
            case R.id.ok_button:
            	if (listener != null) {
            		listener.opensystemsting();
	            }
            	dismiss();
	            break;
            default:
            	break;
        }
    }
    
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_setting_guild_to_statistics);
        // The window width is changed after the content is set, overriding the theme's width.
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        // The window spans the full screen width.
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lay);
        // The guide string is formatted with a fixed literal as its single argument.
        findViewById(R.id.cancel_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);
        ((TextView)findViewById(R.id.content_text)).setText(context.getString(R.string.guide_text,"Blue WiFi"));
    }
    
    public final void setListener(StatisticsGuideListener statisticsGuideListener) {
        listener = statisticsGuideListener;
    }
}
