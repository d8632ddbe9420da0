/*
 * Slides the VPN hint out by starting the holder's hide animation, reaching the holder through the
 * listener that posted it. Nothing happens once the activity is finishing, so a closing screen is
 * left alone.
 */
package com.veltavo.wifikey.util;

final class VpnHintRunnable implements Runnable {
        final VpnHintAnimationListener listener;

        VpnHintRunnable(VpnHintAnimationListener vpnHintAnimationListener) {
            listener = vpnHintAnimationListener;
        }

        @Override
        public void run() {
            if (!listener.outer.activity.isFinishing()) {
                listener.outer.vpnHintView.clearAnimation();
                listener.outer.vpnHintView.startAnimation(listener.outer.vpnHintHideAnim);
            }
        }
    }
