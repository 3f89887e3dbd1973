package com.evralix.videodownload.model;

/**
 * One entry of the recommend list, as the server's "data" array gives it.
 */
public class RecommendItem {
    /**
     * Filled by Gson by field name; the adapter shows title as text and loads cover as an image
     * address.
     */
    public String title;
    public String cover;
}
