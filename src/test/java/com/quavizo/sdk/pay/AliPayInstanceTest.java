package com.quavizo.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.quavizo.sdk.pay.alipay.AliPayInstance;
import com.quavizo.sdk.pay.alipay.AliPayInstance.AlipayInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that both Alipay calls report through the given handler with the order number and amount
 * passed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AliPayInstanceTest {

    @Test
    public void payAndPayV2RunOffTheMainThreadAndReportTheParsedStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> flags = new ArrayList<>();
        List<AlipayInfoVo> results = new ArrayList<>();
        // The handler runs on the main looper, so results only arrive while the looper is idled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            flags.add(msg.what);
            results.add((AlipayInfoVo) msg.obj);
            return true;
        });
        AliPayInstance alipay = AliPayInstance.getInstance(activity);

        alipay.pay("order_info=1", "T100", "6.00", handler);
        awaitResults(results, 1);
        alipay.payV2("order_info=2", "T200", "12.00", handler);
        awaitResults(results, 2);

        // pay reports with the V1 flag and payV2 with the V2 flag, in call order.
        assertEquals(List.of(AliPayInstance.SDK_PAY_FLAG_V1, AliPayInstance.SDK_PAY_FLAG_V2), flags);
        // The status is PayTask's unpaid value. The order number and amount are passed through
        // unchanged.
        assertEquals(PayTask.UNPAID_STATUS, results.get(0).resultStatus);
        assertEquals("T100", results.get(0).out_trade_no);
        assertEquals("6.00", results.get(0).amount);
        assertEquals(PayTask.UNPAID_STATUS, results.get(1).resultStatus);
        assertEquals("T200", results.get(1).out_trade_no);
        assertEquals("12.00", results.get(1).amount);
        assertNotEquals("9000", results.get(1).resultStatus);
    }

    /**
     * Idles the main looper for up to 5 s until count results have arrived.
     */
    private static void awaitResults(List<AlipayInfoVo> results, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }
}
