/*
 * Reads a tgid value from JSON comment text into a small bean.
 */
package com.quavizo.sdk.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zip 打包 渠道信息
 *
 */
public class ZipCommentBean {

    public String tgid;

    public static ZipCommentBean parse(JSONObject jsonObject) {
        ZipCommentBean bean = new ZipCommentBean();
        if (jsonObject != null) {
            bean.tgid = jsonObject.optString("tgid");
        }
        return bean;
    }

    /**
     * Null or empty text returns null, malformed JSON throws JSONException, and a missing tgid
     * becomes an empty string.
     */
    public static ZipCommentBean parse(String commentStr) throws JSONException {
        if(TextUtils.isEmpty(commentStr)){
            return null;
        }
        JSONObject jsonObject = new JSONObject(commentStr);
        return parse(jsonObject);
    }


}
