/*
 * Sends params as a UTF-8 POST body to url on a new thread for each call, then reports the outcome
 * to callback on the activity's UI thread. A 200 reply body goes to onSuccess; any other status,
 * or an IOException, goes to onError with a short text.
 */
package com.belvino.realNameVerify.http;

import android.app.Activity;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST请求：在子线程发送，结果回到activity的UI线程
 */
public class HttpRequest {

    public static void doPost(final Activity activity, final String url, final String params, final IRequestCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connect and read are each limited to ten seconds; exceeding either throws an
                    // IOException that ends in onError.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    OutputStream out = connection.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // Only 200 counts as success, so a 204 reply reaches onError as "HTTP 204".
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                        result = body.toString("UTF-8");
                    } else {
                        error = "HTTP " + code;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // getMessage can return null, so onError may receive null.
                    error = e.getMessage();
                }
                // The final copies let the inner Runnable capture values that the try block
                // reassigned.
                final String success = result;
                final String failure = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success != null) {
                            try {
                                // A JSONException from onSuccess is printed here and does not fall
                                // through to onError.
                                callback.onSuccess(success);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.onError(failure);
                        }
                    }
                });
            }
        }.start();
    }
}
