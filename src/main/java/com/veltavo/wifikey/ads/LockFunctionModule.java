/*
 * Builds and updates the lock-screen function panel: the saved mode number picks one of three
 * layouts (network speed with protection state, CPU plus network speed, or Wi-Fi signal), which is
 * inflated into a container found under rootView. One shared instance keeps the child views of the
 * current layout in fields, and the speed, CPU and signal update methods write into them only when
 * the static mode matches. The mode also decides which refresh flags are set on
 * NetworkSpeedService before that service is started or stopped. Callers set rootView, call
 * initFunctionModule, then refreshFunctionModule; onResume and onStop restart and stop the
 * service, and the callback hears loads, clicks and visibility requests.
 */
package com.veltavo.wifikey.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.service.NetworkSpeedService;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.veltavo.wifikey.view.FontIconView;
import com.veltavo.wifikey.view.ProcessInfoCircleProgressBar;
import com.veltavo.wifikey.view.WifiView;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 锁屏功能模块管理
 */
public class LockFunctionModule {

    /**
     * Context from the first getInstance call; it inflates layouts, reads resources and settings,
     * and starts activities and the speed service.
     */
    private Context context;
    private static LockFunctionModule instance;
    private boolean enabled = true;
    private Handler handler = new Handler();
    private FrameLayout functionContainer;
    private Intent speedServiceIntent;

    /**
     * Current mode, shared at class level and set in refreshFunctionModule; 2, 3 and 5 have
     * layouts, and any other value gets no view and no service.
     */
    private static int screenLockFunction;

    private WifiView wifiView;
    private TextView wifiSignalsText;

    private TextView networkSpeedNum;
    private TextView networkSpeedUnit;

    private TextView networkUploadSpeedNum;
    private TextView networkUploadSpeedUnit;
    private TextView networkName;

    TextView cpuText;
    ProcessInfoCircleProgressBar cpuProgressBar;

    /**
     * CPU value reached by the last finished animation; the next animation starts from it.
     */
    int lastCpuProgress;

    /**
     * Optional listener; every call on it is null-guarded, so leaving it unset only drops the
     * notifications.
     */
    LockFunctionCallback callback;

    private Button actionButton;
    private FontIconView stateIcon;
    private TextView stateText;

    /**
     * Must be assigned by the caller before initFunctionModule, which looks up the container
     * inside it.
     */
    public View rootView;


    private int displayState = 1;
    private String sizeUnitFormat = "0";

    /**
     * 给锁屏功能模块设计回调的接口
     */
    public void addFunctionViewActionCallBack(LockFunctionCallback callback) {
        // Replaces any earlier callback; only one is kept.
        this.callback = callback;
    }

    private LockFunctionModule(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance with the first context passed; later calls ignore their
     * argument and return the same object.
     */
    public static LockFunctionModule getInstance(Context context) {
        if (instance == null) {
            synchronized (LockFunctionModule.class) {
                instance = new LockFunctionModule(context);
            }
        }
        return instance;
    }

    public void updataNetworkSpeed(long download, long upload) {

        // Active only in the two modes whose layouts show download and upload speed; the view
        // fields stay null until such a layout is inflated, and until then the method does
        // nothing.
        if (screenLockFunction == 2
                || screenLockFunction == 3) {

            if (networkSpeedNum ==  null || networkSpeedUnit == null) return;
            if (networkUploadSpeedNum == null || networkUploadSpeedUnit == null) return;

            setSpeedText(download, networkSpeedNum, networkSpeedUnit);
            setSpeedText(upload, networkUploadSpeedNum, networkUploadSpeedUnit);
        }

    }

    /**
     * Animates the CPU ring and number from lastCpuProgress to progress over 3000 ms, only in mode
     * 3 and only once its views exist.
     */
    public void updateCpu(final int progress) {
        if (screenLockFunction == 3) {

            if (cpuText == null) return;
            if (cpuProgressBar == null) return;

            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(3000);
            // The object values are placeholders; the evaluator serves as a per-frame hook that
            // draws the interpolated value and returns nothing.
            animator.setObjectValues("");
            animator.setEvaluator(new TypeEvaluator() {

                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {

                    // Linear interpolation: with lastCpuProgress 20 and progress 60, fraction 0.5
                    // gives 40, shown as "40"; the int cast truncates, so 40.9 also shows as "40".
                    float value = lastCpuProgress + (progress - lastCpuProgress) * fraction;
                    cpuProgressBar.setProgess(value);
                    cpuText.setText(String.valueOf((int) value));
                    cpuText.setTextColor(cpuProgressBar.getFontColor());
                    return null;
                }

            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Set only when an animation ends, so a call made while one is running starts
                    // from the previous end value rather than the value on screen.
                    lastCpuProgress = progress;
                }
            });
            animator.start();
        }
    }

