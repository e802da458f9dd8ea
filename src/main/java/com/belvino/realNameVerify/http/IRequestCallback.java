/*
 * Receives one HttpRequest result on the UI thread; a JSONException thrown by onSuccess is printed
 * by HttpRequest.
 */
package com.belvino.realNameVerify.http;

import org.json.JSONException;

public interface IRequestCallback {
    void onSuccess(String result) throws JSONException;

    void onError(String error);
}
