// Stand-in for the Google Play services class BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps.model;

/** A marker image, kept as the drawable resource it was made from. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only (not in Google's API): the drawable resource id, so tests can see which icon a marker has. */
    public int getResourceId() {
        return resourceId;
    }
}
