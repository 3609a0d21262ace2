/*
 * Payment request callback; each result carries the request type, then a response string or a
 * Volley error.
 */
package com.drameren.chivalryapp.interfaces;

import com.android.volley.VolleyError;

public interface IPaymentResult {
    public void notifySuccess(String requestType, String response);

    public void notifyError(String requestType, VolleyError error);
}
