/*
 * Parses a JSON string into the two public click flags; getBoolean throws JSONException if either
 * key is missing or not boolean-valued.
 */
package com.tencent.ads.unified.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AdClickConfig {

    public boolean isApp = false;
    public boolean openExternal = false;

    public AdClickConfig(String string) throws JSONException {
        JSONObject jsonObject = new JSONObject(string);
        isApp = jsonObject.getBoolean("isApp");
        openExternal = jsonObject.getBoolean("openExternal");
    }

}
