/*
 * Empty default hooks that AdManager2 and FacebookAdListener call for load and refresh progress,
 * success, inflation, opening, clicks and failures, so subclasses override only what they need.
 */
package com.veltavo.wifikey.ads;

public class AdCallback {
    public void onAdmobLoaded () {}
    public void onAdmobOpened () {}
    public void onAdmobFailed (int errorCode) {}
    public void onFbLoaded () {}
    public void onFbInflate (int height) {}
    public void onFbFailed (int errorCode) {}
    public void onFbClicked () {}
    public void onRefreshFinish () {}
    public void onRefreshStart () {}
    public void onLoadStart () {}
}
