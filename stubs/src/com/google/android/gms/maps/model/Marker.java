// Stand-in for Google Maps' Marker: a pin placed by GoogleMap.addMarker; changes and remove() are passed to the map through onChange.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private String title, snippet;

    protected Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    /** Tells the map that holds this marker that it changed or was removed. */
    protected void onChange(boolean removed) {
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange(false);
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        onChange(false);
    }

    public void remove() {
        onChange(true);
    }
}
