package com.quavizo.sdk.model;

import org.json.JSONObject;

/**
 * The floating ball's menu data from a reply's "buoy".
 */
public class FloatInfoBean {

    /**
     * Null for a missing or non-object "buoy".
     */
    public static FloatInfoBean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Holds no fields; any non-null object gives an empty bean.
        return new FloatInfoBean();
    }
}
