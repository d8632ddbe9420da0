/*
 * Dialog that carries a DialogWindowHolder over itself and its window, for DialogBuilder to fill
 * through DialogParams.apply.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;

public final class ContentDialog extends BaseDialog {
    DialogWindowHolder controller;

    public ContentDialog(Context context, int themeId) {
        super(context, themeId);
        controller = new DialogWindowHolder(this,getWindow());
    }
}
