// Stand-in for the Google Play services class UiSettings (com.google.android.gms.maps.UiSettings):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps;

/** The map's on-screen controls; only the zoom buttons switch is kept. */
public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
