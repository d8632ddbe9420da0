package com.veltavo.wifikey.util;

public interface SizeCallback {
    /**
     * size is the package's total storage size in bytes.
     */
    void onSuccess(long size);
}
