/*
 * Watches device-wide traffic and stops background apps that keep moving large amounts of data,
 * and separately parses the kernel TCP table into per-package connection lists. Each
 * doNetworkBlock call compares total byte counters with the previous call. Past a threshold, it
 * rebuilds the running-app list, reads per-uid bytes and checks them against heavyApps, the apps
 * flagged on earlier calls, so an app must stay heavy over several calls before it is recorded,
 * killed and broadcast. getTcpConnections only counts what reloadActiveTcpConnections last stored,
 * and showProtectNotification limits its toast to one per thirty minutes.
 */
package com.veltavo.wifikey.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.NetStatBean;
import com.veltavo.wifikey.db.GrayListManager;
import com.veltavo.wifikey.event.message.TextEvent;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppBrief;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppInfo;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.CleanGrayAppInfoDao;
import com.veltavo.wifikey.greendao.gen.CleanedAppInfoDao;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.util.FileUtil;
import com.veltavo.wifikey.util.IgnoreListConfig;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class NetworkBlocker {

     /**
      * Built lazily by getInstance; volatile so the double-checked lock there never hands out a
      * half-built object.
      */
     private static volatile NetworkBlocker instance;
    /**
     * The context from the first getInstance call; contexts passed on later calls are ignored, and
     * this one feeds every system-service, DAO and broadcast call here.
     */
    private Context context;
    /**
     * Read once from SettingsPrefs at construction and passed to FileSizeUtils on every per-uid
     * byte read.
     */
    private final boolean isSupported;
    /**
     * These values follow the Linux TCP state codes in the st column of /proc/net/tcp6, so
     * reloadActiveTcpConnections stores the parsed hex directly; STATUS_NONE also marks a missing
     * or unparsable state.
     */
    public static int STATUS_NONE = 0;
    public static int STATUS_ESTABLISHED = 1;
    public static int STATUS_SYN_SENT = 2;
    public static int STATUS_SYN_RECV = 3;
    public static int STATUS_FIN_WAIT1 = 4;
    public static int STATUS_FIN_WAIT2 = 5;
    public static int STATUS_TIME_WAIT = 6;
    public static int STATUS_CLOSE = 7;
    public static int STATUS_CLOSE_WAIT = 8;
    public static int STATUS_LAST_ACK = 9;
    public static int STATUS_LISTEN = 10;
    public static int STATUS_CLOSING = 11;
    private DaoSession daoSession;

    /**
     * Creates the session on first use and caches it; if createDaoSession returns null, the next
     * call tries again, so callers still check for null.
     */
    private DaoSession getDaoSession(){
        if(daoSession==null){
            daoSession = DaoManager.createDaoSession(context,true);
        }
        return daoSession;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private NetworkBlocker(Context context) {
        isSupported = SettingsPrefs.getInstance(context).getIsSupport();
        this.context = context;
    }

    /**
     * Apps found over the traffic threshold on an earlier doNetworkBlock call, each kept with its
     * byte count from when it was added, so later deltas are measured from that baseline; entries
     * leave when the app drops below threshold, stops running or is blocked.
     */
    private List<NetStatBean> heavyApps = new ArrayList<>();
    /**
     * Filled only by reloadActiveTcpConnections, keyed by the uid's package name; read by
     * getTcpConnections.
     */
    private Map<String, List<TcpConnection>> tcpConnectionsByPackage = new HashMap<>();

    private static String parseReversedHex(String input) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = input.length() - 1; i >= 0; --i) {
            // Takes characters i-1 and i as one byte; the extra --i below makes each step move
            // back two characters.
            Integer number = Integer.parseInt(input.substring(i - 1, i + 1), 16);
            stringBuilder.append(number).append(".");
            --i;
        }
        // Drops the trailing dot left by the loop.
        return stringBuilder.substring(0, stringBuilder.length() - 1).toString();
    }

    // 把16进制的地址转成正常的 ip
    private static String parseHexAddress(String input) {
        StringBuilder stringBuilder = new StringBuilder();
        // A 32-character field is read as four 8-character groups, each byte-reversed, giving
        // sixteen dotted numbers; an 8-character field gives IPv4 dotted form; any other length
        // yields 0.0.0.0.
        if (input.length() == 32) {
            for(int i = 0; i < input.length(); i += 8) {
                String ip = parseReversedHex(input.substring(i, i + 8));
                stringBuilder.append(ip).append(".");
            }
            input = stringBuilder.substring(0, stringBuilder.length() - 1).toString();
        } else if (input.length() == 8) {
            input = parseReversedHex(input);
        } else {
            input = "0.0.0.0";
        }
        return input;
    }

    /**
     * Turns hex port text into decimal text, e.g. "0050" gives "80"; invalid hex throws
     * NumberFormatException to the caller.
     */
    private static String parseHexPort(String input) {
        return "" + Integer.parseInt(input, 16);
    }

    public static NetworkBlocker getInstance(Context c) {
        if (instance == null) {
            synchronized (NetworkBlocker.class) {
                if (instance == null) {
                    instance = new NetworkBlocker(c);
                }
            }
        }
        return instance;
    }

    private long lastTrafficBytes;

    /**
     * One sampling step whose results are all side effects: it only acts when network protection
     * is enabled, an active network exists and TelephonyManager is available.
     */
    public void doNetworkBlock() {
        if (SettingsPrefs.getInstance(context).isNetworkProtectEnabled(context)) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    return;
                }
                int netType = networkInfo.getType();

                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // Picks which of the two byte thresholds applies for the rest of this call.
                    boolean isFastConnection = NetworkUtils.isConnectionFast(netType, tm.getNetworkType());
                    long currentTxBytes = TrafficStats.getTotalTxBytes();
                    long currentRxBytes = TrafficStats.getTotalRxBytes();
                    long currentTotalBytes = currentTxBytes + currentRxBytes;
                    // The new total always becomes the baseline, even when this call goes no
                    // further, so the next delta covers only the time since this call.
                    long deltaTotalBytes = currentTotalBytes - lastTrafficBytes;
                    lastTrafficBytes = currentTotalBytes;

                    // Thresholds are 100*1024*8 = 819200 bytes on a fast link and 25*1024*8 =
                    // 204800 on a slow one; e.g. a fast link with a delta of 900000 goes on, while
                    // a slow link with 150000 stops here.
                    if ((isFastConnection && deltaTotalBytes >= 100 * 1024 * 8) ||
                            (!isFastConnection && deltaTotalBytes >= 25 * 1024 * 8)) {
                        // If no running apps come back, the method returns and heavyApps stays as
                        // it was.
                        List<NetStatBean> appList = WhiteListUtils.getRunningAppList(true);
                        if (appList == null || appList.size() == 0) {
                            return;
                        }

                        boolean shouldNotHighlightPrompt = false;
                        // True on Lollipop and later without usage access; then the foreground
                        // filter below and killApp are skipped, while records and broadcasts still
                        // happen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !WhiteListUtils.hasUsageAccessSetting(context)) {
                            shouldNotHighlightPrompt = true;
                        }

                        String lastAppPackage = new WhiteListUtils().getTopPackageName(context);
                        DaoSession daoSession = getDaoSession();
                        // The whitelist is loaded once per call and is empty when no session could
                        // be made.
                        List<WhiteListEntry> list = daoSession == null ? new ArrayList<WhiteListEntry>() : daoSession.getWhiteListDao().loadAll();
                        // 剔除在 IgnoreListConfig 和 白名单中的
                        for (Iterator<NetStatBean> it = appList.iterator(); it.hasNext();) {
                            NetStatBean item = it.next();
                            // Packages for which isPackageProtectable returns true are removed
                            // before any traffic is read.
                            if (IgnoreListConfig.isPackageProtectable(item.packageName)) {
                                it.remove();
                                continue;
                            }
                            boolean inWhiteList = false;
                            Iterator<WhiteListEntry> whiteListIterator = list.iterator();
                            while (whiteListIterator.hasNext()) {
                                WhiteListEntry entry = whiteListIterator.next();
                                // The break keeps it.remove() to one call per item.
                                if (entry.getPackagsname().equals(item.packageName)) {
                                    it.remove();
                                    inWhiteList = true;
                                    break;
                                }
                            }
                            if (!inWhiteList && !shouldNotHighlightPrompt) { // 前台应用忽略
                                // Only reached for items not removed as whitelisted, so
                                // it.remove() is never called twice on the same item.
                                if (item.packageName.equals(lastAppPackage)) {
                                    it.remove();
                                }
                            }
                        }
                        long appBytes;
                        PackageManager pm = context.getPackageManager();
                        if (pm != null) {
                            //收集运行应用以及流量情况
                            for (NetStatBean item : appList) {
                                try {
                                    // If the package can't be found or a read fails, the exception
                                    // is swallowed and item.bytes keeps whatever the bean already
                                    // held.
                                    ApplicationInfo ai = pm.getPackageInfo(item.packageName, 0).applicationInfo;
                                    appBytes = FileSizeUtils.getRxBytesManual(ai.uid,isSupported);
                                    appBytes += FileSizeUtils.getTxBytesManual(ai.uid,isSupported);
                                    item.bytes = appBytes;
                                } catch (Exception e) {
                                }
                            }

                            //统计阻止的连接的应用列表
                            List<BlockedApp> blockedApps = new ArrayList<>();
                            // For each history entry, find the same package in the current list;
                            // the outcome decides whether the app's streak grows, resets or ends
                            // in a block.
                            Iterator<NetStatBean> historyIterator = heavyApps.iterator();
                            boolean matched;
                            while (historyIterator.hasNext()){//遍历历史记录列表
                                NetStatBean main = historyIterator.next();
                                matched = false;
                                // Each history entry is looked up in the whole current list.
                                Iterator<NetStatBean> currentIterator = appList.iterator();
                                while (currentIterator.hasNext()){
                                    //遍历当前列表
                                    NetStatBean item = currentIterator.next();
                                    if (main.packageName.equals(item.packageName)) {
                                        matched = true;
                                        // Bytes moved since the history entry was recorded; e.g.
                                        // main.bytes 5000000 and item.bytes 6000000 give 1000000,
                                        // which exceeds 819200 on a fast link, so the count rises.
                                        long bytes = item.bytes - main.bytes;
                                        //流量大于规定数量
                                        if ((isFastConnection && bytes > 100 * 1024 * 8) || (!isFastConnection && bytes > 25 * 1024 * 8)) {
                                            main.count++;
                                            // Four or more over-threshold calls against the same
                                            // baseline turn the app into a blocked entry.
                                            if (main.count >= 4) {
                                                if (!blockedApps.contains(main.packageName)) {
                                                    //统计阻止的连接的应用列表(阻止应用的名字和流量)
                                                    BlockedApp blockedApp = new BlockedApp();
                                                    blockedApp.packageName = main.packageName;
                                                    // E.g. a delta of 1000000 stores 125000.
                                                    blockedApp.maxDownloadSpeed = bytes/ 8L;
                                                    blockedApps.add(blockedApp);
                                                }
                                                //从网速检测流量的列表中移除这个app
                                                currentIterator.remove();
                                                //从历史流量的列表中移除这个app
                                                historyIterator.remove();
                                            } else {
                                                // Removing only the current item keeps it from being
                                                // re-added to heavyApps below, so the history entry
                                                // keeps its first baseline and its count.
                                                currentIterator.remove();
                                            }
                                        } else {
                                            //流量小于规定数量 从历史流量的列表中移除这个app
                                            currentIterator.remove();
                                            // Falling under the threshold ends the streak: the app
                                            // leaves both lists.
                                            historyIterator.remove();
                                        }
                                        // Stops at the first package match, so each history entry
                                        // is compared with one current item.
                                        break;
                                    }
                                }
                                // The app is no longer in the running list, so its history ends.
                                if (!matched) {
                                    //当前列表中没有 从历史流量的列表中移除这个app
                                    historyIterator.remove();
                                }
                            }

                            // Items matched above were removed, so only apps with no history entry
                            // remain; their total per-uid bytes, not a delta, are compared with
                            // the same threshold to start a new history entry.
                            for (NetStatBean item : appList) {
                                if ((isFastConnection && item.bytes > 100 * 1024 * 8) || (!isFastConnection && item.bytes > 25 * 1024 * 8)) {
                                    // 把有流量的app放在历史流量列表里面
                                    heavyApps.add(item);
                                }
                            }

                            daoSession = getDaoSession();
                            if(daoSession!=null) {
                                // Records from this DAO tell when an app was last cleaned.
                                CleanedAppInfoDao boostedAppInfoDao = daoSession.getCleanedAppInfoDao();
                                // One timestamp is shared by every record written in this pass.
                                long currentTimeMillis = System.currentTimeMillis();
                                //处理被阻止的应用
                                for (BlockedApp blockedApp : blockedApps) {
                                    //非空判断
                                    String packageName = blockedApp.packageName;
                                    if (TextUtils.isEmpty(packageName)) {
                                        continue;
                                    }
                                    // 查询清理记录
                                    CleanGrayAppBrief cleanedAppInfo = boostedAppInfoDao.load(packageName);
                                    if (cleanedAppInfo != null) {
                                        //查询清理的时候时间间隔
                                        long lastBoostTime = cleanedAppInfo.getLastBoostTime();
                                        // Skips apps cleaned within the last 1800000 ms (30
                                        // minutes); e.g. one cleaned 10 minutes ago is skipped,
                                        // while a stored time of 0 never skips.
                                        if (lastBoostTime > 0 && currentTimeMillis - lastBoostTime < 1800000L) {
                                            continue;
                                        }
                                    }
                                    //在灰名单内
                                    if (GrayListManager.getInstance(context).grayListHaveThisPkg(packageName)) {
                                        //把这个app加入灰名单 保存流量的值和监测时间
                                        try {
                                            // Gray-listed apps are only recorded in the gray
                                            // table, never killed; a DAO failure is swallowed and
                                            // the continue below still skips the kill.
                                            CleanGrayAppInfoDao cleanGrayAppInfoDao = daoSession.getCleanGrayAppInfoDao();
                                            CleanGrayAppInfo info = cleanGrayAppInfoDao.load(packageName);
                                            if (info == null) {
                                                // A new gray entry starts with a clean count of 1
                                                // and the current rate and time.
                                                CleanGrayAppInfo cleanGrayAppInfo = new CleanGrayAppInfo(packageName,
                                                        1, blockedApp.maxDownloadSpeed, currentTimeMillis, 2, false);
                                                cleanGrayAppInfoDao.insert(cleanGrayAppInfo);
                                                FlurryAgent.logEvent("网速保护历史页面--灰名单添加应用");
                                            } else {
                                                info.setAlreadyRead(false);
                                                info.setCleanTimes(info.getCleanTimes() + 1);
                                                info.setMaxDownloadSpeed(blockedApp.maxDownloadSpeed);
                                                info.setLastBoostTime(currentTimeMillis);
                                                cleanGrayAppInfoDao.update(info);
                                            }
                                        }catch (Exception e){

                                        }
                                        continue;
                                    }
                                    //停止这个app
                                    if (!shouldNotHighlightPrompt) {
                                        // Killing happens only when shouldNotHighlightPrompt is
                                        // false; the record below is written either way.
                                        WhiteListUtils.killApp(context, packageName);
                                    }
                                    //保存这个app 最大流量和运行详细信息
                                    Intent logChangeIntent = new Intent("action_protect_log_change");
                                    if (cleanedAppInfo == null) {
                                        cleanedAppInfo = new CleanGrayAppBrief(packageName, 1, blockedApp.maxDownloadSpeed, currentTimeMillis);
                                        boostedAppInfoDao.insert(cleanedAppInfo);
                                        logChangeIntent.putExtra("type", 1);
                                    } else {
                                        cleanedAppInfo.setCleanTimes(cleanedAppInfo.getCleanTimes() + 1);
                                        cleanedAppInfo.setMaxDownloadSpeed(blockedApp.maxDownloadSpeed);
                                        cleanedAppInfo.setLastBoostTime(currentTimeMillis);
                                        boostedAppInfoDao.update(cleanedAppInfo);
                                        logChangeIntent.putExtra("type", 2);
                                    }

                                    // 本应用不在前台时 通知第一个被阻止的应用名
                                    if (blockedApps.size() > 0 && !WhiteListUtils.isProcessForeground(context)) {
                                        //查询得到blockedApps第一个app的名字
                                        String firstPackage = blockedApps.get(0).packageName;
                                        // An empty name only skips the notice; this app's
                                        // broadcast and the rest of blockedApps still run.
                                        if (!TextUtils.isEmpty(firstPackage)) {
                                            // Runs on every pass of the loop and each time names
                                            // the first entry of blockedApps, not the app just
                                            // handled.
                                            String appName = DisplayUtils.getNameByPackage(context, firstPackage);
                                            if (!TextUtils.isEmpty(appName)) {
                                                //通过EventBus发送应用名
                                                EventBus.getDefault().post(new TextEvent(appName));
                                            }
                                        }
                                    }
                                    // cleanedAppInfo is non-null here, as both branches above set
                                    // it.
                                    logChangeIntent.putExtra("pName", cleanedAppInfo.getPname());
                                    // 广播更新UI
                                    context.sendBroadcast(logChangeIntent);
                                }
                            }
                        }



                    }

                }
            }
        }
    }

    /**
     * Counts the package's stored connections in the given state; returns 0 for an unknown package
     * or before any reload.
     */
    public int getTcpConnections(String pname, int connStatus) {
        int result = 0;
        List<TcpConnection> tcpConnectionList = tcpConnectionsByPackage.get(pname);
        if (tcpConnectionList != null) {
            for (TcpConnection tcpConnection : tcpConnectionList) {
                if (connStatus == tcpConnection.status) {
                    result++;
                }
            }
        }
        return result;
    }

    public void reloadActiveTcpConnections() {
        // Cleared first, so a failed read leaves the map empty, and a failure mid-parse leaves
        // only the lines handled so far.
        tcpConnectionsByPackage.clear();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                //当前运行中app的tcp通信相关的信息
                String tcpRecord = new String(FileUtil.readFile("/proc/net/tcp6"));
                Scanner scanner = new Scanner(tcpRecord);
                // 丢弃第一行
                if (scanner.hasNextLine()) {
                    // The first line is the column header.
                    scanner.nextLine();
                }
                //信息分割
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    // Columns after splitting: index 1 local addr:port, 2 remote addr:port, 3
                    // state in hex, 7 uid in decimal.
                    String parts[] = line.trim().split("\\s+");
                    int segCount = parts.length;

                    TcpConnection conn = new TcpConnection();
                    String[] addressAndPort;
                    if (segCount > 1) {
                        addressAndPort = parts[1].split(":");
                        if (addressAndPort.length > 0) {
                            conn.localAddress = parseHexAddress(addressAndPort[0].substring(24, addressAndPort[0].length()));
                        }
                        if (addressAndPort.length > 1) {
                            conn.localPort = parseHexPort(addressAndPort[1]);
                        }
                    }

                    if (segCount > 2) {
                        addressAndPort = parts[2].split(":");
                        if (addressAndPort.length > 0) {
                            conn.remoteAddress = parseHexAddress(addressAndPort[0].substring(24, addressAndPort[0].length()));
                        }
                        if (addressAndPort.length > 1) {
                            conn.remotePort = parseHexPort(addressAndPort[1]);
                        }
                    }

                    boolean exception = false;
                    if (segCount > 3) {
                        try {
                            // E.g. "0A" parses to 10, STATUS_LISTEN.
                            conn.status = Integer.parseInt(parts[3], 16);
                        } catch (Exception e) {
                            exception = true;
                        }
                    }
                    // A missing state column leaves the constructor's STATUS_NONE; an unparsable
                    // one sets it here.
                    if (exception) {
                        conn.status = STATUS_NONE;
                    }

                    String appPackage = "";
                    if (segCount > 7) {
                        try {
                            conn.uid = Integer.parseInt(parts[7]);
                            appPackage = pm.getNameForUid(conn.uid);
                            // A name with a colon is cut before it; with no colon substring(0, -1)
                            // throws, the catch keeps the full name already assigned, and a null
                            // name stays null and is skipped below.
                            int index = appPackage.indexOf(':');
                            appPackage = appPackage.substring(0, index);
                        } catch (Exception e) {
                        }
                    }
                    if (!TextUtils.isEmpty(appPackage)) {
                        List<TcpConnection> connections = tcpConnectionsByPackage.get(appPackage);
                        if (connections == null) {
                            connections = new ArrayList<>();
                            tcpConnectionsByPackage.put(appPackage, connections);
                        }
                        connections.add(conn);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the toast only for a non-empty name, and on Lollipop and later only when usage access
     * is granted; a zero stored time means no toast has been shown yet.
     */
    public void showProtectNotification(String appName) {
        if (!TextUtils.isEmpty(appName) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || WhiteListUtils.hasUsageAccessSetting(context))) {
            try {
                //上次提示时间(没提示过为0)
                long lastToastTime = SettingsPrefs.getInstance(context).getLastblockNotification();
                //系统时间
                long currentTimeMillis = new Date().getTime();
                //两次提示间隔三十分钟以上
                if (lastToastTime == 0
                        || (lastToastTime != 0
                        && currentTimeMillis - lastToastTime > 30 * 60 * 1000)) {
                    //设置间隔
                    long newToastTime = new Date().getTime();
                    // The time is saved before the toast, so a failure while showing it still
                    // starts a new 30-minute wait; e.g. last 1000000 and now 2900000 differ by
                    // 1900000 > 1800000, so it shows.
                    SettingsPrefs.getInstance(context).setLastblockNotification(newToastTime);
                    // Any failure, including in formatting the string, is swallowed by the catch
                    // below.
                    String msg = String.format(context.getString(R.string.toast_block_app_content), appName);
                    Toast.makeText(context,
                            msg,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}
