package com.veltavo.wifikey.cleanup;

import static com.veltavo.wifikey.service.ServiceFixture.app;
import static com.veltavo.wifikey.service.ServiceFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.BoostFixture;
import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.activity.QuickChargingActivity;
import com.veltavo.wifikey.service.NotificationMonitorService;
import com.veltavo.wifikey.service.ServiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockNotificationFragmentTest {
    private ServiceController<NotificationMonitorService> listener;

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        if (listener != null) {
            listener.destroy();
        }
    }

    private static void access(boolean granted) {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                granted ? new ComponentName(app(), NotificationMonitorService.class).flattenToString() : "");
    }

    private static ScreenLockNotificationFragment page(QuickChargingActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScreenLockNotificationFragment) {
                return (ScreenLockNotificationFragment) f;
            }
        }
        throw new AssertionError("no notification page");
    }

    private static Notification post(String title, Intent open) {
        return new Notification.Builder(app(), "c").setContentTitle(title).setContentText(title + "!")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(PendingIntent.getActivity(app(), 0, open, PendingIntent.FLAG_IMMUTABLE)).build();
    }

    private static List<String> titles(ScreenLockNotificationFragment page) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.notifications.size(); i++) {
            titles.add(page.notifications.get(i).getNotificationTitle());
        }
        return titles;
    }

    @Test
    public void withoutAccessThePromptOpensListenerSettings() {
        access(false);
        QuickChargingActivity activity = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        View prompt = page(activity).getView().findViewById(R.id.ll_item_notifi);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_notification_count)).getText().toString());

        prompt.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        assertEquals(1037, settings.requestCode & 0xffff);

        access(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, prompt.getVisibility());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.veltavo.wifikey.ACTION_LIST_NOTIFICATION", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void styledTitleIsListed() {
        access(true);
        listener = Robolectric.buildService(NotificationMonitorService.class).create();
        SpannableString title = new SpannableString("Ann");
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        Notification styled = post("x", new Intent());
        styled.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        shadowOf(listener.get()).addActiveNotification("com.chat", 1, styled);

        QuickChargingActivity activity = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Ann"), titles(page(activity)));
    }

    @Test
    public void listShowsActiveNotificationsFiltersAppsAndTapOpensAndDeletes() throws Exception {
        BoostFixture.app("com.chat", "Chat", 10100, false, 0);
        BoostFixture.app("com.mail", "Mail", 10101, false, 0);
        access(true);
        listener = Robolectric.buildService(NotificationMonitorService.class).create();
        NotificationMonitorService service = listener.get();
        shadowOf(service).addActiveNotification("com.chat", 1, post("Ann", new Intent(app(), MainActivity.class)));
        shadowOf(service).addActiveNotification("com.mail", 2, post("Bob", new Intent(app(), MainActivity.class)));
        shadowOf(service).addActiveNotification("com.miui.home", 3, post("Home", new Intent()));

        QuickChargingActivity activity = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenLockNotificationFragment page = page(activity);
        assertEquals(List.of("Ann", "Bob"), titles(page));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_notification_count)).getText().toString());
        activity.findViewById(R.id.rl_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.getView().findViewById(R.id.lv_notification);
        assertEquals(2, list.getAdapter().getCount());

        // hide the chat app's notifications
        BoostFixture.await(() -> page.appsLoaded);
        page.getView().findViewById(R.id.font_icon_filter).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.lv_app_filter);
        int chat = -1;
        for (int i = 0; i < page.installedApps.size(); i++) {
            if ("com.chat".equals(page.installedApps.get(i).value)) {
                chat = i;
            }
        }
        apps.performItemClick(null, chat, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.chat,", prefs().getNotificationFilterApp());
        assertEquals(List.of("Bob"), titles(page));

        // a tap opens the notification, closes the lock screen and removes it
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(2, service.getActiveNotifications().length);
        for (android.service.notification.StatusBarNotification n : service.getActiveNotifications()) {
            assertTrue(!"com.mail".equals(n.getPackageName()));
        }
    }
}
