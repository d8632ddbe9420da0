package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.BoostFixture.app;
import static com.veltavo.wifikey.activity.BoostFixture.await;
import static com.veltavo.wifikey.activity.BoostFixture.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppTraffic;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.WhiteListDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppIgnoreListActivityTest {

    @Before
    public void setUp() throws Exception {
        BoostFixture.reset();
    }

    private static List<String> packages(List<AppTraffic> apps) {
        List<String> names = new ArrayList<>();
        for (AppTraffic app : apps) {
            names.add(app.getPackagsname());
        }
        return names;
    }

    private static View row(ListView list, int idOfName, String label) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(idOfName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Jobs 18-22, 26: opened from the history "+", the whitelist shows stored and system apps; add and remove. */
    @Test
    public void whitelistShowsAddsAndRemoves() {
        app("com.example.video", "Video", 10101, false, 0);
        app("com.example.maps", "Maps", 10102, false, 0);
        app("com.example.sysapp", "SysApp", 1001, true, 0);
        WhiteListDao dao = DaoManager.createDaoSession(context(), true).getWhiteListDao();
        dao.insert(new WhiteListEntry(null, 1L, 204, "com.example.video", ""));

        CleanHistoryActivity history = Robolectric.buildActivity(CleanHistoryActivity.class).setup().get();
        history.findViewById(R.id.battery_saver_titleimg_add).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(122, opened.requestCode);
        AppIgnoreListActivity activity =
                Robolectric.buildActivity(AppIgnoreListActivity.class, opened.intent).setup().get();
        await(() -> activity.whiteApps.size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("com.example.video", "com.example.sysapp"), packages(activity.whiteApps));
        assertEquals(List.of("com.example.maps"), packages(activity.nowhiteApps));
        TextView count = activity.findViewById(R.id.defult_white_list_image_count);
        assertEquals("2", count.getText().toString());
        ListView white = activity.findViewById(R.id.white_list);
        assertEquals(View.GONE, row(white, R.id.white_list_item_text_name, "SysApp")
                .findViewById(R.id.white_list_item_ok_layout).getVisibility());

        activity.findViewById(R.id.white_list_titleimg_add).performClick();
        assertEquals("1", count.getText().toString());
        row(activity.findViewById(R.id.nowhite_list), R.id.nowhite_list_item_text_name, "Maps")
                .findViewById(R.id.nowhite_list_item_ok_layout).performClick();
        WhiteListEntry added = dao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq("com.example.maps"))
                .build().unique();
        assertEquals(204, added.getType().intValue());
        assertEquals("白名单页面添加", added.getDescription());
        assertTrue(packages(activity.whiteApps).contains("com.example.maps"));

        activity.onBackPressed();
        assertEquals(View.VISIBLE, white.getVisibility());
        row(white, R.id.white_list_item_text_name, "Video").findViewById(R.id.white_list_item_ok_layout).performClick();
        assertEquals(0, dao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq("com.example.video")).count());
        assertEquals(List.of("com.example.video"), packages(activity.nowhiteApps));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
