/*
 * Receives splash outcomes from the controllers: an ad click, the end of ad display, and the jump
 * to the main screen.
 */
package com.veltavo.wifikey.splash;

public interface SplashCallback {

    void adsClick();
    void onAdShowEnd();
    void toMian();

}
