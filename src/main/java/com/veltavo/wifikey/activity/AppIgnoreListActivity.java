/*
 * Manages a whitelist of apps kept in a database table and shows it as two lists. Mode 0 shows the
 * whitelisted apps, and mode 1 shows other installed apps that can be added. onCreate builds the
 * adapters over lists that a worker thread then fills. The worker loads the stored entries, posts
 * message 1, scans the installed packages with their traffic counts, filters the candidates and
 * posts message 2. The main-looper handler binds the adapters and updates the count. Both adapters
 * call changeListener, which acts on selectedApp, so setAPP must run before add or delete.
 */
package com.veltavo.wifikey.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.AppListAdapter;
import com.veltavo.wifikey.adapter.ListEditor;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.AppTraffic;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.greendao.gen.WhiteListDao;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.util.IgnoreListConfig;
import com.veltavo.wifikey.view.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppIgnoreListActivity extends BaseActivity {

    ListView whiteListView;
    ListView nowhiteListView;
    TextView titleView;
    TextView countView;
    View addButton;
    /**
     * Target of the next add or delete. It starts as an empty AppTraffic and is replaced through
     * setAPP.
     */
    AppTraffic selectedApp;
    List<AppTraffic> whiteApps;
    List<AppTraffic> nowhiteApps;
    /**
     * Rows loaded from the whitelist table. Each row becomes one AppTraffic in whiteApps.
     */
    List<WhiteListEntry> whiteListEntries;
    /**
     * Installed apps of type 2 or -1, never system apps. This list is the source the candidate
     * list is built from.
     */
    List<AppTraffic> allApps;


    /**
     * Apps of type 1. They are kept out of the candidates and appended to the shown whitelist when
     * message 2 arrives.
     */
    List<AppTraffic> systemApps;//系统App

    AppListAdapter whiteAdapter;
    AppListAdapter nowhiteAdapter;
    ActionBar actionBar;
    /**
     * The mode decides which list is visible and whose size countView shows.
     */
    public int mode = 0;//0-白名单模式，1-非白名单模式，默认白名单模式

    /**
     * Bound to the main looper so the worker thread can hand off view updates. Messages that
     * arrive after the activity starts finishing are dropped.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {//isFinishing Activity是否已经结束
                return;
            }
            switch (msg.what) {
                // Message 1 means the stored whitelist is loaded. The worker fills systemApps only
                // after sending this message, so this count covers the system apps collected by
                // then.
                case 1:
                    if (mode == 0) {
                        int countWhiteApp = whiteApps.size() + systemApps.size();
                        countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, countWhiteApp));
                    }
                    whiteListView.setAdapter(whiteAdapter);
                    whiteAdapter.notifyDataSetChanged();

                    break;
                // Message 2 means the package scan and the candidate filtering are done.
                case 2:
                    if (mode == 1) {
                        countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, nowhiteApps.size()));
                    }
                    int countWhiteApp = whiteApps.size() + systemApps.size();//获取白名单中数量
                    if (mode == 0) {
                        countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, countWhiteApp));
                    }
                    nowhiteListView.setAdapter(nowhiteAdapter);
                    nowhiteAdapter.notifyDataSetChanged();
                    // System apps are appended to the shown whitelist after it was sorted, so they
                    // follow the stored entries. They are not written to the database here. In
                    // mode 0 the last setText wins, so the count ends up as the whitelist size
                    // including system apps.
                    whiteApps.addAll(systemApps);//白名单中显示系统应用
                    if (mode == 0) {
                        countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, whiteApps.size()));
                    }
                    whiteAdapter.notifyDataSetChanged();

                    break;
            }

        }
    };
    /**
     * Created lazily by getDaoSession and then reused.
     */
    private DaoSession daoSession;

    /**
     * Each callback moves selectedApp between the two lists, updates the table, and refreshes both
     * adapters.
     */
    ListEditor changeListener = new ListEditor() {
        @Override
        public void add() {
            // Adding is skipped when the app is already in the shown whitelist; contains uses
            // AppTraffic's equality.
            if (nowhiteAdapter != null && whiteAdapter != null) {
                if (whiteApps.contains(selectedApp)) {
                    return;
                }
                DaoSession dao = getDaoSession();
                if (dao != null) {
                    WhiteListDao whitedao = dao.getWhiteListDao();
                    String filterPackageName = "";
                    if (selectedApp != null) {
                        filterPackageName = selectedApp.getPackagsname();
                    }
                    // Looks the package up by name, and a row is inserted only when none exists.
                    // Adding the same app again therefore never stores a second row.
                    List<WhiteListEntry> oldentry = whitedao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(filterPackageName))
                            .build().list();
                    if (oldentry == null || oldentry.size() <= 0) {//白名单中不存在此条数据时才添加
                        WhiteListEntry whitelistentry = new WhiteListEntry();
                        whitelistentry.setDescription("白名单页面添加");
                        whitelistentry.setTimestamp(System.currentTimeMillis());
                        whitelistentry.setType(204);
                        whitelistentry.setPackagsname(filterPackageName);
                        whitedao.insert(whitelistentry);

                    }
                    whiteApps.add(selectedApp);
                    // Keeps the whitelist in AppTraffic's natural order after the append.
                    Collections.sort(whiteApps);
                    whiteAdapter.notifyDataSetChanged();
                    nowhiteApps.remove(selectedApp);
                    nowhiteAdapter.notifyDataSetChanged();
                    // Shows the remaining candidate count, the figure that mode 1 displays.
                    countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, nowhiteApps.size()));
                }
            }
        }

        @Override
        public void delete() {
            // Deleting needs both adapters and a target. It is ignored when the app is already a
            // candidate.
            if (nowhiteAdapter == null || whiteAdapter == null || selectedApp == null) {
                return;
            }
            if (nowhiteApps.contains(selectedApp)) {
                return;
            }
            DaoSession dao = getDaoSession();
            if (dao != null) {
                WhiteListDao whitedao = dao.getWhiteListDao();
                // Deletes every row with this package name, without detaching entities the session
                // has cached.
                whitedao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(selectedApp.getPackagsname())).buildDelete().executeDeleteWithoutDetachingEntities();
            }
            // The scan worker may still be filtering these lists, so both hold the same lock.
            synchronized (nowhiteApps) {
                nowhiteApps.add(selectedApp);
                Collections.sort(nowhiteApps);
                nowhiteAdapter.notifyDataSetChanged();
                whiteApps.remove(selectedApp);
                whiteAdapter.notifyDataSetChanged();
            }
            // Shows the whitelist size, the figure that mode 0 displays.
            countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, whiteApps.size()));
        }
    };


    /**
     * 获取App类型：1-系统应用或系统应用更新，2-普通应用，-1-未找到
     */
    final int getPackageType(String pkg) {
        // A package that is no longer installed throws NameNotFoundException and yields -1. For
        // example, a stored entry for an uninstalled app gets type -1.
        PackageManager pm = getPackageManager();
        PackageInfo info;
        int type;
        try {
            info = pm.getPackageInfo(pkg, 0);
            if (isSystemApp(info) || isSystemUpdateApp(info)) {
                type = 1;  //是系统软件或者是系统软件更新
            } else {
                type = 2; //不是系统软件或者系统软件更新
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            type = -1;
        }
        return type;
    }

    /**
     * Both the main thread and the worker thread call this method.
     */
    final DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = DaoManager.createDaoSession(AppIgnoreListActivity.this, true);
        }
        return daoSession;
    }

    public void setAPP(AppTraffic app) {
        selectedApp = app;
    }

    /**
     * 判断安装包是否为系统应用，是则return true，否则return false
     */
    public boolean isSystemApp(PackageInfo pInfo) {
        // FLAG_SYSTEM marks an app installed in the system image.
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * 判断安装包是否为系统应用更新，是则return true
     */
    public boolean isSystemUpdateApp(PackageInfo pInfo) {
        // FLAG_UPDATED_SYSTEM_APP marks a system app that has since been updated.
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    @Override
    public void onBackPressed() {
        // In mode 0 back closes the screen. In mode 1 it restores the whitelist view instead.
        if (mode == 0) {
            finish();
        } else if (mode == 1) {
            mode = 0;
            whiteListView.setVisibility(View.VISIBLE);
            nowhiteListView.setVisibility(View.GONE);
            titleView.setText(R.string.default_list);
            actionBar.setTitle(R.string.white_list);
            addButton.setVisibility(View.VISIBLE);
            // Back in mode 0, the count shows the whitelist size again.
            countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, whiteApps.size()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_list);
        CommonUtils.translucentStatusBar(this);
        // The lists are created before the adapters, so the adapters and the worker thread share
        // the same instances.
        allApps = new ArrayList<AppTraffic>();

        whiteApps = new ArrayList<AppTraffic>();
        nowhiteApps = new ArrayList<AppTraffic>();
        systemApps = new ArrayList<AppTraffic>();

        whiteListView = (ListView) findViewById(R.id.white_list);
        nowhiteListView = (ListView) findViewById(R.id.nowhite_list);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        titleView = (TextView) findViewById(R.id.defult_white_list_image_text);
        addButton = findViewById(R.id.white_list_titleimg_add);
        countView = (TextView) findViewById(R.id.defult_white_list_image_count);
        // Gives selectedApp a non-null starting value before the first setAPP call.
        selectedApp = new AppTraffic();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to mode 1: the candidate list, the no-whitelist title and the candidate
                // count are shown, and the add button is hidden.
                mode = 1;
                nowhiteListView.setVisibility(View.VISIBLE);
                whiteListView.setVisibility(View.GONE);
                titleView.setText(R.string.no_white_list);
                actionBar.setTitle(R.string.white_list);
                addButton.setVisibility(View.INVISIBLE);
                countView.setText(DisplayUtils.formatNumber(AppIgnoreListActivity.this, nowhiteApps.size()));
            }
        });
        whiteAdapter = new AppListAdapter(this, whiteApps, 0);
        whiteAdapter.setListener(changeListener);
        nowhiteAdapter = new AppListAdapter(this, nowhiteApps, 1);
        nowhiteAdapter.setListener(changeListener);

        // The database read and the package scan run off the main thread. All view changes go back
        // through the handler.
        new Thread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                //for white list
                DaoSession dao = getDaoSession();
                if (dao != null) {
                    WhiteListDao whitedao = dao.getWhiteListDao();
                    whiteListEntries = whitedao.loadAll();//加载白名单
                } else {
                    whiteListEntries = new ArrayList<WhiteListEntry>();
                }

                whiteApps.clear();
                // Builds a shown entry from each stored package name, using a display name
                // resolved from the package and the current install type.
                for (WhiteListEntry whitelist : whiteListEntries) {//whiteListEntries为ArrayList<WhiteListEntry>
                    AppTraffic app = new AppTraffic();
                    String packagename = whitelist.getPackagsname();
                    app.setPackagsname(packagename);
                    app.setName(DisplayUtils.getNameByPackage(AppIgnoreListActivity.this, packagename));
                    int type = getPackageType(whitelist.getPackagsname());
                    switch (type) {
                        case 1:  //是系统软件或者是系统软件更新
                            app.setType(1);
                            break;
                        case 2:  //不是系统软件或者系统软件更新
                            app.setType(2);
                            break;
                        default:
                            app.setType(-1);
                            break;
                    }
                    whiteApps.add(app);
                }
                Collections.sort(whiteApps);

                // Lets the whitelist appear before the slower scan of installed packages.
                handler.sendEmptyMessage(1);

                PackageManager pm = getApplicationContext().getPackageManager();
                List<PackageInfo> ais = pm.getInstalledPackages(0);
                allApps.clear();
                systemApps.clear();
                // The support flag is read once and passed to every traffic lookup below.
                boolean isSupport = SettingsPrefs.getInstance(AppIgnoreListActivity.this).getIsSupport();
                for (PackageInfo info : ais) {
                    AppTraffic app = new AppTraffic();
                    app.setPackagsname(info.packageName);
                    String name = info.applicationInfo.loadLabel(pm) + "";
                    app.setName(name);

                    // The transmitted byte count is read by the app's uid.
                    long traffic = FileSizeUtils.getTxBytesManual(info.applicationInfo.uid, isSupport);
                    app.setDataUse(traffic);
                    int type = getPackageType(info.packageName);
                    // Type 1 apps go only into systemApps, so they never become candidates. Types
                    // 2 and -1 go into allApps.
                    switch (type) {
                        case 1:  //是系统软件或者是系统软件更新
                            app.setType(1);
                            systemApps.add(app);//系统应用装进去
                            break;
                        case 2:  //不是系统软件或者系统软件更新
                            app.setType(2);
                            allApps.add(app);
                            break;
                        default:
                            app.setType(-1);
                            allApps.add(app);
                            break;
                    }


                }
                // The whitelist removal on the main thread takes the same lock.
                synchronized (nowhiteApps) {
                    nowhiteApps.clear();

                    nowhiteApps.addAll(allApps);
                    Collections.sort(nowhiteApps);
                    // A set of whitelisted package names gives constant-time lookups in the filter
                    // loop.
                    Set<String> whitename = new HashSet<String>();
                    for (AppTraffic app : whiteApps) {
                        whitename.add(app.getPackagsname());
                    }
                    //去掉忽略列表和白名单中的应用
                    for (AppTraffic trash : allApps) {
                        if (IgnoreListConfig.IGNORED_PACKAGES.contains(trash.getPackagsname())
                                || whitename.contains(trash.getPackagsname())) {
                            nowhiteApps.remove(trash);
                        }
                    }
                }
                // Hands the filtered candidates to the main thread.
                handler.sendEmptyMessage(2);
            }
        }).start();

        // The action bar's back button follows the same mode rules as the system back key.
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
