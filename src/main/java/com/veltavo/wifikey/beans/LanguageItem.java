/*
 * Pairs a language's display name with its short name. Both are fixed in the constructor, and
 * there are no setters.
 */
package com.veltavo.wifikey.beans;

public final class LanguageItem {
    private String languageName;
    private String shortName;

    public LanguageItem(String languageName, String shortName) {
        this.languageName = languageName;
        this.shortName = shortName;
    }

    public final String getLanguageName() {
        return languageName;
    }

    public final String getShortName() {
        return shortName;
    }
}
