// Stand-in for the Google Play services interface ResultCallback (com.google.android.gms.common.api.ResultCallback):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
