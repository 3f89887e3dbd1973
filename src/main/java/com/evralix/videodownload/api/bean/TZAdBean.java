/*
 * Gson target for the ad inside a TZ ad response: its image, title and app name.
 */
package com.evralix.videodownload.api.bean;

public class TZAdBean {
    public String img;
    public String title;
    public String appName;
}
