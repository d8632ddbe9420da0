/*
 * Serializable app entry whose public fields are assigned directly. Its function list is kept as
 * one "##"-separated string and split only when first read.
 */
package com.veltavo.wifikey.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class FunctionBean implements Serializable {
    public String appDesc = "";
    public String appIconUrl = "";
    public int appId;
    public String appName = "";
    public String appPackage = "";
    public int appStatus;
    public String appUrl = "";
    public String appVersion = "";
    public int appType;
    private ArrayList<String> functionArray = new ArrayList<>();
    private String function = "";
    public String appSize = "";

    /**
     * The split runs only while the list is empty and the string is not, and the result is cached.
     * Example: "a##b" gives [a, b]. Once the list is filled, later setmFunction calls no longer
     * change what this returns.
     */
    public final ArrayList<String> getmFunctionArray() {
        if (functionArray.isEmpty() && !TextUtils.isEmpty(function)) {
            String[] parts = function.split("##");
            functionArray.clear();
            for (String part : parts) {
                functionArray.add(part);
            }
        }
        return functionArray;
    }

    public final void setmFunction(String function) {
        this.function = function;
    }
}
