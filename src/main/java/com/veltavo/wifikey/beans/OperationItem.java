/*
 * One menu entry: an icon string resource id, a name string resource id, and an operation type
 * that OperationMenu sets to the operation's index.
 */
package com.veltavo.wifikey.beans;

public final class OperationItem {
    private int icon;
    private int operationName;
    private int type;

    public final int getIcon() {
        return this.icon;
    }

    public final int getOperationName() {
        return this.operationName;
    }

    public final int getType() {
        return this.type;
    }

    public final void setIcon(int i) {
        this.icon = i;
    }

    public final void setOperationName(int i) {
        this.operationName = i;
    }

    public final void setType(int i) {
        this.type = i;
    }
}
