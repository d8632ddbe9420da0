package com.veltavo.wifikey.ads;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.beans.CpuSummaryBean;
import com.veltavo.wifikey.dialog.ContentDialog;
import com.veltavo.wifikey.dialog.DialogBuilder;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.util.DateUtils;
import com.veltavo.wifikey.util.DisplayUtils2;
import com.veltavo.wifikey.util.ProcessMonitor;
import com.veltavo.wifikey.util.WifiHelper;
import com.flurry.android.FlurryAgent;

import java.util.HashSet;

public class AppFunctionGuide
{
    private static AppFunctionGuide instance = null ;
    
    public final HashSet<Integer> ignoredFunctionModes = new HashSet<>();
    ContentDialog guideDialog ;
    AppQuitListener dialogListener ;
    CpuSummaryBean mCpuInfo ;
    boolean doubleClickQuit = true ;
    private EventConnectionTypeChanged eventConnectionTypeChanged;

    private AppFunctionGuide() {
    }
    
    public static AppFunctionGuide getInstance() {
    
        if (instance == null) {
            synchronized (AppFunctionGuide.class) {
                instance = new AppFunctionGuide();
            }
        }
        return instance;
    }

    public boolean isDoubleClickQuitShow () {
        return doubleClickQuit ;
    }

    public void resetGuideWayAndIgnoreFunctionMode() {
        doubleClickQuit = true;
        ignoredFunctionModes.clear();
    }

    public void setGuideWayAndIgnoreFunctionMode(boolean isDoubleClickQuit, int functionModeToIgnore ) {
        doubleClickQuit = isDoubleClickQuit ;
        ignoredFunctionModes.add(functionModeToIgnore) ;
    }

    public void setOnAppFunctionGuideDialogListener (AppQuitListener listener) {
        dialogListener = listener ;
    }

