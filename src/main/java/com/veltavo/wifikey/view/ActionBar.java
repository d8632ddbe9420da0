/*
 * A title bar view that inflates one of two layouts, the full-line variant or the normal one,
 * chosen by an XML flag. It then reads the title text, the title and back-icon colors and the
 * back-icon glyphs from the attribute set. The back glyph it shows depends on whether the current
 * language lays out right to left. Callers attach a back click listener, and change or single-line
 * the title afterwards, through setters that act on the views found during inflation.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;
import com.veltavo.wifikey.util.LanguageManager;

public class ActionBar extends RelativeLayout {

    FontIconView returnIcon;
    TextView titleView;
    String backIcon, backIconReverse;

    public ActionBar(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Inflation and the child lookups happen only when an attribute set is supplied, so the
        // context-only constructor leaves the icon and title fields unset.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ActionBar, 0, 0);
            try {
                if (a.getBoolean(R.styleable.ActionBar_abFullLine, false)) {
                    LayoutInflater.from(context).inflate(R.layout.layout_action_bar_full_line, this);
                } else {
                    LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);
                }
                returnIcon = (FontIconView) findViewById(R.id.imgReturn);
                titleView = (TextView) findViewById(R.id.txtTitle);
                String title = a.getString(R.styleable.ActionBar_abTitle);
                titleView.setText(title);
                int textColor = a.getColor(R.styleable.ActionBar_abTitleColor, getResources().getColor(R.color.whitesmoke));
                titleView.setTextColor(textColor);
                int iconColor = a.getColor(R.styleable.ActionBar_abBackIconColor, getResources().getColor(R.color.whitesmoke));
                returnIcon.setTextColor(iconColor);
                backIcon = a.getString(R.styleable.ActionBar_abBackIcon);
                backIconReverse = a.getString(R.styleable.ActionBar_abBackIconReverse);

                // Fall back to the default back icons when none are given
                if (backIcon != null && backIconReverse == null)
                    backIconReverse = backIcon;
                else if (backIcon == null) {
                    // Reached only when no back icon is given, so a reverse icon supplied on its
                    // own is replaced by the defaults. With only a back icon such as "x", the
                    // branch above copies it, and both directions show "x".
                    backIcon = getResources().getString(R.string.icon_back);
                    backIconReverse = getResources().getString(R.string.icon_back_reverse);
                }

                // Right-to-left layouts get the reverse glyph and all others get the normal one.
                if (LanguageManager.isLayoutReverse(context)) {
                    returnIcon.setText(backIconReverse);
                } else {
                    returnIcon.setText(backIcon);
                }
            } finally {
                // Recycled in finally so the typed array is released even if a lookup or cast
                // above throws.
                a.recycle();
            }
        }
    }

    public void setOnBackClickListener(OnClickListener l) {
        returnIcon.setOnClickListener(l);
    }

    public void setTitle(int id) {
        titleView.setText(id);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setTitleSingleLine() {
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
