/*
 * Pairs an overall CPU percentage with a map of CpuInfoBean records keyed by Integer. The map is
 * stored and returned as the same reference, so a caller that changes it also changes this
 * summary.
 */
package com.veltavo.wifikey.beans;

import java.util.HashMap;

public final class CpuSummaryBean {
    private HashMap<Integer, CpuInfoBean> map;
    private int totalCpuPercent;

    public CpuSummaryBean(int totalCpuPercent, HashMap<Integer, CpuInfoBean> map) {
        this.totalCpuPercent = totalCpuPercent;
        this.map = map;
    }

    public final HashMap<Integer, CpuInfoBean> getMap() {
        return this.map;
    }

    public final int getTotalCpuPercent() {
        return this.totalCpuPercent;
    }

    public final void setTotalCpuPercent(int totalCpuPercent) {
        this.totalCpuPercent = totalCpuPercent;
    }
}
