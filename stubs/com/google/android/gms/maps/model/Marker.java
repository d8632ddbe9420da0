// Stand-in for Google Maps' marker (com.google.android.gms.maps.model.Marker), as GoogleMap.addMarker
// returns it; remove() takes it off the map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.Collection;

public final class Marker {
    private final LatLng position;
    private final Collection<Marker> owner;
    private final View mapView;

    /** Made by GoogleMap.addMarker: owner is the map's marker collection, mapView the view drawing it. */
    public Marker(LatLng position, Collection<Marker> owner, View mapView) {
        this.position = position;
        this.owner = owner;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
