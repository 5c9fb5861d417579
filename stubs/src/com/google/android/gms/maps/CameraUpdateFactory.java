// Stand-in for Google Maps' CameraUpdateFactory: moves to a point, to a zoom, by a zoom, or to fit bounds with padding (pixels).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((camera, projection) -> new CameraPosition(target, camera.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((camera, projection) -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((camera, projection) -> new CameraPosition(camera.target, zoom));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((camera, projection) -> new CameraPosition(camera.target, camera.zoom + amount));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    /** The largest zoom at which the bounds fit inside the map less the padding on each side, centred on them. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((camera, projection) -> {
            double west = bounds.southwest.longitude;
            double east = bounds.northeast.longitude < west ? bounds.northeast.longitude + 360 : bounds.northeast.longitude;
            double top = Projection.y(bounds.northeast.latitude), bottom = Projection.y(bounds.southwest.latitude);
            double tile = Projection.TILE_DP * projection.density;
            double fit = Math.min(Math.max(1, projection.width - 2 * padding) / ((east - west) / 360 * tile),
                    Math.max(1, projection.height - 2 * padding) / ((bottom - top) * tile));
            LatLng center = new LatLng(Projection.latitude((top + bottom) / 2), (west + east) / 2);
            return new CameraPosition(center, (float) (Math.log(fit) / Math.log(2)));
        });
    }
}
