package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.BoostFixture.activityManager;
import static com.veltavo.wifikey.activity.BoostFixture.app;
import static com.veltavo.wifikey.activity.BoostFixture.await;
import static com.veltavo.wifikey.activity.BoostFixture.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.widget.CheckBox;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.BoostWindow;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.CpuInfoBean;
import com.veltavo.wifikey.beans.SimpleProcessBean;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.service.PowerAccessibilityService;
import com.veltavo.wifikey.util.FileSizeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BoostFixture.ProcessMemory.class})
public class ProcessInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        BoostFixture.reset();
    }

    /** Jobs 1-3: the CPU entry opens the live monitor; the running app is listed; its row and dialog stop or uninstall it. */
    @Test
    public void liveMonitorListsRunningAppAndItsDialogActs() {
        app("com.example.video", "Video", 10101, false, 4242);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 0;
        shadowOf(activityManager()).setMemoryInfo(memory);

        Intent intent = BoostFixture.toolsEntry(R.id.tools_item_cpu);
        ActivityController<ProcessInfoActivity> controller =
                Robolectric.buildActivity(ProcessInfoActivity.class, intent).setup();
        ProcessInfoActivity activity = controller.get();
        try {
            await(() -> activity.processList.size() > 0 && "100".equals(
                    ((TextView) activity.findViewById(R.id.mem_text)).getText().toString()));
            assertEquals("com.example.video", activity.processList.get(0).getpName());
            assertEquals("100", ((TextView) activity.findViewById(R.id.mem_text)).getText().toString());

            ListView list = activity.findViewById(R.id.list_view);
            shadowOf(list).populateItems();
            assertEquals("Video", ((TextView) list.getChildAt(1).findViewById(R.id.nativeAdTitle)).getText().toString());
            list.getChildAt(1).findViewById(R.id.nativeAdCallToAction).performClick();
            assertEquals("package:com.example.video", shadowOf(context()).getNextStartedActivity().getDataString());

            list.performItemClick(null, 1, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Video", ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());
            assertEquals("4242", ((TextView) dialog.findViewById(R.id.network_established_count)).getText().toString());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(FileSizeUtils.formatFileSize(context(), 2 * 1024 * 1024),
                    ((TextView) dialog.findViewById(R.id.tv_app_size)).getText().toString());
            dialog.findViewById(R.id.ll_uninstall_app).performClick();
            Intent uninstall = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
            assertEquals("package:com.example.video", uninstall.getDataString());

            list.performItemClick(null, 1, 1);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_stop_app).performClick();
            Intent details = shadowOf(context()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertTrue(details.getDataString().endsWith("com.example.video"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static CpuInfoBean cpu(int pid, int percent, String name) {
        CpuInfoBean bean = new CpuInfoBean();
        bean.setPid(pid);
        bean.setCpuPercent(percent);
        bean.setMemSize(2048);
        bean.setDescribe(name);
        return bean;
    }

    /** Boost mode from the CPU notification: 80 % total, a busy app and a whitelisted one. */
    private ActivityController<ProcessInfoActivity> startBoost() {
        app("com.example.video", "Video", 10101, false, 4242);
        app("com.example.maps", "Maps", 10102, false, 4343);
        WhiteListEntry entry = new WhiteListEntry(null, 1L, 204, "com.example.maps", "");
        DaoManager.createDaoSession(context(), true).getWhiteListDao().insert(entry);
        HashMap<Integer, CpuInfoBean> cpuMap = new HashMap<>();
        cpuMap.put(4242, cpu(4242, 30, "com.example.video"));
        cpuMap.put(4343, cpu(4343, 10, "com.example.maps"));
        Intent intent = ActivityNavigator.getProcessInfoIntentNotify(context(), true, false, cpuMap, 80L);
        return Robolectric.buildActivity(ProcessInfoActivity.class, intent).setup();
    }

    private static SimpleProcessBean row(ProcessInfoActivity activity, String pkg) {
        for (SimpleProcessBean bean : activity.boostItems) {
            if (pkg == null ? bean.getType() == 1 : pkg.equals(bean.getpName())) {
                return bean;
            }
        }
        throw new AssertionError("no row " + pkg);
    }

    /** Jobs 5, 7: the checklist (whitelisted app unchecked, system row the rest), normal boost, fast charge. */
    @Test
    public void normalBoostStopsCheckedAppsAndOpensResult() {
        ActivityController<ProcessInfoActivity> controller = startBoost();
        ProcessInfoActivity activity = controller.get();
        assertTrue(row(activity, "com.example.video").isCheck());
        assertEquals(30, row(activity, "com.example.video").getPecentCPU());
        assertFalse(row(activity, "com.example.maps").isCheck());
        assertEquals(40, row(activity, null).getPecentCPU());

        ((CheckBox) activity.findViewById(R.id.fast_charge_box)).setChecked(true);
        activity.findViewById(R.id.bt_Normal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("com.example.video", shadowOf(activityManager()).getBackgroundPackage());
        assertTrue(SettingsPrefs.getInstance(context()).isQuickChargeOn());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(10, result.getIntExtra("start_from", 0));
        assertEquals(1, result.getIntExtra("apps", 0));
        assertEquals(30, result.getIntExtra("cpuPercent", 0));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    /** Job 5: a CPU entry whose name holds both an app's and its plugin's package is counted once. */
    @Test
    public void boostCountsCpuEntryOfAppAndPluginOnce() {
        app("com.example.video", "Video", 10101, false, 4242);
        app("com.example.video.plugin", "Plugin", 10103, false, 0);
        HashMap<Integer, CpuInfoBean> cpuMap = new HashMap<>();
        cpuMap.put(4242, cpu(4242, 30, "com.example.video"));
        cpuMap.put(4444, cpu(4444, 20, "com.example.video.plugin"));
        Intent intent = ActivityNavigator.getProcessInfoIntentNotify(context(), true, false, cpuMap, 80L);
        ActivityController<ProcessInfoActivity> controller =
                Robolectric.buildActivity(ProcessInfoActivity.class, intent).setup();
        assertEquals(30, row(controller.get(), null).getPecentCPU());
        controller.destroy();
    }

    /** Jobs 6-8: unchecking whitelists; nothing checked refuses; strong boost asks for accessibility, then stops through App info. */
    @Test
    public void boostChecklistAndStrongBoost() {
        ActivityController<ProcessInfoActivity> controller = startBoost();
        ProcessInfoActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.checkbox);
            if (box != null && box.isChecked()) {
                box.performClick();
            }
        }
        assertFalse(row(activity, "com.example.video").isCheck());
        assertEquals(2, DaoManager.createDaoSession(context(), true).getWhiteListDao().loadAll().size());
        activity.findViewById(R.id.bt_Normal).performClick();
        assertEquals(activity.getString(R.string.activity_savebattery_no_item), ShadowToast.getTextOfLatestToast());

        row(activity, "com.example.video").setCheck(true);
        activity.findViewById(R.id.bt_Strong).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        assertEquals(1586, settings.requestCode);

        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context(), PowerAccessibilityService.class).flattenToString());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent details = shadowOf(context()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.video", details.getDataString());
        BoostWindow.running.onAppStopped(true);
        Intent result = shadowOf(context()).getNextStartedActivity();
        assertEquals(10, result.getIntExtra("start_from", 0));
        assertEquals(1, result.getIntExtra("apps", 0));
        controller.destroy();
    }
}
