/*
 * Holds one app's traffic entry and sorts entries by type, highest first, then by name. The
 * setters turn negative data use into zero and a null name into an empty string, so compareTo can
 * call name.compareTo without a null check.
 */
package com.veltavo.wifikey.beans;

public final class AppTraffic implements Comparable {
    private long dataUse = 0;
    private String name = "";
    private String packageName;
    private int type = -1;

    /**
     * Example: types 3 and 1 give -1 for the type-3 entry, so it sorts first. Equal types fall
     * back to alphabetical name order. The argument is cast without a check, so any non-AppTraffic
     * argument throws ClassCastException.
     */
    public final int compareTo(Object obj) {
        if (type > ((AppTraffic) obj).type) {
            return -1;
        }
        return type < ((AppTraffic) obj).type ? 1 : name.compareTo(((AppTraffic) obj).name);
    }

    public final String getPackagsname() {
        return packageName;
    }

    public final int getType() {
        return type;
    }

    public final void setDataUse(long dataUse) {
        if (dataUse < 0) {
            this.dataUse = 0;
        } else {
            this.dataUse = dataUse;
        }
    }

    public final void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public final void setPackagsname(String packageName) {
        this.packageName = packageName;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
