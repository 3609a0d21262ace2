/*
 * Network request callback tagged by request type: success comes as a raw string or parsed JSON,
 * failure as a Volley error.
 */
package com.drameren.chivalryapp.interfaces;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IResult {
    public void notifySuccess(String requestType, String response);

    public void notifySuccessJson(String requestType, JSONObject response);

    public void notifyError(String requestType, VolleyError error);
}
