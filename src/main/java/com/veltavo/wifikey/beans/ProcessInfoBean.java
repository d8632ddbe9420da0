/*
 * Describes one process, keyed by package name, with app name, version, CPU percent, CPU time,
 * memory, install time, type and a set of pids. It extends TimeStamp. Its natural order puts the
 * busiest first: higher CPU percent, then larger memory. Equality and hashing use only pName, so
 * beans for the same package collapse in hash-based sets. compareTo ignores pName entirely, so
 * ordering and equality can disagree.
 */
package com.veltavo.wifikey.beans;

import java.util.HashSet;
import java.util.Set;

public final class ProcessInfoBean extends TimeStamp implements Comparable<ProcessInfoBean> {
    private String appName;
    private long cpuTime;
    private long installTime;
    private long memorySize;
    private int percentCPU;
    /**
     * Created once and returned live by getPid. There is no setter, so pids are added to the
     * returned set directly.
     */
    private Set<Integer> pid = new HashSet<>();
    private String pName;
    private int type;
    private String version;

    /**
     * Example: A at 20% and B at 10% gives -1, so A sorts first. At equal CPU, memory 50 against
     * 30 also gives -1. Equal CPU and memory give 0 even when the pNames differ.
     */
    public final int compareTo(ProcessInfoBean processInfoBean) {
        if (percentCPU > processInfoBean.getPercentCPU()) {
            return -1;
        }
        if (percentCPU < processInfoBean.getPercentCPU()) {
            return 1;
        }
        if (memorySize > processInfoBean.getMemorySize()) {
            return -1;
        }
        return memorySize < processInfoBean.getMemorySize() ? 1 : 0;
    }

    /**
     * Calls equals on the other bean's pName, so a null pName there throws NullPointerException.
     */
    public final boolean equals(Object obj) {
        return !(obj instanceof ProcessInfoBean) ? false : ((ProcessInfoBean) obj).getpName().equals(getpName());
    }

    /**
     * A null pName hashes to 0, and the hash is built from the same field equals uses.
     */
    public final int hashCode() {
        return pName == null ? 0 : pName.hashCode();
    }

    public final String getAppName() {
        return appName;
    }

    public final long getCpuTime() {
        return cpuTime;
    }

    public final long getInstallTime() {
        return installTime;
    }

    public final long getMemorySize() {
        return memorySize;
    }

    public final int getPercentCPU() {
        return percentCPU;
    }

    public final Set<Integer> getPid() {
        return pid;
    }

    public final int getType() {
        return type;
    }

    public final String getVersion() {
        return version;
    }

    public final String getpName() {
        return pName;
    }

    /**
     * Any type other than 0 counts as a system process.
     */
    public final boolean isSystemProcess() {
        return type != 0;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public final void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public final void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public final void setPercentCPU(int percentCPU) {
        this.percentCPU = percentCPU;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setpName(String pName) {
        this.pName = pName;
    }

    public final String toString() {
        return "ProcessInfoBean{pName='" + pName + '\'' + ", appName='" + appName + '\'' + ", percentCPU=" + percentCPU + ", memorySize=" + memorySize + ", cpuTime=" + cpuTime + ", pid=" + pid + ", type=" + type + '}';
    }
}
