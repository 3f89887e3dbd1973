/*
 * Reads adOperationType from JSON, throwing JSONException if absent, and isAppDownload reports
 * true only for the value 1.
 */
package com.tencent.ads.unified.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AdOperation {

    private int adOperationType = 2;

    public AdOperation(String string) throws JSONException {
        JSONObject jsonObject = new JSONObject(string);
        this.adOperationType = jsonObject.getInt("adOperationType");
    }

    public boolean isAppDownload() {
        return adOperationType == 1;
    }

}
