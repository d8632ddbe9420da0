/*
 * Abstract base giving list items a title and summary, both empty by default.
 */
package com.veltavo.wifikey.beans;

public abstract class BaseItem {
    public String title = "";
    public String summary = "";
}
