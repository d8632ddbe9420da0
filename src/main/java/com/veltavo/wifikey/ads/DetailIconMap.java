/*
 * Maps each of four package names to its detail-screen drawable, built once per ProductList;
 * parsing reads it to set each entry's appId.
 */
package com.veltavo.wifikey.ads;

import com.veltavo.wifikey.R;

import java.util.HashMap;

final class DetailIconMap extends HashMap<String, Integer> {
    final ProductList owner;

    DetailIconMap(ProductList productList) {
        this.owner = productList;
        put("com.lionmobi.battery", Integer.valueOf(R.drawable.ic_pb_detail));
        put("com.lionmobi.powerclean", Integer.valueOf(R.drawable.ic_pc_detail));
        put("com.lm.powersecurity", Integer.valueOf(R.drawable.ic_ps_detail));
        put("com.lionmobi.netmaster", Integer.valueOf(R.drawable.ic_nm_detail));
    }
}
