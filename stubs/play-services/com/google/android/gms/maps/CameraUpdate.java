// Stand-in for the Google Play services class CameraUpdate (com.google.android.gms.maps.CameraUpdate):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move made by CameraUpdateFactory and applied by GoogleMap.moveCamera. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
