package com.veltavo.wifikey.event.message;

/**
 * The app language was changed to the given language code.
 */
public class EventLanguageChange {
    public String language;

    public EventLanguageChange(String language) {
        this.language = language;
    }
}
