/*
 * Activity base that reads the launching intent's start_from extra and the default display's pixel
 * size on create, and tracks in resumed whether the activity sits between onResume and onPause.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

/**
 * Base class for Activities with device screen size info
 */

public abstract class BaseScreenActivity extends BaseActivity {

    /**
     * Where this screen was started from, read from the "start_from" extra
     */
    public int startFrom = -1;

    protected boolean resumed = false;

    protected int screenWidth;

    protected int screenHeight;

    /**
     * Built with the no-argument constructor during field setup, so it posts to the looper of the
     * thread that constructs the activity.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When the intent lacks the extra, startFrom becomes 2, so the -1 initializer is only seen
        // before onCreate runs.
        startFrom = intent.getIntExtra("start_from", 2);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

}
