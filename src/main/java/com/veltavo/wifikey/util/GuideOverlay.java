package com.veltavo.wifikey.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.WifiListResultActivity;

/**
 * First-run guide laid over the whole Wi-Fi list screen. It shows as soon as it is made; a tap
 * closes it and tells the screen through onGuideDismiss.
 */
public final class GuideOverlay {
    private final WifiListResultActivity activity;
    private View overlayView;

    public GuideOverlay(WifiListResultActivity activity) {
        this.activity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        overlayView = LayoutInflater.from(activity).inflate(R.layout.layout_guide_overlay, content, false);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gone();
                GuideOverlay.this.activity.onGuideDismiss();
            }
        });
        content.addView(overlayView);
    }

    /**
     * Removes the overlay; later calls do nothing.
     */
    public void gone() {
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
    }
}
