/*
 * Fluent builder that records content, texts, colors, images, click listeners and sizing in a
 * DialogParams keyed by view id. The setters only store values; no view is touched until create
 * hands the new ContentDialog's DialogWindowHolder to DialogParams.apply. Each create call builds
 * a fresh dialog from the same stored values, and show is create plus show.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.view.View;

import com.veltavo.wifikey.R;

public final class DialogBuilder {
    private final DialogParams params;

    public DialogBuilder(Context context) {
        this(context, R.style.dialog);
    }

    public DialogBuilder(Context context, int themeResId) {
        params = new DialogParams(context, themeResId);
    }

    public final ContentDialog create() {
        final ContentDialog dialog = new ContentDialog(params.context, params.themeResId);
        params.apply(dialog.controller);
        dialog.setCancelable(params.cancelable);
        // Outside taps cancel only when the dialog is cancelable, which DialogParams makes true by
        // default.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // Cancel and dismiss listeners are set even when null; the key listener is set only when
        // one is present.
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        if (params.onKeyListener != null) {
            dialog.setOnKeyListener(params.onKeyListener);
        }
        return dialog;
    }

    /**
     * Clears any custom view because DialogParams.apply prefers customView over layoutResId when
     * both are set.
     */
    public DialogBuilder setContentView(int layoutResId) {
        params.customView = null;
        params.layoutResId = layoutResId;
        return this;
    }

    /**
     * A later call with the same view id replaces the earlier text.
     */
    public DialogBuilder setText(int viewId, CharSequence text) {
        params.textMap.put(viewId, text);
        return this;
    }

    /**
     * The color is a color resource id, not an ARGB value; apply resolves it through
     * Resources.getColor.
     */
    public DialogBuilder setTextColor(int viewId, int color) {
        params.textColors.put(viewId, color);
        return this;
    }

    public DialogBuilder setOnclickListener(int id, View.OnClickListener listener) {
        params.clickListeners.put(id, listener);
        return this;
    }

    public DialogBuilder setImage(int id, int imageResId) {
        params.imageResIds.put(id, imageResId);
        return this;
    }

    /**
     * In pixels; it only narrows a width computed from margins (see DialogParams.apply).
     */
    public DialogBuilder setMaxWidth(int maxWidth) {
        params.maxWidth = maxWidth;
        return this;
    }

    public DialogBuilder setMarginLeftAndRight(int marginLeft, int marginRight) {
        params.marginLeft = marginLeft;
        params.marginRight = marginRight;
        return this;
    }

    public ContentDialog show() {
        ContentDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
