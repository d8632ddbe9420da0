/*
 * Ten vendor-name keywords in a fixed order. One word appears in both lowercase and capitalized
 * form, so a case-sensitive match finds either.
 */
package com.veltavo.wifikey.util;

import java.util.ArrayList;

final class VendorKeywordList extends ArrayList<String>{
    VendorKeywordList() {
        add("Communications");
        add("Electronics");
        add("Technology");
        add("Hangzhou");
        add("telecommnuication");
        add("Telecommnuication");
        add("Technologies");
        add("Manufacturing");
        add("Mobile telecommunications");
        add("Android");
    }
}
