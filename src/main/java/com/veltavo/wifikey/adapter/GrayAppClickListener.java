/*
 * Handles a tap on a gray-list app row's eye icon, flipping the app's toStop flag between 0 and 1.
 * Both directions clear the red tip, mark the app read, remove it from the gray list through
 * GrayListManager, write the new flag back to the CleanGrayAppInfo table and show a toast naming
 * the app. Setting the flag to 1 also adds a white-list row for the package if none exists, while
 * setting it to 0 deletes every white-list row for that package. Nothing happens when the adapter
 * has no DaoSession.
 */
package com.veltavo.wifikey.adapter;

import android.view.View;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppEntry;
import com.veltavo.wifikey.db.GrayListManager;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppInfo;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.CleanGrayAppInfoDao;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.greendao.gen.WhiteListDao;
import com.flurry.android.FlurryAgent;

import java.util.List;

final class GrayAppClickListener implements View.OnClickListener {
    final AppEntry app;
    final GrayAppHolder holder;
    final GrayAppAdapter owner;

    GrayAppClickListener(GrayAppAdapter grayAppAdapter, GrayAppHolder grayAppHolder, AppEntry appEntry) {
        owner = grayAppAdapter;
        holder = grayAppHolder;
        app = appEntry;
    }

    // Toggles whether the app is stopped and keeps the white list in sync
    @Override
    public final void onClick(View view) {
        DaoSession daoSession = owner.getDaoSession();
        if (daoSession != null) {
            CleanGrayAppInfoDao cleanGrayAppInfoDao = daoSession.getCleanGrayAppInfoDao();
            GrayListManager grayListManager = GrayListManager.getInstance(owner.context);
            WhiteListDao whiteListDao = daoSession.getWhiteListDao();
            FlurryAgent.logEvent("网速保护历史页面--灰名单--点击按钮");
            // Done before branching so both branches persist the read flag as true.
            holder.eyeIcon.setShowRedTip(false);
            app.setAlredyRead(true);
            // Flag 0 becomes 1: eye-off icon, and a white-list entry of type 204 is inserted only
            // when the package has none, so repeated taps add no duplicates.
            if (app.getToStop() == 0) {
                app.setToStop(1);
                holder.eyeIcon.setTextColor(-4408132);
                holder.eyeIcon.setText(R.string.icon_eye_off);
                grayListManager.deleteGrayListItem(app.getpName());
                List<WhiteListEntry> list = whiteListDao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(app.getpName())).build().list();
                if (list == null || list.size() <= 0) {
                    WhiteListEntry whiteListEntry = new WhiteListEntry();
                    whiteListEntry.setDescription("");
                    whiteListEntry.setTimestamp(System.currentTimeMillis());
                    whiteListEntry.setType(204);
                    whiteListEntry.setPackagsname(app.getpName());
                    whiteListDao.insert(whiteListEntry);
                }
                // Writes back the app's row with its clean count, max download speed, 0, the new
                // flag 1 and the read flag.
                cleanGrayAppInfoDao.update(new CleanGrayAppInfo(app.getpName(), app.getCleanTimes(), Long.valueOf(app.getMaxDownloadSpeed()), Long.valueOf(0L), Integer.valueOf(1), Boolean.valueOf(app.isAlredyRead())));
                Toast.makeText(owner.context, String.format(owner.context.getResources().getString(R.string.not_stop), new Object[]{app.getName()}), Toast.LENGTH_LONG).show();
                return;
            }
            // Flag 1 becomes 0: eye icon, and all white-list rows for the package are deleted in
            // the database without detaching cached entities.
            app.setToStop(0);
            holder.eyeIcon.setTextColor(-8340194);
            holder.eyeIcon.setText(R.string.icon_eye);
            grayListManager.deleteGrayListItem(app.getpName());
            whiteListDao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(app.getpName())).buildDelete().executeDeleteWithoutDetachingEntities();
            // Same write-back as above but with the flag set to 0.
            cleanGrayAppInfoDao.update(new CleanGrayAppInfo(app.getpName(), app.getCleanTimes(), Long.valueOf(app.getMaxDownloadSpeed()), Long.valueOf(0L), Integer.valueOf(0), Boolean.valueOf(app.isAlredyRead())));
            Toast.makeText(owner.context, String.format(owner.context.getResources().getString(R.string.stop), new Object[]{app.getName()}), Toast.LENGTH_LONG).show();
        }
    }
}
