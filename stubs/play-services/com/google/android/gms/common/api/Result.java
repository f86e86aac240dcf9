// Stand-in for the Google Play services interface Result (com.google.android.gms.common.api.Result):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.common.api;

/** An answer delivered through a PendingResult. */
public interface Result {
    Status getStatus();
}
