/*
 * Mutable record of a byte total and a count for one package and uid.
 */
package com.veltavo.wifikey.beans;

public final class NetStatBean {
    public long bytes;
    public int count;
    public String packageName;
    public int uid;
}
