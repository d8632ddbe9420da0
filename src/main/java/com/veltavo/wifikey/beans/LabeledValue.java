/*
 * Key and value string pair with a selected flag.
 */
package com.veltavo.wifikey.beans;

public final class LabeledValue {
	public String key;
	public String value;
	public boolean selected;
}
