/*
 * Single callback that receives a result as text.
 */
package com.almevia;

public interface MyCallback {
    void onCallback(String result);
}
