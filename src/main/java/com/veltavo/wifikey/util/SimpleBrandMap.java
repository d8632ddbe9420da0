/*
 * Three lowercase brand keys, each mapped to itself. All three keys also appear in PhoneBrandMap.
 */
package com.veltavo.wifikey.util;

import java.util.HashMap;

final class SimpleBrandMap  extends HashMap<String, String>{
    SimpleBrandMap() {
        this.put("zte", "zte");
        this.put("huawei", "huawei");
        this.put("xiaomi", "xiaomi");
    }
}
