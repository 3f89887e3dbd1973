/*
 * Builds new mutable maps of form fields: one asks for a refresh, the other for a numbered page.
 */
package com.evralix.videodownload.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters of the recommend list request.
 */
public class ParamUtils {

    public static Map<String, String> buildRefreshParams() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "refresh");
        return params;
    }

    public static Map<String, String> buildPageParams(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "page");
        // The page goes as its decimal text, so page 1 is posted as the form body
        // "action=page&page=1&".
        params.put("page", String.valueOf(page));
        return params;
    }
}
