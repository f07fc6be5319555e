/*
 * Stand-in for Google Play services' map (not served by any registry here): a plain replacement that
 * keeps what the app hands it (markers, camera, map type, info-window adapter) and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** The resource id of the marker's icon, or 0 when none was given. */
    public int getIconResourceId() {
        return options.icon == null ? 0 : options.icon.resourceId;
    }
}
