package com.evralix.videodownload.api;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answer of a VDMockAPI call: the HTTP response with its parsed body, or the failure.
 */
public interface ResultCallback {
    /**
     * Called on the OkHttp worker thread, not the main thread; result has the type VDMockAPI.call
     * asked for.
     */
    void onSuccess(Response response, Object result);

    /**
     * e is either the network IOException or Gson's JsonSyntaxException for a body that does not
     * parse.
     */
    void onFailure(Call call, Exception e);
}
