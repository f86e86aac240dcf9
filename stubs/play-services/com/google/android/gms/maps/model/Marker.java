// Stand-in for the Google Play services class Marker (com.google.android.gms.maps.model.Marker):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap. Equality is identity, so each marker is its own key in a map, as the
 * app uses it.
 */
public final class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Stand-in only (not in Google's API): the icon given in the options, null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
