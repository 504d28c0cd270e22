/*
 * Wraps a network failure and works out a message to show for it. The message starts as a generic
 * retry text. Only for a Retrofit HttpException that has an error body is that body read and
 * parsed as an ErrorResponse, whose detail then replaces the message. A read or parse failure is
 * printed and keeps the default text, while a body with no detail field sets the message to null.
 */
package com.mitetra.android.fakecallme.network;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

public class APIException extends Throwable {

    private String message;
    private int unauthorizedStatus = 401;

    public APIException(Throwable throwable) {
        message = "Error Occurred.Please try again later";
        if (throwable instanceof HttpException) {
            Response response = ((HttpException) throwable).response();
            if (response != null && response.errorBody() != null) {
                String error=null;
                try {
                    error = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Gson gson = new Gson();
                    message = gson.fromJson(error, ErrorResponse.class).detail ;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public String getErrorMessage() {
        return message;
    }
}
