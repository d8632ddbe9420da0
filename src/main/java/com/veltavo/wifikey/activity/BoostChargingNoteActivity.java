/*
 * Shows a dialog-styled prompt to turn on quick charging, and on creation records that the note
 * was shown and when. OK stores quick charge as on, launches QuickChargingActivity with the extra
 * "from" set to 2, and closes the prompt. Cancel only closes it. Each resume logs a Flurry event.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.flurry.android.FlurryAgent;

public class BoostChargingNoteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsPrefs.getInstance(this).setChargingNoteShowed(true);
        SettingsPrefs.getInstance(BoostChargingNoteActivity.this).setChargingNoteTime(System.currentTimeMillis());

        // Touches outside the window pass through to windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // The activity is also told about touches that fall outside its window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Set before setContentView, so the layout is inflated with the dialog style.
        setTheme(R.style.ActivityDialog);

        setContentView(R.layout.activity_quickcharge_note_dialog);

        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before the launch, so the setting stays on even if the start fails and the
                // exception is caught.
                SettingsPrefs.getInstance(BoostChargingNoteActivity.this).setQuickChargeOn(true);
                try {
                    Intent intent = new Intent();
                    // NEW_TASK is set because the intent targets the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", 2);
                    intent.setClass(getApplicationContext(), QuickChargingActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        FlurryAgent.logEvent("快充-弹出开启对话框");
    }
}
