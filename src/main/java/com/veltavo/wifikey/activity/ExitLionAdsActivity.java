/*
 * Shows an exit screen that promotes one not-yet-installed product from the main product list,
 * starting at a slot index kept in preferences and closing at once if no checked slot qualifies.
 * The stored index moves past the shown product, so repeated exits rotate through the products.
 * Exit ends the whole app, cancel closes only this screen, and tapping the product opens or
 * downloads it while logging analytics events.
 */
package com.veltavo.wifikey.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.AppNavigator;
import com.veltavo.wifikey.ads.ProductList;
import com.veltavo.wifikey.beans.FunctionBean;
import com.veltavo.wifikey.util.AgreementPrefs;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.ToastUtils;
import com.veltavo.wifikey.view.LionProductView;
import com.veltavo.wifikey.view.ProductAdClickListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;

public class ExitLionAdsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time in milliseconds of the last back press that showed the quit hint; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    /**
     * Window in milliseconds within which a second back press ends the app.
     */
    private final long doubleBackInterval = 2000;
    private View exitButton, cancelButton;
    /**
     * Back presses are ignored entirely unless this flag is true.
     */
    private boolean backPressEnabled;

    private LionProductView productView;
    private ArrayList<FunctionBean> products;

    /**
     * Index into products of the first slot to try; read from preferences in onCreate and written
     * back after a product is chosen.
     */
    private int downloadIndex = 0;

    @Override
    public void onBackPressed() {
        if(backPressEnabled) {
            long currentTime = new Date().getTime();
            if (currentTime - lastBackPressTime < doubleBackInterval) {
                finishAll();
            } else {
                lastBackPressTime = currentTime;
                if (!isFinishing()) {
                    ToastUtils.showToast(this, getResources().getString(R.string.quithint));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                finishAll();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isShowProductView = false;
        setContentView(R.layout.activity_exit_lion_ads);
        CommonUtils.translucentStatusBar(this);

        exitButton = findViewById(R.id.exit);
        cancelButton = findViewById(R.id.cancel);

        productView = (LionProductView) findViewById(R.id.lion_ad_product);
        productView.setContext(this);

        products = ProductList.getInstance().getListMain(false);
        downloadIndex = AgreementPrefs.getExportDownloadIndex(this);
        // A stored index at or beyond the list size skips the search, so nothing is shown and the
        // screen closes.
        if(downloadIndex < products.size()) {
            // Show the first product that is not installed yet, cycling through four slots
            for (int i = 0; i < 4; i++) {
                // Slots run 0 to 3, or to the end of a shorter list, and wrap. For example,
                // starting at 2 with slots 2 and 3 installed, the loop checks 0 next.
                FunctionBean item = products.get(downloadIndex);
                int nextIndex = (downloadIndex >= 3 || downloadIndex + 1 >= products.size()) ? 0 : downloadIndex + 1;
                // The product's appVersion serves as the package code checked for installation.
                if (CommonUtils.isAppInstalled(this, item.appVersion)) {
                    downloadIndex = nextIndex;
                } else {
                    isShowProductView = true;
                    productView.setProductAd(item);
                    // Stores the slot after the one shown, so the next exit starts from a
                    // different product. Showing slot 3 or the list's last product stores 0.
                    AgreementPrefs.setExportDownloadIndex(this, nextIndex);
                    break;
                }
            }
        }
        // Calling finish only schedules closing, so the listener setup and the display event below
        // still run.
        if(!isShowProductView){
            finish();
        }

        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        productView.setOnViewClick(new ProductAdClickListener() {

            @Override
            public void OnClick(FunctionBean item) {
                String code = item.appVersion;
                // Items with an empty code are ignored on tap.
                if(!TextUtils.isEmpty(code)) {
                    FlurryAgent.logEvent("退出换量--点击"+code);
                    // An installed app is launched; otherwise a download starts with the given
                    // source tag.
                    if (CommonUtils.isAppInstalled(ExitLionAdsActivity.this, code)) {
                        FlurryAgent.logEvent("退出换量--点击导量(已安装)");
                        AppNavigator.goToApp(code);
                    } else {
                        FlurryAgent.logEvent("退出换量--点击导量(未安装)");
                        AppNavigator.downApp(code, "LION_FAMILY");
                    }
                }
            }
        });
        FlurryAgent.logEvent("主页退出换量--展示");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
