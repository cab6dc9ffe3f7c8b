package com.lzy.okhttputils;

import com.lzy.okhttputils.request.PostRequest;

/**
 * Stand-in for the okhttputils library (no registry serves it): only the form post its callers
 * use, handed to OkHttp.
 */
public class OkHttpUtils {
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
