package com.evralix.videodownload.api.bean;

/**
 * One weighted choice of a remote config list: {"key":1,"weight":5}.
 */
public class WeightBean {
    public int key;
    /**
     * A choice's share is its weight over the sum of all weights in the list.
     */
    public int weight;
}
