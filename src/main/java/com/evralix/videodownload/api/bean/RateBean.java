package com.evralix.videodownload.api.bean;

/**
 * Remote config {"enable":true, "rate":0.3}: the chance that a reward video is asked for.
 */
public class RateBean {
    /**
     * Gson fills these private fields by name; there are no setters.
     */
    private boolean enable;
    private double rate;

    public boolean isEnable() {
        return enable;
    }

    public double getRate() {
        return rate;
    }
}
