package com.evralix.videodownload.request;

import com.a.a.b_2;
import com.a.a.d_2;
import com.a.a.f;

import java.util.Map;

import org.json.JSONObject;

public class ApiJsonRequest extends d_2<JSONObject> {

    private Map<String, String> params;
    private f.b_2<JSONObject> listener;

    /**
     * Passes method, url and err to the superclass unchanged and keeps the listener and params as
     * given, null included.
     */
    public ApiJsonRequest(int method, String url, Map<String, String> params,
                          f.b_2<JSONObject> jsonObjectListener, f.a_2 err) {
        super(method, url, err);

        this.listener = jsonObjectListener;
        this.params = params;

        // Built only after super(...) has run, then handed to a(...) with the values 20000, 0 and
        // 1.0f.
        b_2 policy = new b_2(20000, 0, 1.0f);
        a(policy);
    }
}