    /**
     * No mode check: writes to the network name view of whichever layout last assigned it, if any.
     */
    public void updateNetworkState(String content) {
        if (networkName != null) {
            networkName.setText(content);
        }
    }

    public void updateWifiSignals(int num, int rssi) {

       // Only in the Wi-Fi signal mode, and only once its views are inflated.
       if (screenLockFunction == 5) {
            if (wifiSignalsText == null) return;
            if (wifiView == null) return;


            EventConnectionTypeChanged event = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
            // 4096: Wi-Fi connection type
            if (event != null && event.connectionType == 4096) {
                wifiSignalsText.setText(context.getString(R.string.wifi_signals, num));
                // calculateSignalLevel with 5 levels yields 0 to 4 for the WifiView state.
                wifiView.setState(WifiManager.calculateSignalLevel(rssi, 5));
                // Showing or hiding is left to the callback, so without one this method does not
                // change the panel's visibility.
                if (callback != null) callback.showFunctionView(screenLockFunction);
            } else {
                if (callback != null) callback.hideFunctionView();
            }

        }

    }

    /**
     * Reloads the panel from the saved mode: stops the service if needed, inflates the new layout
     * into the container, fills the network name from the sticky connection event, starts the
     * service and notifies the callback. functionContainer must already have been set by
     * initFunctionModule.
     */
    public void refreshFunctionModule() {
        int function = ScreenLockHelper.getInstance(context).getScreenLockFunction();
        // A mode without the speed service stops it while the previous mode is still known.
        if (function != 2 && function != 3 && function != 5) stopSpeedService();
        screenLockFunction = function;

        View view = getScreenLockFuntionView(screenLockFunction);
        // Modes without a layout end here, so loadedFunction is not called for them.
        if (view == null) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The view is added on top of any children already in the container.
        functionContainer.addView(view, layoutParams);
        functionContainer.setVisibility(View.VISIBLE);

        if (screenLockFunction == 2
                || screenLockFunction == 3
                || screenLockFunction == 5) {
            EventConnectionTypeChanged event = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
            // Without a sticky connection event the name view keeps its layout text.
            if (event != null) {
                String networkStr = NetworkUtils.getNetworkStateStr(ApplicationEx.getInstance().getApplicationContext(), event.connectionType, event.name);
                updateNetworkState(networkStr);
            }
            startSpeedService();
        }
        if (callback != null) callback.loadedFunction(screenLockFunction);

    }

    public void showFunctionView() {
        if (functionContainer == null) return;
        functionContainer.setVisibility(View.VISIBLE);
    }

    public void hideFunctionView() {
        if (functionContainer == null) return;
        functionContainer.setVisibility(View.GONE);
    }

    /**
     * Restarts the service with the flags for the current mode; for any other mode
     * startSpeedService returns without doing anything.
     */
    public void onResume() {
        startSpeedService();

    }

    /**
     * Stops the service only if the current mode is one that uses it.
     */
    public void onStop() {
        stopSpeedService();
    }

    /**
     * Mutates the container's existing layout params and sets them again so the new size is
     * applied; does nothing before initFunctionModule.
     */
    public void setLayoutFunctionParam(int width, int height) {
        if (functionContainer == null) return;
        functionContainer.getLayoutParams().height = height;
        functionContainer.getLayoutParams().width = width;
        functionContainer.setLayoutParams(functionContainer.getLayoutParams());
    }

