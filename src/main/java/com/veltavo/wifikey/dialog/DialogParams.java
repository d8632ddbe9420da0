/*
 * Holds every option a DialogBuilder collects and applies them all to a new dialog in one pass.
 * apply picks the content view, stores its ViewFinder in the DialogWindowHolder, pushes each
 * per-view setting to its view id, then sets the window's gravity, animation and size. The
 * per-view options are SparseArrays keyed by view id, so each id keeps at most one value of each
 * kind.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class DialogParams {
    public Context context;
    public View customView;
    public int layoutResId;
    public DialogInterface.OnKeyListener onKeyListener;
    public int themeResId;
    public boolean cancelable = true;
    /**
     * Width and height default to WRAP_CONTENT, and a maxWidth of 0 means no cap.
     */
    public int marginLeft, marginRight, width = WindowManager.LayoutParams.WRAP_CONTENT, height = WindowManager.LayoutParams.WRAP_CONTENT, maxWidth = 0;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;

    private int gravity = Gravity.CENTER;
    /**
     * 0 keeps the theme's window animation.
     */
    public int windowAnimations = 0;

    public DialogParams(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public SparseArray<CharSequence> textMap = new SparseArray<>();
    public SparseArray<Integer> textResIds = new SparseArray<>();
    public SparseArray<Integer> textSizes = new SparseArray<>();
    public SparseArray<Integer> textColors = new SparseArray<>();
    public SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
    public SparseArray<Integer> imageResIds = new SparseArray<>();

    public final void apply(DialogWindowHolder dialogWindowHolder) {
        ViewFinder viewFinder = null;

        // A customView, when present, replaces a layout-based finder; with neither set, apply
        // throws before touching the dialog.
        if (layoutResId != 0) viewFinder = new ViewFinder(context, layoutResId);
        if (customView != null) {
            viewFinder = new ViewFinder();
            viewFinder.setContentView(customView);
        }
        if (viewFinder == null) {
            throw new IllegalArgumentException("not setContentView()");
        }
        dialogWindowHolder.getDialog().setContentView(viewFinder.getContentView());
        dialogWindowHolder.setViewHelper(viewFinder);

        for (int i = 0, n = textMap.size(); i < n; i++) {
            viewFinder.setText(textMap.keyAt(i), textMap.valueAt(i));
        }

        // Runs after the CharSequence texts, so for a view id present in both arrays the resource
        // text wins.
        for (int i = 0, n = textResIds.size(); i < n; i++) {
            viewFinder.setText(textResIds.keyAt(i), textResIds.valueAt(i).intValue());
        }

        for (int i = 0, n = textSizes.size(); i < n; i++) {
            viewFinder.setTextSize(textSizes.keyAt(i), textSizes.valueAt(i).intValue());
        }

        for (int i = 0, n = textColors.size(); i < n; i++) {
            // The stored values are color resource ids and are resolved here.
            viewFinder.setTextColor(textColors.keyAt(i), context.getResources().getColor(textColors.valueAt(i).intValue()));
        }

        for (int i = 0, n = imageResIds.size(); i < n; i++) {
            viewFinder.setImage(imageResIds.keyAt(i), imageResIds.valueAt(i).intValue());
        }

        for (int i = 0, n = clickListeners.size(); i < n; i++) {
            viewFinder.setOnClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i));
        }

        Window window = dialogWindowHolder.getWindow();
        window.setGravity(gravity);
        if (windowAnimations != 0) {
            window.setWindowAnimations(windowAnimations);
        }

        // Any nonzero margin sets the width to the screen width minus both margins; for example,
        // 1080 px minus 40 and 40 gives 1000.
        if (marginLeft != 0 || marginRight != 0) {
            width = context.getResources().getDisplayMetrics().widthPixels - marginLeft - marginRight;
        }

        // maxWidth only narrows: with the 1000 above and a maxWidth of 900 the width becomes 900.
        // Without margins the width is still WRAP_CONTENT (-2), which is smaller than any positive
        // cap, so maxWidth alone changes nothing.
        if (maxWidth != 0) {
            width = maxWidth > width ? width : maxWidth;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }
}
