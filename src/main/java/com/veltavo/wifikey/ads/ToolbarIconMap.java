/*
 * Maps the four toolbar package names to their toolbar mipmap icons; ProductList exposes it as the
 * public static toolbarIcons map, shared by every caller.
 */
package com.veltavo.wifikey.ads;

import com.veltavo.wifikey.R;

import java.util.HashMap;

final class ToolbarIconMap extends HashMap<String, Integer> {
    ToolbarIconMap() {
        put("com.lionmobi.netmaster", Integer.valueOf(R.mipmap.ic_toolbar_nm));
        put("com.lionmobi.battery", Integer.valueOf(R.mipmap.ic_toolbar_pb));
        put("com.lionmobi.powerclean", Integer.valueOf(R.mipmap.ic_toolbar_pc));
        put("com.lm.powersecurity", Integer.valueOf(R.mipmap.ic_toolbar_ps));
    }
}
