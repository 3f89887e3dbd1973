/*
 * A test that CollectionUtils.filter asks of each item, to keep it or drop it.
 */
package com.evralix.videodownload.utils;

public interface ItemFilter<T> {
    boolean accept(T obj);
}
