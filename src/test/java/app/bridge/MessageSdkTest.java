package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;

import app.bridge.model.PayResult;
import app.bridge.util.SystemUtil;
import app.config.ApiEndpoints;
import app.util.Md5Hex;

import com.caldarex.messagesdk.http.HttpRequest;
import com.caldarex.messagesdk.http.HttpRequestTask;
import com.caldarex.messagesdk.server.MessageServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MessageSdkTest {
    private final MessageServer server = new MessageServer();
    private final Map<String, Boolean> results = new ConcurrentHashMap<>();
    private final PayCallback payCallback = (result, id) -> results.put(id, result);
    private Context context;
    private MessageSdk sdk;

    @Before
    public void setUp() throws Exception {
        // MessageSdk keeps a static instance. Clearing it by reflection gives each test a fresh
        // SDK built from that test's properties and server.
        Field instance = MessageSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        server.start();
        // Points every request at the local server.
        ApiEndpoints.host = server.getRegisterUrl();
    }

    @After
    public void tearDown() throws Exception {
        if (sdk != null) {
            sdk.disconnect();
        }
        server.shutdown();
    }

    private void onCloudDevice() {
        // These properties make the SDK see a cloud device and supply the ids that the register
        // request and socket query carry.
        ShadowSystemProperties.override(SystemUtil.PROP_SYSTEM, "cloud");
        ShadowSystemProperties.override(SystemUtil.PROP_CID, "cid-9");
        ShadowSystemProperties.override(SystemUtil.PROP_DEVICE_ID, "device-3");
        ShadowSystemProperties.override(SystemUtil.PROP_SIGN + context.getPackageName(), "pkg-sign");
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Real time, not looper time, because the SDK's network work runs on other threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MessageSdk connectedSdk() throws Exception {
        onCloudDevice();
        sdk = MessageSdk.getInstance(context.getPackageName(), "key-1");
        // One frame means the socket is open and its init frame has arrived.
        await(() -> server.getFrames().size() == 1);
        return sdk;
    }

    @Test
    public void registersConnectsAndSendsAnAckedPayload() throws Exception {
        connectedSdk();

        JSONObject register = new JSONObject(server.getRegisterRequests().get(0));
        assertEquals(106, register.getJSONObject("header").getInt("command"));
        JSONObject appInfo = register.getJSONObject("appInfo");
        assertEquals("cid-9", appInfo.getString("cid"));
        assertEquals("device-3", appInfo.getString("deviceId"));
        assertEquals("pkg-sign", appInfo.getString("sign"));
        assertEquals("key-1", appInfo.getString("accessKeyId"));
        // The socket query carries the cid with an m_ prefix, the device id and the access key,
        // and ends with the sign the server returned at register.
        assertTrue(server.getSocketQueries().get(0).contains("cid=m_cid-9&did=device-3&appId=key-1"));
        assertTrue(server.getSocketQueries().get(0).endsWith("sign=" + server.getSign()));
        JSONObject init = new JSONObject(server.getFrames().get(0));
        assertEquals("init", init.getString("action"));
        // The init frame's token is that same sign.
        assertEquals(server.getSign(), init.getString("token"));
        assertEquals("cid-9", init.getString("cid"));

        PayResult sent = sdk.sendPayload("{\"coins\":5}", payCallback);
        assertNotNull(sent);
        await(() -> results.containsKey(sent.getId()));
        assertEquals(true, results.get(sent.getId()));
        assertEquals("{\"coins\":5}", new JSONObject(server.getFrames().get(1)).getString("payload"));
    }

    @Test
    public void unackedPayloadFailsAfterThreeAttemptsAndRepeatsAreDropped() throws Exception {
        connectedSdk();
        server.setAcking(false);

        PayResult sent = sdk.sendPayload("once", payCallback);
        // A repeat of a payload that is still pending is dropped: sendPayload returns null.
        assertNull(sdk.sendPayload("once", payCallback));
        await(() -> results.containsKey(sent.getId()));

        assertEquals(false, results.get(sent.getId()));
        // One init frame plus three sends of the unacked payload, after which the callback gets
        // false.
        await(() -> server.getFrames().size() == 1 + 3);
    }

    @Test
    public void pushedMessagesReachTheListenerAndDisconnectStaysClosed() throws Exception {
        connectedSdk();
        List<PayResult> pushed = new CopyOnWriteArrayList<>();
        sdk.setListener(pushed::add);

        assertTrue(server.push("S1", "gift"));
        await(() -> !pushed.isEmpty());
        assertEquals("S1", pushed.get(0).getId());
        assertEquals("gift", pushed.get(0).getPayload());

        sdk.disconnect();
        await(() -> !server.isSocketOpen());
        // The close reaches the socket's handler, which queues its reconnect task.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() != Duration.ZERO);
        // Advancing 21 seconds runs the queued reconnect task. After disconnect, no second socket
        // may open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(1, server.getSocketQueries().size());
    }

    @Test
    public void aDroppedSocketReconnectsWithoutBlockingTheMainThread() throws Exception {
        connectedSdk();

        server.drop();
        // Waits until the drop has queued the reconnect task.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime() != Duration.ZERO);
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The reconnect must not block the main looper: 21 seconds of looper time must pass in
        // under 2 real seconds.
        assertTrue(System.nanoTime() - start < 2_000_000_000L);

        // The new socket sends its own init frame, hence two frames and two socket queries.
        await(() -> server.getFrames().size() == 2);
        assertEquals(2, server.getSocketQueries().size());
    }

    @Test
    public void aRequestUrlThatCannotBeOpenedIsRetriedAndReportedFailed() throws Exception {
        HttpRequest request = new HttpRequest();
        request.setType(2);
        // With no scheme the URL cannot be opened. The task retries, then reports a response
        // ending in " + Retry failed ".
        request.setUrl("127.0.0.1/register");
        List<String> responses = new CopyOnWriteArrayList<>();

        new HttpRequestTask() {
            @Override
            public String getRequestData() {
                return "{}";
            }

            @Override
            public void onResult(int status, String response) {
                responses.add(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpRequest[]{request});

        await(() -> !responses.isEmpty());
        assertTrue(responses.get(0), responses.get(0).endsWith(" + Retry failed "));
    }

    @Test
    public void offACloudDeviceNothingIsSent() {
        sdk = MessageSdk.getInstance(context.getPackageName(), "key-1");

        assertFalse(sdk.isRunningCloud());
        // Off a cloud device, sendPayload returns null and nothing is registered.
        assertNull(sdk.sendPayload("payload", payCallback));
        assertTrue(server.getRegisterRequests().isEmpty());
    }

    @Test
    public void packageSignIsTheMd5OfTheSigningCertificate() throws Exception {
        byte[] certificate = {1, 2, 3, 4};
        // The certificate is set directly on the package info the SDK reads.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature(certificate)};
        sdk = MessageSdk.getInstance(context.getPackageName(), "key-1");

        // The package sign is the hex MD5 of the certificate bytes.
        assertEquals(Md5Hex.toHex(MessageDigest.getInstance("MD5").digest(certificate)), sdk.getPackageSign());
    }
}
