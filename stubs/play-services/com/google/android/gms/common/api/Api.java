// Stand-in for the Google Play services class Api (com.google.android.gms.common.api.Api):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.common.api;

/** Names a service that a GoogleApiClient can be built with (for example Places.GEO_DATA_API). */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
