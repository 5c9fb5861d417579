// Stand-in for Google Maps' BitmapDescriptorFactory: the default marker pin in a hue from 0 to 360 degrees.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_VIOLET = 270.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360) {
            throw new IllegalArgumentException("Hue must be in [0, 360): " + hue);
        }
        return new BitmapDescriptor(hue);
    }
}
