/*
 * Carries one app chosen for blocking: its package and its traffic delta divided by eight.
 */
package com.veltavo.wifikey.ads;

/**
 *封装 阻止应用的名字和流量
 */
final class BlockedApp {
    public String packageName;
    public long maxDownloadSpeed;
}
