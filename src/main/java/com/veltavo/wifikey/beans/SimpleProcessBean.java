/*
 * Lighter process entry with a name, app name, CPU percent, memory, pid set, check flag and type.
 * It does not override equals or hashCode, so beans are equal only when they are the same object.
 */
package com.veltavo.wifikey.beans;

import java.util.HashSet;
import java.util.Set;

public final class SimpleProcessBean implements Comparable<SimpleProcessBean> {
    private String appName;
    private boolean check = false;
    private long memorySize;
    private int percentCPU;
    private Set<Integer> pid = new HashSet<>();
    private String pName;
    private int type = 0;

    /**
     * Four tiers apply in order, and each decides only when the two beans differ: positive type
     * before zero or negative, checked before unchecked, higher CPU, then larger memory. Example:
     * type 1 unchecked sorts ahead of type 0 checked, because type is tested first.
     */
    public final int compareTo(SimpleProcessBean simpleProcessBean) {
        if (type > 0 && simpleProcessBean.type <= 0) {
            return -1;
        }
        if (type <= 0 && simpleProcessBean.type > 0) {
            return 1;
        }
        if (check && !simpleProcessBean.check) {
            return -1;
        }
        if (!check && simpleProcessBean.check) {
            return 1;
        }
        if (percentCPU > simpleProcessBean.percentCPU) {
            return -1;
        }
        if (percentCPU < simpleProcessBean.percentCPU) {
            return 1;
        }
        // Returns 0 only when type sign, check, CPU and memory all tie.
        return memorySize > simpleProcessBean.memorySize ? -1 : memorySize >= simpleProcessBean.memorySize ? 0 : 1;
    }

    public final String getAppName() {
        return appName;
    }

    public final long getMemorySize() {
        return memorySize;
    }

    public final int getPecentCPU() {
        return percentCPU;
    }

    public final Set<Integer> getPid() {
        return pid;
    }

    public final int getType() {
        return type;
    }

    public final String getpName() {
        return pName;
    }

    public final boolean isCheck() {
        return check;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setCheck(boolean check) {
        this.check = check;
    }

    public final void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public final void setPecentCPU(int percentCPU) {
        this.percentCPU = percentCPU;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setpName(String pName) {
        this.pName = pName;
    }
}