    /**
     * Inflates the layout for a mode, stores its child views in the fields the update methods use,
     * and wires click handlers that open an activity with the lock-screen extras and then report a
     * click code to the callback. Returns null for an unknown mode or a null context.
     */
    public View getScreenLockFuntionView(int type) {
        if (context == null) return null;

        View view = null;

        switch (type) {
            case 2:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_screen_lock_function_network_speed_protect, null, false);
                networkSpeedNum = (TextView) view.findViewById(R.id.network_speed_num);
                networkSpeedUnit= (TextView) view.findViewById(R.id.network_speed_company);

                networkUploadSpeedNum = (TextView) view.findViewById(R.id.network_upload_speed_num);
                networkUploadSpeedUnit = (TextView) view.findViewById(R.id.network_upload_speed_company);

                networkName = (TextView) view.findViewById(R.id.network_name);

                stateIcon = (FontIconView) view.findViewById(R.id.icon_state);
                stateText = (TextView) view.findViewById(R.id.state_text);
                actionButton = (Button) view.findViewById(R.id.btn_action);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =  ActivityNavigator.getNetworkSpeedIntent(context, false);
                        // NEW_TASK lets startActivity work from a context that is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("enter_screen_lock", true);
                        intent.putExtra("smart_lock_funtion_type_name", "screen_lock_network_speed_protection_name");
                        context.startActivity(intent);
                        if (callback != null) callback.clickAtion(2);
                    }
                });

                // The protection setting picks the state text, button label and colours: a green
                // icon when enabled, a yellow icon and text when not.
                boolean enabled = SettingsPrefs.getInstance(context).isNetworkProtectEnabled(context);
                if (context != null && stateText != null && actionButton != null) {
                    if (enabled) {
                        stateText.setText(R.string.tools_bar_protecting);
                        actionButton.setText(R.string.screen_lock_network_speed_usage);
                        stateIcon.setTextColor(context.getResources().getColor(R.color.color_green));
                        stateText.setTextColor(context.getResources().getColor(R.color.color_screen_lcock_function_text_des));
                    } else {
                        stateText.setText(R.string.tools_bar_notprotected);
                        actionButton.setText(R.string.open_protect);
                        stateIcon.setTextColor(context.getResources().getColor(R.color.color_yellow));
                        stateText.setTextColor(context.getResources().getColor(R.color.color_yellow));
                    }
                }


                break;

            case 3:

                view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_screen_lock_function_cpu_and_network_speed, null, false);

                if (view == null) break;

                cpuProgressBar = (ProcessInfoCircleProgressBar) view.findViewById(R.id.cpu_progress_bar);
                cpuText = (TextView) view.findViewById(R.id.cpu_text);

                networkSpeedNum = (TextView) view.findViewById(R.id.network_speed_num);
                networkSpeedUnit = (TextView) view.findViewById(R.id.network_speed_company);

                networkUploadSpeedNum = (TextView) view.findViewById(R.id.network_upload_speed_num);
                networkUploadSpeedUnit = (TextView) view.findViewById(R.id.network_upload_speed_company);

                networkName = (TextView) view.findViewById(R.id.network_name);

                view.findViewById(R.id.layout_cpu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = ActivityNavigator.getProcessInfoIntent(context, false);
                        intent.putExtra("enter_screen_lock", true);
                        intent.putExtra("smart_lock_funtion_type_name", "screen_lock_function_cpu_and_network_speed_name");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Codes 31 and 32 tell the callback which half of the CPU and speed layout
                        // was tapped.
                        if (callback != null) callback.clickAtion(31);
                    }
                });
                view.findViewById(R.id.layout_network_speed).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =  ActivityNavigator.getNetworkSpeedIntent(context, false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("enter_screen_lock", true);
                        intent.putExtra("smart_lock_funtion_type_name", "screen_lock_function_cpu_and_network_speed_name");
                        context.startActivity(intent);
                        if (callback != null) callback.clickAtion(32);
                    }
                });

                // A new layout starts the display at 0, but lastCpuProgress is not reset, so the
                // first updateCpu animates from its earlier value.
                cpuProgressBar.setProgess(0);
                cpuText.setText(0 + "");
                cpuText.setTextColor(cpuProgressBar.getFontColor());
                break;
            case 5 :
                view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_screen_lock_function_wifi_signals, null, false);

                wifiView = (WifiView) view.findViewById(R.id.wifiView);
                wifiSignalsText = (TextView) view.findViewById(R.id.tv_wifi_signals);

                wifiView.setFillColor(context.getResources().getColor(R.color.screen_lock_wifi_signal));
                wifiView.setBackColor(context.getResources().getColor(R.color.screen_lock_wifi_signal_bg));
                wifiView.setNUMBER(4);
                // Starts at state 0 until updateWifiSignals sets the computed level.
                wifiView.setState(0);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = ActivityNavigator.getCheckAllIntent(context, 0, 3, false, null, false);
                        intent.putExtra("enter_screen_lock", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("smart_lock_funtion_type_name", "screen_lock_function_wifi_signals_name");
                        context.startActivity(intent);
                        if (callback != null) callback.clickAtion(5);
                    }
                });
                break;


        }

        return view;

    }

    /**
     * 根据需要 设置启动不同模块
     */
    private void startSpeedService() {
        // Sets the service's static refresh flags for the mode: Wi-Fi signals only in 5, speed
        // only in 2, CPU and speed in 3; any other mode returns before the service is touched.
        switch (screenLockFunction) {
            case 5:
                NetworkSpeedService.setIsRefreshCPU(false);
                NetworkSpeedService.setIsRefreshNetworkSpeed(false);
                NetworkSpeedService.setIsRefreshWifiSignals(true);
                break;
            case 2:
                NetworkSpeedService.setIsRefreshCPU(false);
                NetworkSpeedService.setIsRefreshNetworkSpeed(true);
                NetworkSpeedService.setIsRefreshWifiSignals(false);
                break;
            case 3:
                NetworkSpeedService.setIsRefreshCPU(true);
                NetworkSpeedService.setIsRefreshNetworkSpeed(true);
                NetworkSpeedService.setIsRefreshWifiSignals(false);
                break;
            default:
                return;
        }

        if (context != null){
            // Started only if not already running; a running service keeps going and picks up only
            // the new flags.
            if(!WhiteListUtils.isServiceRuning(context, "com.veltavo.wifikey.service.NetworkSpeedService")){
                // Kept so stopSpeedService can reuse the same intent.
                speedServiceIntent = new Intent(context, NetworkSpeedService.class);
                context.startService(speedServiceIntent);
            }
        }

    }

    /**
     * 根据 不同的模块来停止服务
     */
    private void stopSpeedService() {
        // Acts only when screenLockFunction is one of the service-backed modes; for other values
        // the service is left as is.
        switch (screenLockFunction) {
            case 5:
            case 2:
            case 3:
                if (context != null){
                    if(WhiteListUtils.isServiceRuning(context, "com.veltavo.wifikey.service.NetworkSpeedService")){
                        // Builds an intent when this instance never started the service itself,
                        // since stopService needs one naming the service class.
                        if (speedServiceIntent == null) speedServiceIntent = new Intent(context, NetworkSpeedService.class);
                        if (speedServiceIntent != null) context.stopService(speedServiceIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits the formatted size into number and unit: up to 900 the last character is taken as the
     * unit, above 900 the last two, and "/s" is appended. For example, a string such as "1.5KB"
     * becomes "1.5" and "KB/s". Zero or negative speeds show "0" and "B/s" without formatting.
     */
    private void setSpeedText(long speedVal, TextView numText, TextView unitText) {
        if(speedVal <= 0) {
            numText.setText("0");
            unitText.setText("B/s");
        } else if(speedVal <= 900) {
            String speedStr = FileSizeUtils.formatFileSize(context, speedVal, true, sizeUnitFormat);
            numText.setText(speedStr.substring(0, speedStr.length() - 1));
            unitText.setText(speedStr.substring(speedStr.length()-1, speedStr.length()) + "/s");
        } else {
            String speedStr = FileSizeUtils.formatFileSize(context, speedVal, true, sizeUnitFormat);
            numText.setText(speedStr.substring(0, speedStr.length() - 2));
            unitText.setText(speedStr.substring(speedStr.length()-2, speedStr.length()) + "/s");
        }
    }

    /**
     * 初始化 功能模块控件
     */
    public void initFunctionModule() {
        // rootView must be set first; otherwise the container stays null and the show, hide and
        // resize methods do nothing.
        if (rootView == null) return;
        functionContainer = (FrameLayout) rootView.findViewById(R.id.layout_function);
    }
}
