/*
 * Lists the four toolbar packages in the order that getNextToolbarProduct cycles through and that
 * getListMain filters by.
 */
package com.veltavo.wifikey.ads;

import java.util.ArrayList;

final class ToolbarPackageList extends ArrayList<String> {
    final ProductList owner;

    ToolbarPackageList(ProductList productList) {
        this.owner = productList;
        add("com.lionmobi.battery");
        add("com.lionmobi.powerclean");
        add("com.lm.powersecurity");
        add("com.lionmobi.netmaster");
    }
}
