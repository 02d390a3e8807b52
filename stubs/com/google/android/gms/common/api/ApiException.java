// Stand-in for Google Play services: the failure of a task, with a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /** Status code of the stand-in's failures when no account is signed in. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;

    public ApiException(int statusCode) {
        super("Status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
