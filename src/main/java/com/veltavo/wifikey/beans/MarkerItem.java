/*
 * Map marker for the clustering library. getPosition gives the clusterer a LatLng that is fixed at
 * construction, and a message and security level are carried along as strings.
 */
package com.veltavo.wifikey.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class MarkerItem implements ClusterItem {
    private final LatLng position;
    private String msg;
    private String securityLevel;

    public MarkerItem(double latitude, double longitude, String msg, String securityLevel) {
        position = new LatLng(latitude, longitude);
        this.msg = msg;
        this.securityLevel = securityLevel;
    }

    public final String getMsg() {
        return msg;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final String getSecuritylevel() {
        return securityLevel;
    }

    /**
     * Returns the same LatLng object as getPosition.
     */
    public final LatLng getmLatLng() {
        return position;
    }
}