    public int showAppFunctionDialog(final Context context) {
        int mode = -2;
        if (context != null && !DateUtils.isToday(SettingsPrefs.getInstance(context).getAppFunctionGuideShowTime())) {

            mode = chooseGuideType(context);
            int imageId = 0;
            int titleColor = 0;
            String title = null;
            String content = null;
            String action = null;
            switch (mode){
                case -1:
                    return -2;
                case 0:
                    title = context.getString(R.string.app_function_guide_cpu_title, mCpuInfo.getTotalCpuPercent());
                    titleColor = R.color.color_app_function_guide_title;
                    content = context.getString(R.string.app_function_guide_cpu_content);
                    imageId = R.drawable.guide_network_speed;
                    action = context.getString(R.string.app_function_guide_cpu_action);
                    break;
                case 1:
                    title = context.getString(R.string.app_function_guide_signal_title);
                    titleColor = R.color.color_app_function_guide_title;
                    content = context.getString(R.string.app_function_guide_signal_content);
                    imageId = R.drawable.guide_network_speed;
                    action = context.getString(R.string.app_function_guide_signal_action);
                    break;
                case 2:
                    title = context.getString(R.string.app_function_guide_wifi_check_title);
                    titleColor = R.color.wifi_text_red_color;
                    content = context.getString(R.string.app_function_guide_wifi_check_content);
                    imageId = R.drawable.guide_wifi_check;
                    action = context.getString(R.string.app_function_guide_wifi_check_action);
                    break;
            }
            String cancel = doubleClickQuit ? context.getString(R.string.quit) : context.getString(R.string.ignore);

            try {
                final int clickType = mode;
                guideDialog = new DialogBuilder(context).setContentView(R.layout.dialog_app_function_guide)
                                                        .setText(R.id.tv_title, title).setTextColor(R.id.tv_title, titleColor).setText(R.id.tv_content, content)
                                                        .setText(R.id.tv_action, action)
                                                        .setText(R.id.tv_cancel, cancel)
                                                        .setImage(R.id.iv_image, imageId)
                                                        .setMaxWidth(DisplayUtils2.dp2Px(339))
                                                        .setMarginLeftAndRight(DisplayUtils2.dp2Px(24), DisplayUtils2.dp2Px(24))
                                                        .setOnclickListener(R.id.tv_cancel, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (doubleClickQuit){
                                                                    if(dialogListener != null) {
                                                                        dialogListener.quittApp();
                                                                    }
                                                                } else {
                                                                    if (guideDialog != null) {
                                                                        guideDialog.dismiss();
                                                                    }
                                                                }
                                                            }
                                                        }).setOnclickListener(R.id.tv_action, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                switch (clickType){
                                                                    case 0:
                                                                        Intent intent = ActivityNavigator.getProcessInfoIntentNotify(context, true, false, mCpuInfo.getMap(), (long) mCpuInfo.getTotalCpuPercent());
                                                                        context.startActivity(intent);
                                                                        break;
                                                                    case 1:
                                                                        ActivityNavigator.toCheckAll(context, 1, 3);
                                                                        break;
                                                                    case 2:
                                                                        ActivityNavigator.toCheckAll(context, 1, 2);
                                                                        break;
                                                                }
                                                                switch (clickType){
                                                                    case 0:
                                                                        FlurryAgent.logEvent("Dialog功能带量模块_Cpu点击");
                                                                        break;
                                                                    case 1:
                                                                        FlurryAgent.logEvent("Dialog功能带量模块_SIGNAL点击");
                                                                        break;
                                                                    case 2:
                                                                        FlurryAgent.logEvent("Dialog功能带量模块_Wifi check点击");
                                                                        break;
                                                                }
                                                                if (guideDialog != null) {
                                                                    guideDialog.dismiss();
                                                                }
                                                            }
                                                        }).show() ;

                SettingsPrefs prefs = SettingsPrefs.getInstance(context) ;
                prefs.setAppFunctionGuideShowTime();
                prefs.setAppFunctionGuideLastType(mode);

                switch (mode){
                    case 0:
                        FlurryAgent.logEvent("Dialog功能带量模块_Cpu显示");
                        break;
                    case 1:
                        FlurryAgent.logEvent("Dialog功能带量模块_SIGNAL显示");
                        break;
                    case 2:
                        FlurryAgent.logEvent("Dialog功能带量模块_WIFI CHECK显示");
                        break;
                }

            } catch (Exception e) {
                mode = -2;
            }
        }
        return mode;
    }


    /**
     * 优先级：Wifi check -> Signal -> Cpu
     * Wifi check
     * 1、wifi已经连接
     * 2、wifi检测结果不为【安全】
     * 3、用户没有关闭过Wifi检测结果提示
     *
     * Signal
     * 1、wifi已经连接
     * 2、距离上次信号加速，时间超过12小时
     * 3、用户没有关闭过Signal提示
     *
     * Cpu
     * 1、进程占用信息不为空
     * 2、用户没有关闭过Cpu提示
     */
    private int chooseGuideType(Context context){
        int ret = -1 ;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            eventConnectionTypeChanged = new EventConnectionTypeChanged(activeNetworkInfo);

            do{
                //wifi check
                if(!ignoredFunctionModes.contains(2) && isWifiCheckNeeded(context)){
                    ret = 2 ;
                    break;
                }

                //signal
                if(!ignoredFunctionModes.contains(1)){
                    SettingsPrefs prefs = SettingsPrefs.getInstance(context);
                    boolean notShowLastTime = (prefs.getAppFunctionGuideLastType() != 1);
                    boolean connected = (eventConnectionTypeChanged != null && eventConnectionTypeChanged.connectionType == 4096);
                    long lastSignalTime = prefs.getLastSignalBoostTime();
                    boolean tooFarFromLastSignal = (System.currentTimeMillis() - lastSignalTime > (12 * AlarmManager.INTERVAL_HOUR));
                    if (notShowLastTime && connected && tooFarFromLastSignal) {
                        ret = 1;
                        break;
                    }
                }

                //cpu
                if(!ignoredFunctionModes.contains(0)){
                    mCpuInfo = ProcessMonitor.getInstance().getCpuInfo(true);
                    boolean cpuNotOccupation = (mCpuInfo == null || mCpuInfo.getMap() == null || mCpuInfo.getMap().size() <= 0);
                    if(!cpuNotOccupation){
                        ret = 0 ;
                        break;
                    }
                }
            }while (false);
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    private boolean isWifiCheckNeeded(Context context){
        try {
            //不是连接入Wifi或者没有连接上Wifi
            if(eventConnectionTypeChanged == null || eventConnectionTypeChanged.connectionType != 4096){
                return false ;
            }

            //没有获取到WifiInfo
            WifiManager wifiManager = (WifiManager) ApplicationEx.getInstance().getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo == null) {
                return false;
            }

            //没有检测记录或者wifi检测结果不为【安全】
            String ssid = WifiHelper.convertValidString(wifiInfo.getSSID());
            WifiRecord record = WifiDbHelper.getInstance(context).queryWifiConfig(ssid);
            if(record == null || record.getSafeTestResult() != 5){
                return true ;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return false ;
    }
}
