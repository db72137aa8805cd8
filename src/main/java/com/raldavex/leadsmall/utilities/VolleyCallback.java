/*
 * Two-method result callback: onSuccess gets a JSON object, onError a string, and implementations
 * may throw.
 */
package com.raldavex.leadsmall.utilities;

import org.json.JSONException;
import org.json.JSONObject;

public interface VolleyCallback{
    void onSuccess(JSONObject result) throws JSONException;
    void onError(String result)throws Exception;
}
