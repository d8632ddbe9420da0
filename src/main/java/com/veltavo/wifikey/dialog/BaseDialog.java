package com.veltavo.wifikey.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's dialogs: a plain Dialog built with the given theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
