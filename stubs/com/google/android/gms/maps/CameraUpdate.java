// Stand-in for Google Maps' camera move (com.google.android.gms.maps.CameraUpdate), made by
// CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move on a map view of the given size. Fitting bounds needs the size,
     * so on a map view that has none yet it throws IllegalStateException.
     */
    CameraPosition apply(int width, int height, float density) {
        if (bounds == null) return new CameraPosition(target, zoom);
        if (width == 0 || height == 0) throw new IllegalStateException("Map size can't be 0");
        double size = Projection.worldSize(0, density);
        double x1 = Projection.worldX(bounds.southwest.longitude, size);
        double x2 = Projection.worldX(bounds.northeast.longitude, size);
        double y1 = Projection.worldY(bounds.southwest.latitude, size);
        double y2 = Projection.worldY(bounds.northeast.latitude, size);
        double zoomX = x2 > x1 ? log2(Math.max(1, width - 2 * padding) / (x2 - x1)) : MAX_ZOOM;
        double zoomY = y1 > y2 ? log2(Math.max(1, height - 2 * padding) / (y1 - y2)) : MAX_ZOOM;
        float fit = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng centre = new LatLng(Projection.latitude((y1 + y2) / 2, size),
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(centre, fit);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
