/*
 * Shows the about screen, with the app's version name and three rows that share one click handler.
 * onCreate reads the version name from the package manager into a label and registers the rows. A
 * tap on the rate row opens the app's store listing and clears the agreement dialog flag. The
 * share row hands off to PowerWifiBackup, and the privacy row opens a page through
 * ActivityNavigator. Both the system back key and the action bar's back button end the activity.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.AgreementPrefs;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.PlayStoreUtil;
import com.veltavo.wifikey.util.PowerWifiBackup;
import com.veltavo.wifikey.view.ActionBar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView rateGpView;
    private TextView sendApkView;
    private TextView termsPrivacyView;
    private TextView versionView;
    private ActionBar actionBar;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rote_gp:
                try {
                    String packageName = getApplicationContext().getPackageName();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, PlayStoreUtil.getGooglePlay(packageName));
                    // Pinning the Play Store class makes startActivity throw when that app is
                    // missing. The catch then retries with the plain view intent, so any app that
                    // handles the store URI can open it.
                    rateIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    startActivity(rateIntent);
                    System.gc();
                } catch (Exception e) {
                    String packageName = getApplicationContext().getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, PlayStoreUtil.getGooglePlay(packageName)));
                }
                // This runs only once one of the two launches has returned without throwing. A
                // throw from the fallback launch propagates past this line.
                AgreementPrefs.setAgreeShowDialog(this, false);
                break;
            case R.id.tv_send_apk_to_friends:
                PowerWifiBackup.sharePowerWifiByFile(this);
                break;
            case R.id.tv_terms_privacy:
                // The page opens with the localized terms-and-privacy string as its title.
                ActivityNavigator.goOpenUrl(this, "http://www.app-site.example/bluewifi/privacypolicy.html", getString(R.string.about_terms_privacy));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        CommonUtils.translucentStatusBar(this);
        actionBar = findViewById(R.id.actionbar);
        rateGpView = findViewById(R.id.tv_rote_gp);
        sendApkView = findViewById(R.id.tv_send_apk_to_friends);
        termsPrivacyView = findViewById(R.id.tv_terms_privacy);
        versionView = findViewById(R.id.tv_version);
        PackageManager manager = getPackageManager();
        // Starts empty so the label still renders, with a blank version, when the package lookup
        // fails.
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The format string receives the uppercased product name ("BLUE WIFI") and the version
        // name read above.
        versionView.setText(getString(R.string.about_product_version, "Blue WiFi".toUpperCase(), versionName));
        rateGpView.setOnClickListener(this);
        sendApkView.setOnClickListener(this);
        termsPrivacyView.setOnClickListener(this);
        // The action bar's back button reuses onBackPressed, so both back paths behave the same.
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
