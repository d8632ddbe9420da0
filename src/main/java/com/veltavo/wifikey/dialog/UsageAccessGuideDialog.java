/*
 * Guide dialog built in onCreate with text from the apps_with_usage_access string, keeping the
 * theme's window width. OK invokes the UsageAccessGuideListener, if set, and then dismisses;
 * cancel only dismisses.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;

public final class UsageAccessGuideDialog extends BaseDialog implements View.OnClickListener{

    private UsageAccessGuideListener listener;
    private Context context;

    public UsageAccessGuideDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // Kept only for formatting the content text in onCreate.
        this.context = context;
    }

	@Override
    public final void onClick(View v) {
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
        setContentView(R.layout.dialog_setting_guild);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);
        ((TextView)findViewById(R.id.content_text)).setText(context.getString(R.string.apps_with_usage_access,"Blue WiFi"));
    }
    
    /**
     * Can be set before or after show, since it is read only when OK is tapped.
     */
    public final void setListener(UsageAccessGuideListener usageAccessGuideListener) {
        listener = usageAccessGuideListener;
    }
}
