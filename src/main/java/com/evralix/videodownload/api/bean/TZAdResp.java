package com.evralix.videodownload.api.bean;

/**
 * Answer of the TZ ad API: code 200 with the ad in data.
 */
public class TZAdResp {
    public int code;
    public TZAdBean data;

    @Override
    public String toString() {
        // Leaves out data, so a log line shows only the status.
        return "TZAdResp{code=" + code + "}";
    }
}
