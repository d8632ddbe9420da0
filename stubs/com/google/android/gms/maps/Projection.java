// Stand-in for Google Maps' Projection (com.google.android.gms.maps.Projection): Web Mercator,
// a world 256 dp wide at zoom 0 that doubles with each zoom level, with the camera target at the
// centre of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /** The view pixel (from the map view's top-left corner) at which the point is drawn. */
    public Point toScreenLocation(LatLng location) {
        double size = worldSize(camera.zoom, density);
        double x = worldX(location.longitude, size) - worldX(camera.target.longitude, size) + width / 2.0;
        double y = worldY(location.latitude, size) - worldY(camera.target.latitude, size) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double worldSize) {
        return (longitude / 360 + 0.5) * worldSize;
    }

    static double worldY(double latitude, double worldSize) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    static double latitude(double worldY, double worldSize) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
    }
}
