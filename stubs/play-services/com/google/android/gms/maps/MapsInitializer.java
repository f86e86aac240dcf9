// Stand-in for the Google Play services class MapsInitializer (com.google.android.gms.maps.MapsInitializer):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** The stand-in map needs no set-up, so this always succeeds. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
