/*
 * Samples device load, memory and per-process CPU from /proc files, ActivityManager and the top
 * command. getCpuInfo runs top once and rebuilds the shared pid-keyed cpuInfoMap. readCpu and
 * removeCpuPercent then take entries out of that same map, so they only see data from the latest
 * getCpuInfo call, and readCpu drains what it sums. The static loadavg reader, readCpuTime and
 * readTotalMemInfo read /proc directly and swallow errors, returning 0 or a partial sum. setMem
 * separately fills per-app PSS totals through ActivityManager and drops apps that end with none.
 */
package com.veltavo.wifikey.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.veltavo.wifikey.beans.CpuInfoBean;
import com.veltavo.wifikey.beans.CpuSummaryBean;
import com.veltavo.wifikey.beans.ProcessInfoBean;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class ProcessMonitor {
    private static ProcessMonitor instance;
    /**
     * Results of the last getCpuInfo run, keyed by pid; getCpuInfo clears and refills it while
     * holding its monitor, and getCpuInfoMap hands out this same instance.
     */
    private HashMap<Integer, CpuInfoBean> cpuInfoMap = new HashMap<Integer, CpuInfoBean>();

    private ProcessMonitor() {
    }

    /**
     * 单例模式
     */
    public static ProcessMonitor getInstance() {
        if (instance == null) {
            instance = new ProcessMonitor();
        }
        return instance;
    }

    /**
     * Reads the first field of /proc/loadavg (the one-minute load average), truncates it to int
     * and caps it at 100; e.g. "2.35 1.80 ..." gives 2. Any read or parse error is printed and 0
     * is returned.
     */
    public static int readCpuAverageRatio(boolean betterImg) {
        int ratio = 0;
        try {
            byte[] textEntityContent = FileUtil.readFile("/proc/loadavg");
            final Scanner scan = new Scanner(new String(textEntityContent));
            if (scan.hasNextLine()) {
                String line = scan.nextLine();
                String[] split = line.split("[ ]+");
                ratio = (int) Float.parseFloat(split[0]);
                if (betterImg) {
                    // The compound assignment scales by a random factor in [0.8, 1.2) and
                    // truncates back to int, so 2 becomes 1 or 2, and 0 stays 0.
                    ratio *= 0.8 + Math.random() * 0.4;
                }
                if (ratio > 100) {
                    ratio = 100;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ratio;
    }

    /**
     * 获得系统可用内存
     */
    public final long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获得cpu信息
     */
    public final CpuSummaryBean getCpuInfo(boolean nativeSystem) {
        {
            // Sum of the percentages that follow "user" tokens in top's summary lines; stays 0 if
            // none are found.
            int systemCpuPercent = 0;
            // The whole run-and-parse happens while holding cpuInfoMap's monitor, so two
            // concurrent getCpuInfo calls cannot interleave their clear and refill.
            synchronized (cpuInfoMap) {
                Process process = null;
                DataOutputStream dos = null;
                BufferedReader brIn = null;
                try {
                    // Runs a single iteration of top (-n 1); waitFor blocks until it exits, and
                    // its output is read only afterwards, in the finally block.
                    process = Runtime.getRuntime().exec(
                            "top -d 1 -n 1 -s cpu -m 15");
                    dos = new DataOutputStream(process.getOutputStream());
                    brIn = new BufferedReader(new InputStreamReader(
                            process.getInputStream()));
                    dos.flush();
                    process.waitFor();
                } catch (Exception e) {
                } finally {
                    // 无论top是否正常结束，都尝试解析已有的输出
                    try {
                        if (dos != null) {
                            dos.close();
                        }
                        // Column positions come from top's header row, so parsing follows whatever
                        // column order top prints; rows before that header are skipped through
                        // pidStarted.
                        int pidIndex = -1;
                        int cpuIndex = -1;
                        int memoryIndex = -1;
                        // Cleared before reading, so if top could not be started (brIn still
                        // null), the readLine below throws, the inner catch swallows it, and the
                        // result is an empty map.
                        cpuInfoMap.clear();
                        String line = null;
                        boolean pidStarted = false;
                        Integer cpuTmp = 0;
                        Integer memoryTmp = 0;
                        // Reads to the end of output; a parse failure on any line, such as a
                        // non-numeric pid or a short row, jumps to the empty catch and ends the
                        // loop with the rows stored so far.
                        while ((line = brIn.readLine()) != null) {
                            // Lowercasing makes the matching case-insensitive; under a Turkish
                            // default locale "PID" lowercases to a dotless "pıd", which the header
                            // check and the replaceAll below handle.
                            line = line.toLowerCase();
                            // For "user 5%, system 3%, iow 0%, irq 0%" the tokens are "user",
                            // "5%,", "system", ..., and each "user" token followed by a token with
                            // % adds that number, here 5.
                            if (line.contains("user") && line.contains("system") && line.contains("%")) {
                                line = line.replaceAll("\\s+", " ").trim();
                                String[] tokens = line.split(" ");
                                for (int i = 0; i < tokens.length; i++) {
                                    if (tokens[i].contains("user") && tokens[i+1].contains("%")) {
                                        systemCpuPercent += Integer.parseInt(tokens[i+1].replace("%","").replace(",", ""));
                                    }
                                }
                                // With nativeSystem, a zero user total stops parsing before any
                                // process row, leaving the map empty.
                                if (nativeSystem && systemCpuPercent == 0) {
                                    break;
                                }
                                continue;
                            }
                            // For a header like "pid pr cpu% s #thr vss rss pcy uid name", the
                            // columns starting with pid, cpu and rss give indices 0, 2 and 6.
                            if ((line.contains("pid") || line.contains("pıd")) && line.contains("name")) {
                                pidStarted = true;
                                line = line.replaceAll("\\s+"," ").replaceAll("ı", "i").trim();
                                String[] headers = line.split(" ");
                                for (int i = 0; i < headers.length; i++) {
                                    if (headers[i].startsWith("pid")) {
                                        pidIndex = i;
                                    } else if (headers[i].startsWith("cpu")) {
                                        cpuIndex = i;
                                    } else if (headers[i].startsWith("rss")) {
                                        memoryIndex = i;
                                    }
                                }
                            } else {
                                if (!pidStarted) {
                                    continue;
                                }
                                line = line.replaceAll("\\s+"," ").trim();
                                String[] cells = line.split(" ");
                                cpuTmp = 0;
                                memoryTmp = 0;
                                // A cell like "12%" gives 12; a cell without % leaves 0.
                                if (cells[cpuIndex].contains("%")) {
                                    cpuTmp = Integer.valueOf(cells[cpuIndex].substring(0, cells[cpuIndex].length()).replace("%", ""));
                                }
                                // A cell like "20480k" gives 20480; without a k suffix memory
                                // stays 0 and the row is dropped below.
                                if (cells[memoryIndex].contains("k")) {
                                    memoryTmp = Integer.valueOf(cells[memoryIndex].replace("k", ""));
                                }
                                // Only rows with positive RSS are kept. A pid seen again adds its
                                // CPU to the existing entry, which keeps the first row's name and
                                // memory; a new pid stores the row's last cell as its description.
                                if (memoryTmp > 0) {
                                    if (cpuInfoMap.containsKey(Integer.valueOf(cells[pidIndex]))) {
                                        cpuInfoMap.get(Integer.valueOf(cells[pidIndex])).setCpuPercent(
                                                cpuInfoMap.get(Integer.valueOf(cells[pidIndex])).getCpuPercent() + cpuTmp);
                                    } else {
                                        CpuInfoBean cpuInfo = new CpuInfoBean();
                                        cpuInfo.setPid(new Integer(cells[pidIndex]));
                                        cpuInfo.setCpuPercent(cpuTmp);
                                        cpuInfo.setDescribe(cells[cells.length - 1]);
                                        cpuInfo.setMemSize(memoryTmp);
                                        cpuInfoMap.put(new Integer(cells[pidIndex]), cpuInfo);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // The reader is closed and the top process destroyed on every path,
                        // including after parse errors.
                        try {
                            if (brIn != null) {
                                brIn.close();
                            }
                        } catch (Exception e) {
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    }
                }
            }
            // Passes the shared cpuInfoMap field itself, which later getCpuInfo, readCpu and
            // removeCpuPercent calls modify.
            return new CpuSummaryBean(systemCpuPercent, cpuInfoMap);
        }
    }


    /**
     * Returns the live map, not a snapshot.
     */
    public final Map<Integer, CpuInfoBean> getCpuInfoMap() {
        return cpuInfoMap;
    }

    /**
     * 累加指定进程的cpu占用，并将其从缓存中移除
     *
     * @param whiteListPid
     *            进程的pid
     * @return cpu占用总和
     */
    public final int readCpu(Set<Integer> whiteListPid) {
        // Pids missing from the last top sample add nothing, and a second call with the same pids
        // returns 0 until getCpuInfo runs again. E.g. pid 100 at 10% and pid 200 at 5% with {100,
        // 300} returns 10 and leaves only pid 200.
        int cpuPercent = 0;
        for (Integer pid : whiteListPid) {
            if (cpuInfoMap.containsKey(pid)) {
                cpuPercent += cpuInfoMap.get(pid).getCpuPercent();
                cpuInfoMap.remove(pid);
            }
        }
        return cpuPercent;
    }

    /**
     * 读取指定pid 的cpu使用时间
     */
    public final long readCpuTime(Set<Integer> whiteListPid) {
        // Sums fields 14 to 17 of /proc/<pid>/stat (utime, stime, cutime, cstime in clock ticks;
        // zero-based indices 13 to 16) over all pids. The try wraps the whole loop, so the first
        // unreadable or unparsable pid stops it and returns the sum so far; an empty set gives 0.
        long cpuTimeSum = 0;
        try {
            for (Integer pid : whiteListPid) {
                byte[] textEntityContent = FileUtil.readFile(String.format(
                        "/proc/%d/stat", pid));

                final Scanner scan = new Scanner(new String(textEntityContent));
                if (scan.hasNextLine()) {
                    String line = scan.nextLine();
                    String[] split = line.split("[ ]+");
                    cpuTimeSum += Long.parseLong(split[13])
                            + Long.parseLong(split[14]) + Long.parseLong(split[15])
                            + Long.parseLong(split[16]);
                }
            }
        } catch (Exception e) {
        }

        return cpuTimeSum;
    }

    /**
     * 读取内存使用情况
     *
     * @return 内存使用百分比
     */
    public final int readTotalMemInfo(Context context) {
        // Used percentage is 100 * (MemTotal - available) / MemTotal in kB, with available taken
        // from ActivityManager in bytes and divided by 1024; e.g. 2,000,000 kB total and 500,000
        // kB available give 75.
        long total = 0;
        float available = 0;
        int percent = 0;
        try {
            byte[] textEntityContent = FileUtil.readFile("/proc/meminfo");
            final Scanner scan = new Scanner(new String(textEntityContent));
            while (scan.hasNextLine()) {
                String line = scan.nextLine();
                // Only the first MemTotal line is taken, though the loop still scans the rest; the
                // limit-3 split turns "MemTotal:   2000000 kB" into "MemTotal:", "2000000", "kB".
                if (total == 0) {
                    if (line.startsWith("MemTotal:")) {
                        total = Long.parseLong(line.split("[ ]+", 3)[1]);
                    }
                }
            }
            available = getAvailMemory(context) / 1024.0F;
            percent = (int) (100.0F * (total - available) / total);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any error the method reports 0%.
            percent = 0;
        }

        return percent;
    }

    /**
     * Drops one pid's entry so later readCpu calls no longer count it; the int is boxed to match
     * the Integer keys.
     */
    public final void removeCpuPercent(int pid) {
        if (cpuInfoMap != null) {
            if (cpuInfoMap.containsKey(pid)) {
                cpuInfoMap.remove(pid);
            }
        }
    }

    /**
     * Fills PSS totals for every app whose memorySize is 0, or for all apps when f is true, then
     * removes apps still at 0. memDataSize must be at least the number of pids gathered in the
     * first pass; extra slots stay 0 and are sent as pid 0.
     */
    public final void setMem(ActivityManager am, int memDataSize,
                             List<ProcessInfoBean> appPidsInformations, boolean f) {
        int pids[] = new int[memDataSize];
        int pidIndex = 0;
        for (int i = 0; i < appPidsInformations.size(); i++) {
            ProcessInfoBean item = appPidsInformations.get(i);
            if (item.getMemorySize() == 0 || f) {
                for (Integer pid : item.getPid()) {
                    pids[pidIndex] = pid;
                    pidIndex++;
                }
            }
        }

        // Results come back in the order of pids, so the second pass, which applies the same
        // condition in the same item order, advances pidIndex in step with the first.
        Debug.MemoryInfo[] procMemArray = am.getProcessMemoryInfo(pids);

        pidIndex = 0;
        for (int i = 0; i < appPidsInformations.size(); i++) {
            ProcessInfoBean item = appPidsInformations.get(i);
            if (item.getMemorySize() == 0 || f) {
                item.setMemorySize(0);
                // The total is reset, then summed over the item's pids with getTotalPss in kB;
                // e.g. 3000 and 1200 give 4200.
                for (int j = 0; j < item.getPid().size(); j++) {
                    item.setMemorySize(item.getMemorySize()
                            + procMemArray[pidIndex].getTotalPss());
                    pidIndex++;
                }
            }
            // An app with no pids also ends at 0 and is removed.
            if (item.getMemorySize() == 0) {
                appPidsInformations.remove(item);
                // 移除后下一项前移到当前位置
                i--;
            }
        }
    }
}
