// Stand-in for Google Play services' ConnectionResult: a status code of Play services.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String errorMessage;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
        this.errorMessage = null;
    }

    /** As in the library, a result built from a code alone has no message. */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + ", message=" + errorMessage + "}";
    }
}
