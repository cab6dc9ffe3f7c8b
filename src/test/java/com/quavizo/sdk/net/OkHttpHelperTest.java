package com.quavizo.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okhttputils.callback.StringCallback;
import com.quavizo.sdk.Constant;
import com.quavizo.server.SdkApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sends each OkHttpHelper request to the local server. Checks the path, the field set and the
 * decoded reply.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {
    private final SdkApiServer server = new SdkApiServer("des-key-1", "sign-key-1");
    private final List<String> replies = new ArrayList<>();
    /**
     * Both outcomes are appended, so the list size counts finished requests. An error entry is not
     * JSON, so awaitReply fails on it.
     */
    private final StringCallback callback = new StringCallback() {
        @Override
        public void onSuccess(String body) {
            replies.add(body);
        }

        @Override
        public void onError(Exception e) {
            replies.add("error:" + e);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        Constant.HTTPURL = server.getBaseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper, where callbacks are delivered, for up to 10 s. Returns the reply at
     * position count as JSON.
     */
    private JSONObject awaitReply(int count) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (replies.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, replies.size());
        return new JSONObject(replies.get(count - 1));
    }

    /**
     * The request reached its path with exactly these fields plus time, and its reply came back:
     * code 0 echoing the fields, or for a heartbeat with no session, code 1.
     */
    private void assertRequest(int index, String path, String... keys) throws Exception {
        // Request and reply indices only line up because each call is awaited before the next.
        SdkApiServer.Request request = server.getRequests().get(index);
        assertEquals(path, request.path);
        Set<String> expected = new TreeSet<>(List.of(keys));
        // Every request gets a time field besides the ones given.
        expected.add("time");
        assertEquals(expected, request.fields.keySet());
        JSONObject reply = awaitReply(index + 1);
        if (path.endsWith("heartbeat")) {
            assertEquals(1, reply.getInt("code"));
            return;
        }
        assertEquals(0, reply.getInt("code"));
        for (Map.Entry<String, String> field : request.fields.entrySet()) {
            assertEquals(field.getValue(), reply.getJSONObject("data").getString(field.getKey()));
        }
    }

    @Test
    public void eachRequestReachesItsPathSignedAndEncrypted() throws Exception {
        OkHttpHelper helper = OkHttpHelper.getInstance();

        helper.initInfo("tg1", "android", "app1", "appkey1", "des-key-1", "sign-key-1", callback);
        awaitReply(1);
        assertRequest(0, Constant.INIT, "client_type", "pf", "appid", "tgid", "appkey");
        assertEquals("app1", server.getRequests().get(0).fields.get("appid"));

        helper.getSpeed("tg1", "android", "app1", "appkey1", "des-key-1", "sign-key-1", callback);
        awaitReply(2);
        assertRequest(1, Constant.SPEED, "client_type", "pf", "appid", "tgid", "appkey");

        // No player is logged in, so the heartbeat is answered with code 1.
        helper.sendHeartBeat("index.php/msdk/heartbeat", "player", "tok", 12, callback);
        awaitReply(3);
        assertRequest(2, "index.php/msdk/heartbeat", "username", "token", "gameid");

        // This variant reaches the same INIT path with only pf and pid.
        helper.initInfo07073sy("android", 3, "", "", "des-key-1", "sign-key-1", callback);
        awaitReply(4);
        assertRequest(3, Constant.INIT, "pf", "pid");

        List<String> posted = new ArrayList<>();
        // The second consumer receives the same data string the server received.
        helper.getBuoyInfo("12", "tok", "player", callback, posted::add);
        awaitReply(5);
        assertRequest(4, Constant.BUOYINFO, "gameid", "token", "username");
        assertEquals(List.of(server.getRequests().get(4).data), posted);

        // The app key, the player and the token stay out of the device log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("appkey1") || item.msg.contains("player"));
        }
    }

    @Test
    public void aWrongSignIsRefused() throws Exception {
        // With a sign key the server does not share, the reply is code -1 and its message mentions
        // the sign.
        OkHttpHelper.getInstance().initInfo("tg1", "android", "app1", "appkey1", "des-key-1", "other-sign-key", callback);

        JSONObject reply = awaitReply(1);
        assertEquals(-1, reply.getInt("code"));
        assertTrue(reply.getString("msg").contains("sign"));
    }
}
