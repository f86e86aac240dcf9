// Stand-in for the Google Play services class ConnectionResult (com.google.android.gms.common.ConnectionResult):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** The outcome of connecting to a service. The stand-in offers no way to resolve a failure. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** Does nothing: there is never a resolution to start. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
