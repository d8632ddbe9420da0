package com.veltavo.wifikey.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.adapter.BatterySaverAdapter;
import com.veltavo.wifikey.beans.AppProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen overlay of the strong boost. It covers the screen while the apps are
 * force-stopped one after the other: each app's system App info page is opened,
 * PowerAccessibilityService presses Force stop there and reports back through onAppStopped. The
 * window shows the app being stopped and the apps still waiting, and opens the result page after
 * the last one.
 */
public final class BoostWindow {

    /**
     * The window whose boost is under way, read by PowerAccessibilityService; null when none runs.
     */
    public static BoostWindow running;

    /**
     * An app whose page gets no answer within 5 s is skipped and not counted as stopped.
     */
    private static final long STEP_TIMEOUT = 5000;

    private final Context context;
    private final List<AppProcess> apps;
    /** Index in apps of the app being stopped. */
    private int position;
    /** Stopped apps so far, with the memory (AppProcess.startTime) and CPU share they held. */
    private int stoppedCount;
    private double memTotal;
    private int cpuTotal;
    /** Whether the result page opens when the last app is done. */
    private final boolean showResult;
    /** 1 = CPU boost. A boost of any type opens the one boost result page, start_from 10. */
    private int type;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private View rootView;
    private ImageView iconView;
    private TextView progressText;
    private final List<AppProcess> waitingApps = new ArrayList<>();
    private BatterySaverAdapter adapter;

    private final Runnable stepTimeout = new Runnable() {
        @Override
        public void run() {
            onAppStopped(false);
        }
    };

    /**
     * position, stoppedCount, memTotal and cpuTotal are the state the boost starts from: 0, 0,
     * 0.0 and 0 for a new one.
     */
    public BoostWindow(Context context, List<AppProcess> apps, int position, int stoppedCount, double memTotal,
            boolean showResult, int cpuTotal) {
        this.context = context;
        this.apps = apps;
        this.position = position;
        this.stoppedCount = stoppedCount;
        this.memTotal = memTotal;
        this.showResult = showResult;
        this.cpuTotal = cpuTotal;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void init() {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_boost_window, null);
        iconView = (ImageView) rootView.findViewById(R.id.boost_icon);
        progressText = (TextView) rootView.findViewById(R.id.boost_progress);
        adapter = new BatterySaverAdapter(context, waitingApps);
        ((GridView) rootView.findViewById(R.id.boost_grid)).setAdapter(adapter);
    }

    /**
     * Shows the window and starts with the first app. Throws SecurityException when the system
     * refuses the overlay (no "draw over other apps" permission), so the caller can fall back.
     */
    public void doBoost() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(rootView, params);
        } catch (WindowManager.BadTokenException e) {
            throw new SecurityException(e.getMessage());
        }
        running = this;
        stopNext();
    }

    /**
     * The app being stopped, or null once all are done.
     */
    public AppProcess getCurrentApp() {
        return running == this && position < apps.size() ? apps.get(position) : null;
    }

    /**
     * Called when the current app's page is done with: stopped tells whether Force stop went
     * through. Moves on to the next app.
     */
    public void onAppStopped(boolean stopped) {
        handler.removeCallbacks(stepTimeout);
        if (running != this || position >= apps.size()) {
            return;
        }
        if (stopped) {
            AppProcess app = apps.get(position);
            stoppedCount++;
            memTotal += app.startTime;
            cpuTotal += (int) app.cpuUsage;
        }
        position++;
        stopNext();
    }

    private void stopNext() {
        if (position >= apps.size()) {
            finishBoost();
            return;
        }
        AppProcess app = apps.get(position);
        iconView.setImageDrawable(app.icon);
        progressText.setText((position + 1) + "/" + apps.size());
        waitingApps.clear();
        waitingApps.addAll(apps.subList(position + 1, apps.size()));
        adapter.notifyDataSetChanged();
        handler.postDelayed(stepTimeout, STEP_TIMEOUT);
        ApplicationEx.showInstalledAppDetails(context, app.pName, 1);
    }

    private void finishBoost() {
        running = null;
        try {
            windowManager.removeView(rootView);
        } catch (Exception ignored) {
        }
        // Like the normal boost, the result page replaces the boost screen.
        if (showResult) {
            ActivityNavigator.toSaveResult(context, 10, stoppedCount, cpuTotal, (long) memTotal);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
