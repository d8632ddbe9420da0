/*
 * Event wrapping one public, mutable string set at construction.
 */
package com.veltavo.wifikey.event.message;

public final class TextEvent {
    public String text;
    public TextEvent(String text) {
        this.text = text;
    }
}
