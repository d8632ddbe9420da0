/*
 * Lowercase router brand keys, one of them containing spaces, mapped to display names. Most map to
 * themselves, while three return a capitalized form. Lookups must use the lowercased key, since
 * HashMap matches keys exactly. Iteration does not follow the listing order.
 */
package com.veltavo.wifikey.util;

import java.util.HashMap;

final class RouterBrandMap  extends HashMap<String, String>{
    RouterBrandMap() {
        this.put("cisco", "cisco");
        this.put("netgear", "netgear");
        this.put("alcatel-lucent", "alcatel-lucent");
        this.put("apple", "apple");
        this.put("avaya", "avaya");
        this.put("juniper", "juniper");
        this.put("3com", "3com");
        this.put("buffalo", "buffalo");
        this.put("d-link", "d-link");
        this.put("asus", "asus");
        this.put("zyxel", "ZyXEL");
        this.put("draytek", "draytek");
        this.put("netis", "netis");
        this.put("eci", "eci");
        this.put("wav-link", "wav-link");
        this.put("sercomm", "sercomm");
        this.put("star-net", "star-net");
        this.put("tp-link", "tp-link");
        this.put("tenda", "tenda");
        this.put("netcore", "netcore");
        this.put("mercury", "mercury");
        this.put("h3c", "h3c");
        this.put("ericsson", "ericsson");
        this.put("nokia siemens networks", "Nokia Siemens Networks");
        this.put("nomadix", "Nomadix");
    }
}
