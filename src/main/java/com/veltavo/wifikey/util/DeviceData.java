/*
 * Shared static lookup data: speed test download URLs, plus brand maps, vendor keywords and a
 * number list filled by their package-private collection classes. Every field except
 * SPEED_TEST_URLS is non-final and mutable, so any change is seen by all readers.
 */
package com.veltavo.wifikey.util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class DeviceData {

    /**
     * Four fixed download URLs. Arrays.asList gives a fixed-size list.
     */
    public static final List<String> SPEED_TEST_URLS = Arrays.asList(
            "http://speedtest.newark.linode.com/100MB-newark.bin",
            "http://speedtest.atlanta.linode.com/100MB-atlanta.bin",
            "http://speedtest.fremont.linode.com/100MB-fremont.bin",
            "http://speedtest.dallas.linode.com/100MB-dallas.bin");

    //手机品牌
    public static Map<String, String> PHONE_BRAND_MAP = new PhoneBrandMap();
    /**
     * Lowercase router brand keys mapped to display names.
     */
    public static Map<String, String> ROUTER_BRAND_MAP = new RouterBrandMap();
    //常用品牌
    public static Map<String, String> SIMPLE_BRAND_MAP = new SimpleBrandMap();
    public static List<String> VENDOR_KEYWORDS = new VendorKeywordList();
    public static List<Integer> DAY_NUMBERS = new NumberList();
    public static Map<String, String> PC_BRAND_MAP = new PcBrandMap();

}
