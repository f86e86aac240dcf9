// Stand-in for the Google Play services class PendingResult (com.google.android.gms.common.api.PendingResult):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * The answer of a call. The stand-in works out the answer when the call is made, so await returns
 * at once and setResultCallback calls the callback at once, on the caller's thread.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
