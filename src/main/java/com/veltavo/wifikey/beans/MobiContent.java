/*
 * Serializable record of one content document: id, title, description, links, thumbnails, author,
 * publish time and a promoted flag.
 */
package com.veltavo.wifikey.beans;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MobiContent implements Serializable {
    private String id;
    private String title;
    private String description;
    private String publishedTime;
    private String clickUrl;
    private String visibleUrl;
    private boolean promoted;
    private List<String> thumbnails;
    private String author;
    private long publishedTimeMillionSec = 0;

    /**
     * The instance initializer in this anonymous subclass fixes the zone to GMT, so "yyyy-MM-dd
     * HH:mm" text is read independent of the device zone.
     */
    private final static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.ENGLISH) {
        {
            setTimeZone(TimeZone.getTimeZone("GMT"));
        }
    };
}
