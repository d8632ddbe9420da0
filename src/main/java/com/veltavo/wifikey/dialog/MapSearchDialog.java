/*
 * A non-cancelable searching dialog that animates a RadarView. The radar radius is measured once
 * after the first layout and kept in radius, so later show calls restart the radar at once.
 * dismiss stops the radar each time.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.view.RadarView;

public final class MapSearchDialog extends BaseDialog
{
    /**
     * Zero until the first layout has measured the search view.
     */
    int radius = 0;
    Context context;
    RadarView radarView;
    View searchView;

    public MapSearchDialog(Context context)
    {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setCancelable(false);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        if (radarView != null)
        {
            radarView.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_map_searching);
        searchView = findViewById(R.id.map_search);
        radarView = (RadarView) findViewById(R.id.radarview);
        final ViewTreeObserver vto = searchView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself at once, so the radius is computed only on the first
                // layout pass.
                searchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = searchView.getHeight();
                // Height less 32 dp; for example, a 400 px view at density 2 gives a radius of
                // 336.
                radius = h - CommonUtils.dpToPx(context, 32);
                radarView.start(radius, radius);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and home keys dismiss the dialog, since setCancelable(false) turns off the default
        // cancel on back.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show()
    {
        super.show();
        // On the first show, radius is still 0, and the layout listener starts the radar instead.
        if (radius != 0)
        {
            radarView.start(radius, radius);
        }
    }
}
