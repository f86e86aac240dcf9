// Stand-in for the Google Play services class Status (com.google.android.gms.common.api.Status):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.common.api;

/** Whether a call succeeded: status code 0 is success, any other code a failure. */
public final class Status implements Result {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
