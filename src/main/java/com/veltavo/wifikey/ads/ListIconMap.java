/*
 * Maps four package names to their list icon drawables; parsing reads it to set each entry's
 * appStatus.
 */
package com.veltavo.wifikey.ads;

import com.veltavo.wifikey.R;

import java.util.HashMap;

final class ListIconMap extends HashMap<String, Integer> {
    ListIconMap() {
        put("com.lionmobi.battery", Integer.valueOf(R.drawable.ic_pb));
        put("com.lionmobi.powerclean", Integer.valueOf(R.drawable.ic_pc));
        put("com.lm.powersecurity", Integer.valueOf(R.drawable.ic_ps));
        put("com.lionmobi.netmaster", Integer.valueOf(R.drawable.ic_nm));
    }
}
