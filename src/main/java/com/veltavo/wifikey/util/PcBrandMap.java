/*
 * Lowercase PC brand spellings mapped to brand names. Two different spellings of one maker both
 * map to the value "asustek".
 */
package com.veltavo.wifikey.util;

import java.util.HashMap;

final class PcBrandMap  extends HashMap<String, String>{
    PcBrandMap() {
        this.put("dell", "dell");
        this.put("giga", "giga");
        this.put("giga-byte", "giga-byte");
        this.put("asus", "asus");
        this.put("asustek", "asustek");
        this.put("asustekcomputer", "asustek");
        this.put("microsoft", "microsoft");
    }
}
