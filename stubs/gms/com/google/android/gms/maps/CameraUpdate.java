/*
 * Stand-in for Google Play services' map (not served by any registry here): a plain replacement that
 * keeps what the app hands it (markers, camera, map type, info-window adapter) and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
