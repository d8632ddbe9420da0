/*
 * Lowercase phone brand keys mapped to brand names. Every entry maps its key to itself except one,
 * whose lookup returns a name different from the key. HashMap iteration does not follow the
 * listing order.
 */
package com.veltavo.wifikey.util;

import java.util.HashMap;

//手机品牌
final class PhoneBrandMap extends HashMap<String, String> {
    PhoneBrandMap() {
        this.put("samsung", "samsung");
        this.put("xiaomi", "xiaomi");
        this.put("lenovo", "lenovo");
        this.put("meizu", "meizu");
        this.put("htc", "htc");
        this.put("huawei", "huawei");
        this.put("zte", "zte");
        this.put("vivo", "vivo");
        this.put("oppo", "oppo");
        this.put("lg", "lg");
        this.put("sony", "sony");
        this.put("oneplus", "oneplus");
        this.put("smartisan", "smartisan");
        this.put("yulong","coolpad");
        this.put("letv","letv");
    }
}
