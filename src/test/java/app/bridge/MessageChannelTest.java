package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bytedance.vemsgchannelservice.message.ConnectionService;
import com.caldarex.msgchannel.api.MessageCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageChannelTest {
    private static final ComponentName SERVICE = new ComponentName(
            "com.bytedance.vemsgchannelservice", ConnectionService.class.getName());

    private final List<String> events = new ArrayList<>();
    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onSuccess(String msg) {
            events.add("success:" + msg);
        }

        @Override
        public void onError(String msg) {
            events.add("error:" + msg);
        }
    };
    private Activity activity;
    private ShadowApplication shadowApplication;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowApplication = shadowOf(activity.getApplication());
        // As on a device, unbinding does not report the service as disconnected.
        shadowApplication.setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /**
     * Offers the service the way a cloud device does: resolvable for its action, bound to its
     * binder.
     */
    private ConnectionService offerService() throws Exception {
        ConnectionService service = Robolectric.setupService(ConnectionService.class);
        service.setExtra("room-7");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter(ConnectionService.ACTION));
        shadowApplication.setComponentNameAndServiceForBindService(SERVICE, service.onBind(null));
        return service;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSendReceiveBroadcastsAndDisconnect() throws Exception {
        ConnectionService service = offerService();

        MessageChannel channel = new MessageChannel(activity, listener);
        idle();

        assertEquals(List.of("success:initMessage"), events);
        assertEquals("room-7", channel.getExtra());
        assertTrue(channel.isConnected());
        assertTrue(service.getHeartbeats() > 0);

        List<String> messages = new ArrayList<>();
        channel.setCallback(messages::add);
        assertTrue(channel.send("hello cloud"));
        idle();
        assertEquals(List.of("hello cloud"), service.getTexts());

        service.sendText("hello game");
        idle();
        assertEquals(List.of("hello game"), messages);

        // A released channel stops the client: sending is refused until the service inits again.
        activity.sendBroadcast(new Intent("com.volcengine.messagechannel.MCS_RELEASE_CHANNEL"));
        idle();
        channel.send("while stopped");
        idle();
        assertEquals("error:3: not connected!", events.get(events.size() - 1));

        activity.sendBroadcast(new Intent("com.volcengine.messagechannel.MCS_INIT"));
        idle();
        assertEquals("success:initMessage", events.get(events.size() - 1));
        channel.send("again");
        idle();
        assertEquals("again", service.getTexts().get(service.getTexts().size() - 1));

        channel.disconnect();
        assertFalse(service.isConnected());
        assertFalse(shadowApplication.getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void emptyCommandIsRefused() throws Exception {
        offerService();
        MessageChannel channel = new MessageChannel(activity, listener);
        idle();
        List<String> results = new ArrayList<>();

        com.caldarex.msgchannel.api.MessageChannel.getInstance().sendCmd("", (status, msg) -> results.add(status + ":" + msg));

        assertEquals(List.of("1:Bad cmd !"), results);
        channel.disconnect();
    }

    @Test
    public void withNoServiceTheListenerHearsNotInCloudRuntime() {
        MessageChannel channel = new MessageChannel(activity, listener);
        idle();

        assertEquals(List.of("error:4: Not in cloud Runtime."), events);
        channel.disconnect();
    }
}
