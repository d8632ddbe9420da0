package com.veltavo.wifikey.ads;

import static com.veltavo.wifikey.service.ServiceFixture.app;
import static com.veltavo.wifikey.service.ServiceFixture.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.event.message.EventToosBarIsShow;
import com.veltavo.wifikey.service.MainService;
import com.veltavo.wifikey.service.ServiceFixture;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolBarNotifierTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
    }

    @Test
    public void toolbarShownHiddenAndOpensTheApp() throws Exception {
        WifiEnv.setConnection(null, null, false);
        MainService service = ServiceFixture.startMainService();
        assertNotNull(shadowOf(notifications()).getNotification(10032));

        EventBus.getDefault().post(new EventToosBarIsShow(0, false));
        assertNull(shadowOf(notifications()).getNotification(10032));
        EventBus.getDefault().post(new EventToosBarIsShow(0, true));
        assertNotNull(shadowOf(notifications()).getNotification(10032));

        // the setting keeps it hidden
        EventBus.getDefault().post(new EventToosBarIsShow(0, false));
        ServiceFixture.prefs().setSettingShowTools(false);
        EventBus.getDefault().post(new EventToosBarIsShow(0, true));
        assertNull(shadowOf(notifications()).getNotification(10032));

        // a tap on the row: the app opens (no screen open yet: the main screen)
        service.onStartCommand(new Intent(app(), MainService.class).putExtra("open_app", true), 0, 1);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("enter_tools_bar", false));
        assertFalse(open.hasExtra("fragment_index"));
    }

    @Test
    public void promotedAppOpensWhenInstalledElseItsStorePage() throws Exception {
        MainService service = ServiceFixture.startMainService();
        Intent tap = new Intent(app(), MainService.class).setAction("com.veltavo.wifikey.action.OpenLionFamily")
                .putExtra("open_lion", "com.example.promo");
        service.onStartCommand(tap, 0, 1);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.promo&referrer=utm_source%3DTOOLBAR",
                store.getData().toString());

        PackageInfo promo = new PackageInfo();
        promo.packageName = "com.example.promo";
        PackageManager pm = app().getPackageManager();
        shadowOf(pm).installPackage(promo);
        ComponentName main = new ComponentName("com.example.promo", "com.example.promo.Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        service.onStartCommand(tap, 0, 2);
        assertEquals(main, shadowOf(app()).getNextStartedActivity().getComponent());
    }
}
