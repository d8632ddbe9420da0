/*
 * Shows the failure header of the save-result screen for acceleration and security checks. A
 * caller picks setContentAccel or setContentSecurity with a result code. Each first calls enable,
 * which inflates the vstub_result_speedfailed stub and looks up the message and action texts. It
 * then sets the texts for that code and a click handler that returns to the main screen and
 * finishes the activity. getResultHeadHeight and calculateDisTance report sizes to SaveResultBase,
 * and startAdAnimation does nothing here.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.SaveResultActivity;
import com.flurry.android.FlurryAgent;

public final class FailedResultView extends SaveResultBase
{
    final SaveResultActivity activity;
    View failedView;
    TextView failedText;
    TextView optimizeText;

    public FailedResultView(SaveResultActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final int calculateDisTance(Context context)
    {
        // A fixed distance from the dimension resources, unlike SpeedSuccessView, which measures
        // its distance from the laid-out views.
        return context.getResources().getDimensionPixelSize(R.dimen.dp222);
    }

    public final boolean enable()
    {
        if(activity == null)
            return false;
        // Every call inflates the stub, and both setters call enable first. The two text views are
        // then found through the activity rather than through the inflated view.
        failedView = ((ViewStub)activity.findViewById(R.id.vstub_result_speedfailed)).inflate();
        failedText = (TextView)activity.findViewById(R.id.speed_test_failed_text);
        optimizeText = (TextView)activity.findViewById(R.id.optimize_text);
        return true;
    }

    @Override
    public final int getResultHeadHeight()
    {
        // Zero until enable has inflated the view. It is also zero before the first layout pass
        // has measured it.
        if(failedView == null)
            return 0;
        else
            return failedView.getMeasuredHeight();
    }

    public final void setContentAccel(int code)
    {
        if(!enable())
            return;
        // For every code, including unknown ones, an empty string is stored under KEY_BSSID in the
        // wifiAcceleration preferences before any text is set.
        activity.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE).edit().putString("KEY_BSSID", "").apply();
        // Codes 6, 7 and 8 choose the message. Any other code leaves the layout's own message but
        // still gets the connect action below.
        switch(code)
        {
        case 6:
            failedText.setText(R.string.network_3g);
            break;
        case 7:
            failedText.setText(R.string.not_connect);
            break;
        case 8:
            failedText.setText(R.string.singer_instable);
            break;
        default:
            break;
        }
        optimizeText.setText(R.string.connect_wifi);
        optimizeText.setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view)
            {
                // The extra argument 1 is passed to ActivityNavigator.toMain. The security path
                // calls it without that argument.
                ActivityNavigator.toMain(activity, 0, 1);
                activity.finish();
            }
        });
    }

    public final void setContentSecurity(int code)
    {
        if(!enable())
            return;
        // A negative code returns after enable with no text set and no click handler on the
        // action.
        if(code >= 0)
        {
            optimizeText.setText(activity.getString(R.string.security_check_retry_button));
            // Each listed code logs its own Flurry event and sets a message. Codes 6 and 7 also
            // swap the retry label for a connection action. Other codes keep the retry label and
            // the layout's message.
            switch(code)
            {
            case 1:
                FlurryAgent.logEvent("\u5b89\u5168\u68c0\u6d4b-\u672a\u8fdb\u884c\u52a0\u5bc6");
                failedText.setText(activity.getString(R.string.result_encyption_none));
                break;
            case 2:
                FlurryAgent.logEvent("\u5b89\u5168\u68c0\u6d4b-\u53d1\u73b0DNS\u52ab\u6301");
                failedText.setText(activity.getString(R.string.result_dns_danger));
                break;
            case 3:
                FlurryAgent.logEvent("\u5b89\u5168\u68c0\u6d4b-\u53d1\u73b0ARP\u6b3a\u9a97");
                failedText.setText(activity.getString(R.string.result_arp_danger));
                break;
            case 4:
                FlurryAgent.logEvent("\u5b89\u5168\u68c0\u6d4b-\u53d1\u73b0SSL\u52ab\u6301");
                failedText.setText(activity.getString(R.string.result_ssl_danger));
                break;
            case 6:
                FlurryAgent.logEvent("\u5b89\u5168\u68c0\u6d4b-3G/4G\u6a21\u5f0f");
                failedText.setText(R.string.network_3g);
                optimizeText.setText(R.string.connect_wifi);
                break;
            case 7:
                FlurryAgent.logEvent("\u5b89\u5168\u68c0\u6d4b-\u7f51\u7edc\u65ad\u5f00");
                failedText.setText(R.string.not_connect);
                optimizeText.setText(R.string.open_wifi);
                break;
            default:
                break;
            }
            optimizeText.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    ActivityNavigator.toMain(activity, 0);
                    activity.finish();
                }
            });
        }
    }

    @Override
    public final void startAdAnimation()
    {
    }
}
