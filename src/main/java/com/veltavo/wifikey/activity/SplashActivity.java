/*
 * Shows the first splash screen and keeps the app behind an accept panel until the terms and
 * privacy policy are accepted. onCreate sizes the top and bottom images to the screen width, then
 * inflates one of two ViewStub panels based on the stored acceptance flag. onNewIntent repeats
 * that choice and toggles any panels already inflated. With the terms accepted, onResume schedules
 * jumpRunnable for one second later and onPause removes it, so the jump happens only while the
 * screen stays in front.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventToosBarIsShow;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.view.FontIconView;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    View appNameLayout;

    View bottomView;
    Handler handler;
    Runnable jumpRunnable;

    private View firstBottomView;
    private FontIconView checkboxIcon;
    private Button acceptButton;

    /**
     * Shared by onCreate, onNewIntent, onResume and the accept handler. It decides which panel
     * shows and whether the delayed jump is scheduled.
     */
    boolean termsAccepted = false;
    /**
     * Starts true, so the first tap on the checkbox unchecks it.
     */
    private boolean checkboxChecked = true;

    /**
     * Reopens the latest active intent from BaseActivity if one exists, otherwise the main screen
     * with -1. Both carry is_from_splash set to true. setFlags replaces any flags the stored
     * intent had with FLAG_ACTIVITY_CLEAR_TOP.
     */
    final void startNextActivity() {
        Intent prevIntent = BaseActivity.getLatestActiveIntent();
        if (prevIntent != null) {
            prevIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            prevIntent.putExtra("is_from_splash", true);
            startActivity(prevIntent);
        } else {
            Intent intent = ActivityNavigator.getMainIntent(SplashActivity.this,
                    -1, false);
            intent.putExtra("is_from_splash", true);
            startActivity(intent);
        }
        finish();
    }

    private void initSplashBottom() {
        ViewStub vstub = (ViewStub) findViewById(R.id.vstub_splash_bottom);

        // A ViewStub can be inflated only once; a second inflate throws IllegalStateException.
        // That is why onNewIntent checks bottomView for null before calling this again.
        bottomView = vstub.inflate();
        // The handler and runnable exist only after this panel is inflated, which is why onPause
        // checks handler for null.
        handler = new Handler();
        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                startNextActivity();
            }
        };
    }

    private void initFirstBottom() {
        ViewStub vstub = (ViewStub) findViewById(R.id.vstub_splash_bottom_first);
        // Inflated at most once, for the same ViewStub reason; onNewIntent only toggles its
        // visibility afterwards.
        firstBottomView = vstub.inflate();

        checkboxIcon = (FontIconView) findViewById(R.id.font_icon_checkbox);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        checkboxIcon.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        TextView checkboxText = (TextView) findViewById(R.id.tv_checkbox_txt) ;
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
        // turned back on afterwards.
        checkboxText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        checkboxText.getPaint().setAntiAlias(true);
        checkboxText.setOnClickListener(SplashActivity.this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the terms screen with back closes all activities, so the app cannot be reached
        // without accepting.
        finishAll();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.font_icon_checkbox:
                // Unchecking clears the hook glyph, swaps the box background and disables accept.
                // Checking restores all three.
                if (checkboxChecked) {
                    checkboxChecked = false;
                    checkboxIcon.setText("");
                    checkboxIcon.setBackgroundResource(R.drawable.shape_splash_uncheck_box);
                    acceptButton.setEnabled(false);
                } else {
                    checkboxChecked = true;
                    checkboxIcon.setText(R.string.icon_hook);
                    checkboxIcon.setBackgroundResource(R.color.color_splash);
                    acceptButton.setEnabled(true);
                }
                break;
            case R.id.tv_checkbox_txt:
                ActivityNavigator.goOpenUrl(this, "http://www.wifiapp.example/bluewifi/privacypolicy.html",
                        getString(R.string.about_terms_privacy));
                break;
            case R.id.btn_accept:
                // The acceptance is saved before startNextActivity, so later screens that read the
                // flag see it as accepted.
                termsAccepted = true;
                SettingsPrefs.getInstance(this).setTermsPrivacyAccepted(true);
                startNextActivity();
                EventBus.getDefault().post(new EventToosBarIsShow(0, true));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this, true);
        setContentView(R.layout.activity_splash);

        appNameLayout = findViewById(R.id.ll_appname);

        int width = getResources().getDisplayMetrics().widthPixels;

        // scale top image size, base light image size: width 1080, height 1128.
        ImageView topImage = (ImageView) findViewById(R.id.iv_splash_top);
        // The 1080 by 1128 ratio is kept with integer math, multiplying before dividing. For
        // example, a width of 720 gives 720 * 1128 / 1080 = 752.
        int topImageHeight = width * 1128 / 1080;
        topImage.getLayoutParams().height = topImageHeight;
        // The params are set again so the view requests a layout with the new height.
        topImage.setLayoutParams(topImage.getLayoutParams());

        // scale bottom image size to the screen width.
        ImageView bottomImage = (ImageView) findViewById(R.id.iv_splash_bottom);
        // Uses a 108 by 72 ratio: a width of 1080 gives 720, and a width of 720 gives 480.
        int bottomImageHeight = width * 72 / 108;
        bottomImage.getLayoutParams().height = bottomImageHeight;
        bottomImage.setLayoutParams(bottomImage.getLayoutParams());



        termsAccepted = SettingsPrefs.getInstance(this).isTermsPrivacyAccepted();
        if (termsAccepted) {
            appNameLayout.setVisibility(View.GONE);
            initSplashBottom();
        } else {
            appNameLayout.setVisibility(View.VISIBLE);
            initFirstBottom();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the flag again because it may have changed since onCreate, then shows one panel
        // and hides the other.
        termsAccepted = SettingsPrefs.getInstance(this).isTermsPrivacyAccepted();
        if (termsAccepted) {
            appNameLayout.setVisibility(View.GONE);
            if (firstBottomView != null) {
                firstBottomView.setVisibility(View.GONE);
            }

            if (bottomView ==  null) {
                initSplashBottom();
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }

        } else {
            appNameLayout.setVisibility(View.VISIBLE);
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
            if (firstBottomView ==  null) {
                initFirstBottom();
            } else {
                firstBottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // handler is null when only the accept panel was ever inflated.
        if (handler != null) {
        handler.removeCallbacks(jumpRunnable);
    }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the jump 1000 ms after every resume. onPause cancels it, so it fires only
        // after a full second in front.
        if (termsAccepted) {
            handler.postDelayed(jumpRunnable, 1000);
        }
    }

}
