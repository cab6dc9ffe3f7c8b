package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.baidu.cloud.service.CloudGaming;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudAppConnectorTest {
    private static final ComponentName SERVICE =
            new ComponentName("com.baidu.cloud.service", "com.baidu.cloud.service.CloudGaming");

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
    }

    @Test
    public void connectsReceivesSendsAndDisconnects() {
        CloudGaming service = Robolectric.setupService(CloudGaming.class);
        service.setInitMessage("init-42");
        // Binding to SERVICE now returns the test service's own binder, so the connector talks to
        // it in process.
        shadowApplication.setComponentNameAndServiceForBindService(SERVICE, service.onBind(null));
        CloudAppConnector connector = new CloudAppConnector(activity, listener);
        List<String> messages = new ArrayList<>();
        connector.setCallback(messages::add);

        assertTrue(connector.connect());
        // The bind completes through tasks posted to the main looper. Idling runs them before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("init-42", connector.getInitMessage());
        assertEquals(List.of("success:initMessage"), events);
        // On connecting, the connector first sends "listening." to the service.
        assertEquals(List.of("listening."), service.getReceived());

        assertTrue(connector.send("move left"));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because "listening." from the connect is index 0.
        assertEquals("move left", service.getReceived().get(1));
        // The service replies with REPLY_PREFIX plus the text, and the reply reaches the callback
        // set before connect.
        assertEquals(List.of(CloudGaming.REPLY_PREFIX + "move left"), messages);

        connector.disconnect();
        // disconnect unbinds exactly once. After it, send returns false.
        assertEquals(1, shadowApplication.getUnboundServiceConnections().size());
        assertFalse(connector.send("after"));
    }

    @Test
    public void withNoServiceConnectFailsAndReportsIt() {
        // bindService now returns false, and connect must report that through onError.
        shadowApplication.declareComponentUnbindable(SERVICE);
        CloudAppConnector connector = new CloudAppConnector(activity, listener);

        assertFalse(connector.connect());
        assertEquals(List.of("error:bindService == false"), events);
    }
}
