package com.quavizo.sdk.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * An Alipay pay result: the string that pay gives (resultStatus={..};result={..};memo={..}) or
 * the map that payV2 gives.
 */
public class Result {
    public String resultStatus;
    public String result;
    public String memo;

    public Result(String rawResult) {
        // A null or empty raw result leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // resultStatus also starts with "result", so it must be tested before result.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    public Result(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key missing from the map leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * The text between the braces of key={...}.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Example: "resultStatus={9000}" has prefix length 14 and its last } at 18, giving "9000";
        // a part without } throws StringIndexOutOfBoundsException.
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }
}
