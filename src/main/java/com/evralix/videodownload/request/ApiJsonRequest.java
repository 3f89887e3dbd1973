/*
 * A Volley request that sends a map of form parameters and delivers the reply body as a
 * JSONObject. The constructor sets a single-attempt retry policy. Volley then calls getParams to
 * build the body and parseNetworkResponse to decode and parse the bytes. It calls deliverResponse
 * to hand the result to the listener, and charset or JSON failures go to the error listener
 * instead.
 */
package com.evralix.videodownload.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends Request<JSONObject> {

    private Map<String, String> params;
    private Response.Listener<JSONObject> listener;

    public ApiJsonRequest(int method, String url, Map<String, String> params,
                          Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener err) {
        super(method, url, err);

        this.listener = jsonObjectListener;
        this.params = params;

        // Built only after super(...) has run, then handed to setRetryPolicy with the values 20000, 0 and
        // 1.0f.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(20000, 0, 1.0f);
        setRetryPolicy(policy);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the body of POST and PUT requests; a null or empty map
        // sends no body.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Not cached: Volley keys a POST's cache by its URL alone, whatever its params.
            return Response.success(new JSONObject(json), null);
        } catch (UnsupportedEncodingException | JSONException e) {
            // A bad charset name or a body that is not a JSON object ends up here and reaches the
            // error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener is called without a check, so it must not be null.
        listener.onResponse(response);
    }
}
