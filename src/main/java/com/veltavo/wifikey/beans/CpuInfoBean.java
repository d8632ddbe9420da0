/*
 * Serializable holder for one process's CPU percentage, memory size, description and pid. Getters
 * and setters pass values through with no checks.
 */
package com.veltavo.wifikey.beans;

import java.io.Serializable;

public final class CpuInfoBean implements Serializable {
    private int cpuPercent;
    private String describe;
    private int memSize;
    private int pid;

    public final int getCpuPercent() {
        return this.cpuPercent;
    }

    public final String getDescribe() {
        return this.describe;
    }

    public final int getMemSize() {
        return this.memSize;
    }

    public final int getPid() {
        return this.pid;
    }

    public final void setCpuPercent(int cpuPercent) {
        this.cpuPercent = cpuPercent;
    }

    public final void setDescribe(String describe) {
        this.describe = describe;
    }

    public final void setMemSize(int memSize) {
        this.memSize = memSize;
    }

    public final void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * All four fields go on one line inside braces. A null describe prints inside the quotes as
     * describe='null'.
     */
    public final String toString() {
        return "CpuInfoBean{cpuPercent=" + this.cpuPercent + ", describe='" + this.describe + '\'' + ", memSize=" + this.memSize + ", pid=" + this.pid + '}';
    }
}
