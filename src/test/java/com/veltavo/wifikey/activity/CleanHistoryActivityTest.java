package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.BoostFixture.app;
import static com.veltavo.wifikey.activity.BoostFixture.await;
import static com.veltavo.wifikey.activity.BoostFixture.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.db.GrayListManager;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppBrief;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppInfo;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.greendao.gen.WhiteListDao;
import com.veltavo.wifikey.util.FileSizeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanHistoryActivityTest {
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        BoostFixture.reset();
        app("com.example.video", "Video", 10101, false, 0);
        app("com.whatsapp", "WhatsApp", 10102, false, 0);
        session = DaoManager.createDaoSession(context(), true);
        session.getCleanedAppInfoDao().insert(new CleanGrayAppBrief("com.example.video", 3, 204800L, 1L));
        session.getCleanedAppInfoDao().insert(new CleanGrayAppBrief("com.example.gone", 1, 1024L, 1L));
    }

    private static View firstRow(View root, int listId) {
        ListView list = root.findViewById(listId);
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    /** Jobs 23-24: the history page lists installed blocked apps; the row dialog shows the size and whitelists. */
    @Test
    public void historyPageAndItsDialog() {
        ActivityController<CleanHistoryActivity> controller = Robolectric.buildActivity(CleanHistoryActivity.class,
                new Intent(context(), CleanHistoryActivity.class)).setup();
        CleanHistoryActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.title_layout).getVisibility());
        assertEquals(1, activity.pagerAdapter.getCount());
        ListView list = activity.historyFragment.getView().findViewById(R.id.clean_history_listview);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Video", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Blocked 3", ((TextView) row.findViewById(R.id.block_times)).getText().toString());
        assertEquals(FileSizeUtils.formatFileSize(context(), 204800) + "/s",
                ((TextView) row.findViewById(R.id.max_download_speed)).getText().toString());

        list.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(FileSizeUtils.formatFileSize(context(), 2 * 1024 * 1024),
                ((TextView) dialog.findViewById(R.id.tv_app_size)).getText().toString());
        dialog.findViewById(R.id.add_to_ignore_list_layout).performClick();
        assertEquals(1, session.getWhiteListDao().queryBuilder()
                .where(WhiteListDao.Properties.packagsname.eq("com.example.video")).count());
        shadowOf(list).populateItems();
        assertEquals(activity.getString(R.string.ignored),
                ((TextView) list.getChildAt(0).findViewById(R.id.ignore_text)).getText().toString());

        list.performItemClick(row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_uninstall_app).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.video", uninstall.getDataString());
        controller.pause().stop().destroy();
    }

    /** Jobs 23, 25: an unread grey-listed app adds the tab with a badge; opening it reads; the eye toggles stop. */
    @Test
    public void greyPageBadgeAndEyeToggle() {
        session.getCleanGrayAppInfoDao().insert(new CleanGrayAppInfo("com.whatsapp", 2, 4096L, 1L, 2, false));
        ActivityController<CleanHistoryActivity> controller = Robolectric.buildActivity(CleanHistoryActivity.class,
                new Intent(context(), CleanHistoryActivity.class)).setup();
        CleanHistoryActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout).getVisibility());
        assertEquals(2, activity.pagerAdapter.getCount());
        TextView badge = activity.findViewById(R.id.tv_record_unread_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        activity.findViewById(R.id.total_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, badge.getVisibility());

        View eye = firstRow(activity.greyListFragment.getView(), R.id.clean_gray_package_listview)
                .findViewById(R.id.choice_spinner);
        eye.performClick();
        assertEquals("WhatsApp could not be stopped", ShadowToast.getTextOfLatestToast());
        assertEquals(1, session.getWhiteListDao().queryBuilder()
                .where(WhiteListDao.Properties.packagsname.eq("com.whatsapp")).count());
        assertEquals(1, DaoManager.createDaoSession(context(), false).getCleanGrayAppInfoDao()
                .load("com.whatsapp").getToStop().intValue());
        assertFalse(GrayListManager.getInstance(context()).grayListHaveThisPkg("com.whatsapp"));
        eye.performClick();
        assertEquals("WhatsApp stopped", ShadowToast.getTextOfLatestToast());
        assertEquals(0, session.getWhiteListDao().queryBuilder()
                .where(WhiteListDao.Properties.packagsname.eq("com.whatsapp")).count());

        controller.pause().stop().destroy();
        await(() -> DaoManager.createDaoSession(context(), false).getCleanGrayAppInfoDao()
                .load("com.whatsapp").getAlreadyRead());
        assertTrue(DaoManager.createDaoSession(context(), false).getCleanGrayAppInfoDao()
                .load("com.whatsapp").getAlreadyRead());
    }

    /** Job 25: a click on the eye marks the grey-listed app read in its stored row. */
    @Test
    public void eyeClickStoresRead() {
        session.getCleanGrayAppInfoDao().insert(new CleanGrayAppInfo("com.whatsapp", 2, 4096L, 1L, 2, false));
        ActivityController<CleanHistoryActivity> controller = Robolectric.buildActivity(CleanHistoryActivity.class,
                new Intent(context(), CleanHistoryActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        firstRow(controller.get().greyListFragment.getView(), R.id.clean_gray_package_listview)
                .findViewById(R.id.choice_spinner).performClick();
        assertTrue(DaoManager.createDaoSession(context(), false).getCleanGrayAppInfoDao()
                .load("com.whatsapp").getAlreadyRead());
        controller.pause().stop().destroy();
    }
}
