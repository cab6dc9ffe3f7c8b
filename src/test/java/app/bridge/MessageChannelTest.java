package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import app.msgchannel.ipc.StreamLock;
import app.stream.DataStreamThread;
import app.stream.SharedMemoryHolder;

import com.bytedance.vemsgchannelservice.message.ConnectionService;
import com.caldarex.msgchannel.api.MessageCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    @After
    public void tearDown() {
        // The api MessageChannel is one instance for the whole process. Destroying it keeps one
        // test's connection and receivers out of the next test.
        com.caldarex.msgchannel.api.MessageChannel.getInstance().destroy();
    }

    /**
     * Offers the service the way a cloud device does: resolvable for its action, bound to its
     * binder.
     */
    private ConnectionService offerService(ComponentName component) throws Exception {
        ConnectionService service = Robolectric.setupService(ConnectionService.class);
        service.setExtra("room-7");
        // The channel finds the service by resolving its action, so the service must be both
        // resolvable and bindable.
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ConnectionService.ACTION));
        shadowApplication.setComponentNameAndServiceForBindService(component, service.onBind(null));
        return service;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSendReceiveBroadcastsAndDisconnect() throws Exception {
        ConnectionService service = offerService(SERVICE);

        MessageChannel channel = new MessageChannel(activity, listener);
        // Construction starts the bind, but nothing is reported until the main looper runs.
        idle();

        assertEquals(List.of("success:initMessage"), events);
        assertEquals("room-7", channel.getExtra());
        assertTrue(channel.isConnected());
        // Heartbeats begin as soon as the connection is up.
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
        // The refused send reaches the listener as code 3.
        assertEquals("error:3: not connected!", events.get(events.size() - 1));

        // The init broadcast alone brings the client back, with no new MessageChannel.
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
        offerService(SERVICE);
        MessageChannel channel = new MessageChannel(activity, listener);
        idle();
        List<String> results = new ArrayList<>();

        // An empty command is refused with status 1 even on a live connection.
        com.caldarex.msgchannel.api.MessageChannel.getInstance().sendCmd("", (status, msg) -> results.add(status + ":" + msg));

        assertEquals(List.of("1:Bad cmd !"), results);
        channel.disconnect();
    }

    @Test
    public void withNoServiceTheListenerHearsNotInCloudRuntime() {
        MessageChannel channel = new MessageChannel(activity, listener);
        idle();

        // With nothing resolvable for the action, the listener gets code 4.
        assertEquals(List.of("error:4: Not in cloud Runtime."), events);
        channel.disconnect();
    }

    @Test
    public void anotherAppThatDeclaresTheServiceActionIsNotBound() throws Exception {
        // Only SERVICE's package counts. The same class and action in another package must not be
        // bound.
        ConnectionService other = offerService(new ComponentName("com.example.other", ConnectionService.class.getName()));

        new MessageChannel(activity, listener);
        idle();

        assertEquals(List.of("error:4: Not in cloud Runtime."), events);
        assertFalse(other.isConnected());
    }

    /**
     * A game that sets no listener: a command waits for the connection, and a release, a rebind
     * and the service's loss pass without a listener to tell.
     */
    @Test
    public void aChannelWithNoListenerOutlivesReleaseRebindAndServiceLoss() throws Exception {
        ConnectionService service = offerService(SERVICE);
        com.caldarex.msgchannel.api.MessageChannel channel = com.caldarex.msgchannel.api.MessageChannel.getInstance();
        List<String> results = new ArrayList<>();
        MessageCallback extra = (status, msg) -> results.add(status + ":" + msg);

        // A null listener must not stop the client from binding.
        channel.init(activity, "game-1", "key-1", null);
        // This command is issued before the looper has run the bind, and its reply is status 2.
        channel.sendCmd("get_extra", extra);
        idle();
        assertEquals(List.of("2:no connections !"), results);
        assertTrue(service.isConnected());

        activity.sendBroadcast(new Intent("com.volcengine.messagechannel.MCS_RELEASE_CHANNEL"));
        idle();
        assertFalse(service.isConnected());

        // The init broadcast alone: the command goes out while the client binds again.
        activity.sendBroadcast(new Intent("com.volcengine.messagechannel.MCS_INIT"));
        // runOneTask delivers just the broadcast. The next command is therefore sent while the
        // rebind is still pending, yet it gets the extra with status 0.
        shadowOf(Looper.getMainLooper()).runOneTask();
        channel.sendCmd("get_extra", extra);
        idle();
        assertEquals(List.of("2:no connections !", "0:{\"extra\":\"room-7\"}"), results);

        List<ServiceConnection> bound = shadowApplication.getBoundServiceConnections();
        // Simulates losing the service. The client must survive with no listener and end up
        // connected again.
        bound.get(bound.size() - 1).onServiceDisconnected(SERVICE);
        idle();
        assertTrue(service.isConnected());
    }

    @Test
    public void streamWorkersReleaseTheirLockAndMemory() throws Exception {
        File frames = File.createTempFile("stream", ".bin");
        frames.deleteOnExit();
        // The header says 8 bytes and only 2 follow.
        Files.write(frames.toPath(), new byte[]{0, 0, 0, 8, 1, 2});
        List<String> calls = new CopyOnWriteArrayList<>();
        StreamLock lock = new StreamLock() {
            @Override
            public void lock() {
                calls.add("lock");
            }

            @Override
            public void unlock() {
                calls.add("unlock");
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        // The header promises 8 bytes but only 2 follow, so the stream ends early. The lock taken
        // must still be released exactly once.
        DataStreamThread worker = new DataStreamThread("s1", 0,
                ParcelFileDescriptor.open(frames, ParcelFileDescriptor.MODE_READ_ONLY), lock);
        worker.start();
        // The timeout makes a stuck worker fail the assert instead of hanging the test.
        worker.join(5000);
        assertEquals(List.of("lock", "unlock"), calls);

        // Must not throw on a holder that was just made.
        new SharedMemoryHolder().release(true);
    }
}
