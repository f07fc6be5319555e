/*
 * Stand-in for Google Play services' map (not served by any registry here): a plain replacement that
 * keeps what the app hands it (markers, camera, map type, info-window adapter) and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
