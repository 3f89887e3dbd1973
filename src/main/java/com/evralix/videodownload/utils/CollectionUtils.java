package com.evralix.videodownload.utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    /**
     * The items of list that filter accepts, in their order.
     */
    public static <T> List<T> filter(List<T> list, ItemFilter<T> filter) {
        // Always a new list, empty when nothing passes. The given list is left unchanged.
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (filter.accept(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
