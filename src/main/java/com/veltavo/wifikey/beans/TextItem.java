/*
 * Holder for a single text string.
 */
package com.veltavo.wifikey.beans;

public final class TextItem {
	public String text;
}
