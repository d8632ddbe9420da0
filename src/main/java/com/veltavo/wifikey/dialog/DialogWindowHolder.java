/*
 * Pairs a ContentDialog with its Window, both fixed at construction, and can also hold a
 * ViewFinder that stays null until setViewHelper is called.
 */
package com.veltavo.wifikey.dialog;

import android.view.Window;

/**
 * 一个简单的对象包装object
 */
final class DialogWindowHolder {
    private ContentDialog dialog;
    private Window window;
    private ViewFinder viewHelper;
    public DialogWindowHolder(ContentDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public final ContentDialog getDialog() {
        return dialog;
    }

    public final Window getWindow() {
        return window;
    }

    public final void setViewHelper(ViewFinder viewHelper) {
        this.viewHelper = viewHelper;
    }
}
