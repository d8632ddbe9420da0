/*
 * Serializable response holding a session id and a list of MobiContent documents.
 */
package com.veltavo.wifikey.beans;

import java.io.Serializable;
import java.util.List;

public class MobiContentsResponse implements Serializable {
    private String sessionId;
    private List<MobiContent> documents;
}
