package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's pay task (billing is not rebuilt here): every order answers unpaid,
 * status 4000, in the result string form and in the map form.
 */
public class PayTask {
    public static final String UNPAID_STATUS = "4000";
    public static final String UNPAID_MEMO = "unpaid: billing stand-in";

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Ignores both arguments, unlike Alipay's PayTask, which runs the payment.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + UNPAID_STATUS + "};memo={" + UNPAID_MEMO + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID_STATUS);
        result.put("memo", UNPAID_MEMO);
        result.put("result", "");
        return result;
    }
}
