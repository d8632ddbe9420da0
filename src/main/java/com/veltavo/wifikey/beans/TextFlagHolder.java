/*
 * Mutable pair of an enabled flag, false by default, and text, empty by default.
 */
package com.veltavo.wifikey.beans;

public final class TextFlagHolder {
    public boolean enabled = false;
    public String text = "";
}
