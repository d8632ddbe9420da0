/*
 * Drives the speed-test and security failure page. enable inflates the vstub_sp_failed stub once
 * and wires the header texts, a ListView backed by ContentListAdapter, and the action button.
 * fillView records the page type and test result, then sets the texts, the list's string array and
 * the button label for types 1 to 5. A click on the button reads the stored type. Types 1, 2, 3
 * and 5 return to the main screen and finish the activity, while type 4 logs a Flurry event with
 * the tested URL and disables the button.
 */
package com.veltavo.wifikey.util;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.SaveResultActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class SpeedFailedView
    implements android.view.View.OnClickListener
{

    public SpeedFailedView(SaveResultActivity activity)
    {
        speedInfo = null;
        this.activity = activity;
    }

    public final boolean enable()
    {
        if(activity == null)
            return false;
        // A ViewStub can be inflated only once, so later calls skip this block and reuse the views
        // found the first time.
        if(rootView == null)
        {
            rootView = ((ViewStub)activity.findViewById(R.id.vstub_sp_failed)).inflate();
            headerTitle = (TextView)rootView.findViewById(R.id.tv_header_title);
            headerSubtitle = (TextView)rootView.findViewById(R.id.tv_header_subtitle);
            title = (TextView)rootView.findViewById(R.id.tv_title);
            contentList = (ListView)rootView.findViewById(R.id.lv_content);
            // The adapter gets this object so it can reach the activity's inflater and resources.
            adapter = new ContentListAdapter(this);
            contentList.setAdapter(adapter);
            optimizeButton = (Button)rootView.findViewById(R.id.btn_optimize);
            optimizeButton.setOnClickListener(this);
        }
        return true;
    }

    public final void fillView(int type, SpeedTestResult result)
    {
        // Both values are stored before enable, and onClick reads them later to choose the
        // button's action.
        pageType = type;
        speedInfo = result;
        if(!enable())
            return;
        // Types 1 and 2 share the security header and action, and types 3 to 5 share the
        // speed-test header. Each type has its own list array. Any other type leaves the views as
        // they were.
        switch(type)
        {
        case 1:
            headerTitle.setText(R.string.security_spfailed_header_title);
            headerSubtitle.setText(R.string.security_wep_failed_header_subtitle);
            title.setText(R.string.security_wep_failed_title);
            // notifyDataSetChanged must follow setData, or the list keeps drawing the old rows.
            adapter.setData(R.array.security_wep_failed_content);
            adapter.notifyDataSetChanged();
            optimizeButton.setText(R.string.security_spfailed_action);
            break;
        case 2:
            headerTitle.setText(R.string.security_spfailed_header_title);
            headerSubtitle.setText(R.string.security_nopswd_failed_header_subtitle);
            title.setText(R.string.security_nopswd_failed_title);
            adapter.setData(R.array.security_nopswd_failed_content);
            adapter.notifyDataSetChanged();
            optimizeButton.setText(R.string.security_spfailed_action);
            break;
        case 3:
            headerTitle.setText(R.string.speedtest_spfailed_header_title);
            headerSubtitle.setText(R.string.speedtest_disconnect_spfailed_header_subtitle);
            title.setText(R.string.speedtest_disconnect_spfailed_title);
            adapter.setData(R.array.speedtest_disconnect_spfailed_content);
            adapter.notifyDataSetChanged();
            optimizeButton.setText(R.string.speedtest_disconnect_spfailed_action);
            break;
        case 4:
            headerTitle.setText(R.string.speedtest_spfailed_header_title);
            headerSubtitle.setText(R.string.speedtest_site_error_spfailed_header_subtitle);
            title.setText(R.string.speedtest_site_error_spfailed_title);
            adapter.setData(R.array.speedtest_site_error_spfailed_content);
            adapter.notifyDataSetChanged();
            optimizeButton.setText(R.string.speedtest_feedback_spfailed_action);
            break;
        case 5:
            headerTitle.setText(R.string.speedtest_spfailed_header_title);
            headerSubtitle.setText(R.string.speedtest_error_spfailed_header_subtitle);
            title.setText(R.string.speedtest_error_spfailed_title);
            adapter.setData(R.array.speedtest_error_spfailed_content);
            adapter.notifyDataSetChanged();
            optimizeButton.setText(R.string.speedtest_error_spfailed_action);
            break;
        default:
            break;
        }
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_optimize:
            // Type 4 is the only page whose button keeps the user on this screen.
            switch(pageType)
            {
            case 1:
            case 2:
            case 3:
            case 5:
                // Skips navigation when the activity is already closing, for example on a second
                // quick tap.
                if(!activity.isFinishing())
                {
                    ActivityNavigator.toMain(activity, 0);
                    activity.finish();
                }
                return;
            case 4:
            {
                Map<String, String> params = new HashMap<String, String>();
                String testUrl;
                // Without a stored result, a fixed placeholder string is sent in place of the URL.
                if(speedInfo != null)
                    testUrl = speedInfo.testUrl;
                else
                    testUrl = "speedInfo\u83b7\u53d6\u5931\u8d25";
                params.put("\u53cd\u9988\u6d4b\u901f\u7ad9\u70b9", testUrl);
                FlurryAgent.logEvent("\u7ed3\u679c\u9875\u9762--\u53cd\u9988\u6d4b\u901f\u7ad9\u70b9", params);
                // Disabling the button stops further taps from logging the same feedback again.
                optimizeButton.setEnabled(false);
                Toast.makeText(activity, R.string.speedtest_feedback_spfailed_action_success, Toast.LENGTH_SHORT).show();
                return;
            }
            default:
                return;
            }
        default:
            break;
        }
    }

    public final void setVisibility(int visibility)
    {
        // Does nothing before enable has inflated the page.
        if(rootView != null)
            rootView.setVisibility(visibility);
    }

    final SaveResultActivity activity;
    View rootView;
    /**
     * Zero until fillView runs. Zero matches no case in onClick, so the button does nothing until
     * then.
     */
    int pageType;
    SpeedTestResult speedInfo;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView title;
    private ListView contentList;
    private ContentListAdapter adapter;
    private Button optimizeButton;
}
