/*
 * Holder for a content string with an integer operation name and type; operationName can be set
 * but has no getter in this class.
 */
package com.veltavo.wifikey.beans;

public final class ContentItem {
    private String content;
    private int operationName;
    private int type;

    public final String getContent() {
        return this.content;
    }

    public final int getType() {
        return this.type;
    }

    public final void setContent(String str) {
        this.content = str;
    }

    public final void setOperationName(int i) {
        this.operationName = i;
    }

    public final void setType(int i) {
        this.type = i;
    }
}
