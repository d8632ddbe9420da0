package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.ProductList;
import com.veltavo.wifikey.beans.FunctionBean;
import com.veltavo.wifikey.service.ServiceFixture;
import com.veltavo.wifikey.util.AgreementPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The exit screen that MainActivity.quittApp opens, promoting one app of R.xml.product_list. */
@RunWith(RobolectricTestRunner.class)
public class ExitLionAdsActivityTest {
    private Application app;
    private List<FunctionBean> products;

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        app = RuntimeEnvironment.getApplication();
        products = ProductList.getInstance().getListMain(true);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ExitLionAdsActivity open() {
        return Robolectric.buildActivity(ExitLionAdsActivity.class, new Intent(app, ExitLionAdsActivity.class))
                .setup().get();
    }

    private static String text(ExitLionAdsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFirstAppNotInstalledAndOpensOrDownloadsIt() {
        // every promoted app of the list, in the toolbar's order
        assertEquals(ProductList.getInstance().toolbarPackages.size(), products.size());
        FunctionBean second = products.get(1);
        install(products.get(0).appVersion);

        ExitLionAdsActivity activity = open();
        assertFalse(activity.isFinishing());
        assertEquals(second.appPackage, text(activity, R.id.tv_app_title));
        assertEquals("(" + second.appName + ")", text(activity, R.id.tv_comment_num));
        assertEquals(second.getmFunctionArray().get(2), text(activity, R.id.tv_desc3));
        assertEquals(2, AgreementPrefs.getExportDownloadIndex(activity)); // the next exit starts after it

        activity.findViewById(R.id.lion_ad_product).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=" + second.appVersion + "&referrer=utm_source%3DLION_FAMILY",
                store.getData().toString());

        // installed meanwhile: the same card opens the app
        install(second.appVersion);
        ComponentName main = new ComponentName(second.appVersion, second.appVersion + ".Main");
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        activity.findViewById(R.id.lion_ad_product).performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slotsWrapAroundAndAllInstalledShowsNothing() {
        AgreementPrefs.setExportDownloadIndex(app, 3);
        install(products.get(3).appVersion);
        ExitLionAdsActivity activity = open();
        assertEquals(products.get(0).appPackage, text(activity, R.id.tv_app_title));
        assertEquals(1, AgreementPrefs.getExportDownloadIndex(activity));

        for (FunctionBean product : products) {
            install(product.appVersion);
        }
        assertTrue(open().isFinishing());
    }
}
