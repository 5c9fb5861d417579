// Stand-in for Google Maps' Projection: Web Mercator from the camera's target and zoom (a 256 dp world at zoom 0) and the map's size;
// the visible region is what that size shows around the target.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_DP = 256;
    final CameraPosition camera;
    final int width, height;
    final float density;
    private final double worldPx;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        worldPx = TILE_DP * density * Math.pow(2, camera.zoom);
    }

    /** Mercator y of a latitude, as a fraction of the world's height from the top. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** The screen pixel of a point, on the copy of the world nearest the target. */
    PointF toScreen(LatLng point) {
        double dx = ((point.longitude - camera.target.longitude) % 360 + 540) % 360 - 180;
        return new PointF((float) (width / 2.0 + dx / 360 * worldPx),
                (float) (height / 2.0 + (y(point.latitude) - y(camera.target.latitude)) * worldPx));
    }

    private LatLng fromScreen(double x, double y) {
        double worldY = Math.max(0, Math.min(1, y(camera.target.latitude) + (y - height / 2.0) / worldPx));
        double longitude = width >= worldPx ? (x == 0 ? -180 : 180) : camera.target.longitude + (x - width / 2.0) / worldPx * 360;
        return new LatLng(latitude(worldY), longitude);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }
}
