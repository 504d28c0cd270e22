/*
 * Shape of the JSON error body; APIException uses detail as its message.
 */
package com.mitetra.android.fakecallme.network;

public class ErrorResponse {

    public String detail;
    public int status_code;

    public String getErrorMessage() {
        return detail;
    }

    public int getStatusCode() {
        return status_code;
    }


}
