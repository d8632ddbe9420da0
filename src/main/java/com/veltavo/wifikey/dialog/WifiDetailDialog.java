/*
 * Abstract dialog that shows one WiFi network and passes the user's choice to a subclass through
 * onclick. onCreate binds the layout and schedules the soft keyboard. From the WifiInfo2 given to
 * the constructor it then picks the open, saved or password-entry layout, builds the state and
 * signal texts, and enables Connect based on password length. onClick maps discard, revise
 * password and connect to action codes 1, 2 and 3, while give up only dismisses. Views are found
 * in onCreate, so onClick works only after the dialog has been shown.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.view.WifiIconView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class WifiDetailDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Package-visible, like passwordEdit; the password watcher switches its enabled state and
     * background.
     */
    Button connectButton;
    private Button giveUpButton;
    private TextView capabilitiesView;
    private TextView frequencyView;
    private TextView levelView;
    private TextView networkSpeedView;
    EditText passwordEdit;
    private LinearLayout passwordLayout;
    private TextView titleView;
    private CheckBox showPasswordCheckBox;
    private CheckBox sharePasswordCheckBox;
    private WifiIconView wifiIconView;
    private WifiInfo2 wifiInfo;
    private Context context;
    /**
     * Set from wifiInfo in onCreate; this is the reference every onclick call receives.
     */
    private WifiInfo2 displayedWifiInfo;
    private View discardView;
    private View revisePasswordView;
    private TextView wifiStateView;

    public WifiDetailDialog(Context context, WifiInfo2 wifiInfo) {
        super(context, R.style.CustomProgressDialog);
        this.wifiInfo = wifiInfo;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Discard and revise pass a null password, and only connect sends the typed text.
        switch (v.getId()) {
            case R.id.discard:
                onclick(displayedWifiInfo, null, 1, sharePasswordCheckBox.isChecked());
                dismiss();
                break;
            case R.id.revise_password:
                onclick(displayedWifiInfo, null, 2, sharePasswordCheckBox.isChecked());
                dismiss();
                break;
            case R.id.giveup:
                dismiss();
                break;
            case R.id.connect:
                // Dismiss comes first, but the password is still read from the EditText
                // afterwards. Appending it to an empty string turns the Editable into a String,
                // which is empty if nothing was typed.
                dismiss();
                String password = "";
                password += passwordEdit.getText();
                onclick(displayedWifiInfo, password, 3, sharePasswordCheckBox.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_detail);

        displayedWifiInfo = wifiInfo;
        String showingWifiState = "";

        // Dialog's ui initialization
        showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password);
        sharePasswordCheckBox = (CheckBox) findViewById(R.id.share_password);
        passwordEdit = (EditText) findViewById(R.id.password_edittext);
        passwordLayout = (LinearLayout) findViewById(R.id.password_linearLayout);
        titleView = (TextView) findViewById(R.id.title_textview);
        wifiStateView = (TextView) findViewById(R.id.wifi_state);
        capabilitiesView = (TextView) findViewById(R.id.capabilities);
        levelView = (TextView) findViewById(R.id.level);
        frequencyView = (TextView) findViewById(R.id.frequency);
        networkSpeedView = (TextView) findViewById(R.id.network_speed);
        discardView = findViewById(R.id.discard);
        revisePasswordView = findViewById(R.id.revise_password);
        giveUpButton = (Button) findViewById(R.id.giveup);
        connectButton = (Button) findViewById(R.id.connect);
        wifiIconView = (WifiIconView) findViewById(R.id.wifi_icon_view);

        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
        // The keyboard is requested 998 ms later from the Timer's thread. The task cancels its own
        // Timer, so it runs once.
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                keyboardTimer.cancel();
                InputMethodManager inputManager = (InputMethodManager) passwordEdit.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordEdit, 0);
            }
        }, 998L);

        // With no network info the dialog dismisses itself, but the click listeners at the end are
        // still attached.
        if (wifiInfo == null) {
            dismiss();
        } else { // start wifi info initialization
            // set icon view
            wifiIconView.setWidth(40);
            wifiIconView.setLevel(DisplayUtils.levelPercentAndSingleImprove(wifiInfo.getLevel()));
            wifiIconView.setStyle(wifiInfo.getType());

            // wifi state
            if (wifiInfo.getEncryptionMode() == 1) { // invisible password layout while OPEN
                passwordLayout.setVisibility(View.GONE);
                discardView.setVisibility(View.GONE);
                revisePasswordView.setVisibility(View.GONE);
            } else if (wifiInfo.isSavePassword()) {
                showingWifiState = context.getResources().getString(R.string.wifi_state_save) + ",";
                discardView.setVisibility(View.VISIBLE);
                revisePasswordView.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
            } else {
                // For an unsaved secured network, Connect starts disabled and grey until the
                // watcher below sees at least 8 characters.
                connectButton.setEnabled(false);
                connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
                discardView.setVisibility(View.GONE);
                revisePasswordView.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
            }

            // Set here so the open-network case below can replace it with the still-connect label.
            connectButton.setText(R.string.connect);
            titleView.setText(wifiInfo.getSsid()); // SSID

            // capabilities
            switch (wifiInfo.getEncryptionMode()) {
                // Other modes add nothing, leaving only the saved prefix or an empty string.
                default:
                    break;
                // An open network got no saved prefix above, so its text is only the danger
                // warning, drawn in red, with the yellow background replacing the button's.
                case 1: // Open mode and NO_PASSWORD
                    showingWifiState += connectButton.getResources().getString(R.string.dangerous_connection);
                    capabilitiesView.setTextColor(getContext().getResources().getColor(R.color.wifi_text_red_color));
                    connectButton.setBackgroundResource(R.drawable.selector_btn_yellow);
                    connectButton.setText(R.string.still_connect);
                    break;
                case 2: // Wep connection mode
                    showingWifiState += connectButton.getResources().getString(R.string.capabilities_wep);
                    break;
                case 3: // Wpa connection mode
                    showingWifiState += connectButton.getResources().getString(R.string.capabilities_wpa);
                    break;
            }
            // For example, a saved WPA network shows the saved label, a comma, then the WPA label.
            capabilitiesView.setText(showingWifiState);

            // level info
            String title = connectButton.getResources().getString(R.string.wifi_level);
            // The wifi_level format takes two arguments: the formatted level text and the
            // network's frequency.
            String level = CommonUtils.formatLelel(context,wifiInfo.getLevel());
            String level_accurate = String.format(title, level, wifiInfo.getFrequency());
            levelView.setText(level_accurate);

            // frequency info
            if (wifiInfo.getConnectTimes() > 100) { // frequently used hotspot
                // More than 100 connections counts as frequently used and 0 as never connected;
                // any other count, such as 50 or a negative value, hides this line.
                frequencyView.setText(R.string.used_hotspot);
                frequencyView.setVisibility(View.VISIBLE);
            } else if (wifiInfo.getConnectTimes() == 0) { // Never connect
                frequencyView.setText(R.string.never_connect);
                frequencyView.setVisibility(View.VISIBLE);
            } else {
                frequencyView.setVisibility(View.GONE);
            }

            // network speed view, not shown
            networkSpeedView.setVisibility(View.GONE);


            // toggle password visibility
            showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton checkBox, boolean isShowPwd) {
                    // Changing the transformation method can move the cursor, so the selection is
                    // put back at the end of the current text.
                    String pass = "";
                    pass += passwordEdit.getText();
                    if (isShowPwd) {
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    passwordEdit.setSelection(pass.length());
                }
            });

            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public final void afterTextChanged(Editable s) {
                    // Fewer than 8 characters keep Connect disabled and grey, so 7 disables it and
                    // 8 enables it. The watcher is attached in every mode, but only the unsaved
                    // case shows the field.
                    if (passwordEdit.getText().length() < 8) {
                        connectButton.setEnabled(false);
                        connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
                    } else {
                        connectButton.setEnabled(true);
                        connectButton.setBackgroundResource(R.drawable.shape_btn_main_bg);
                    }
                }

                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // On API 23 and above, discard and revise are hidden even for saved networks,
            // overriding the branch above, so only give up and Connect remain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                discardView.setVisibility(View.GONE);
                revisePasswordView.setVisibility(View.GONE);
            }
        }

        discardView.setOnClickListener(this);
        revisePasswordView.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
    }

    /**
     * Receives the shown network, the typed password for code 3 or null for codes 1 and 2, the
     * action code, and the share checkbox state.
     */
    public abstract void onclick(WifiInfo2 wifiInfo, String pwd, int type, boolean saveConfiguration);
}
