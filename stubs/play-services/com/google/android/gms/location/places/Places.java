// Stand-in for the Google Play services class Places (com.google.android.gms.location.places.Places):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    /** Add to a GoogleApiClient.Builder to use {@link #GeoDataApi} through that client. */
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
