package app.message.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldarex.msgchannel.api.CmdMessage;
import com.caldarex.msgchannel.api.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagePacketTest {

    @Test
    public void textPacketRoundTrips() {
        Message2 message = new Message2();
        message.text = "hello";
        // Type 0 carries a plain Message2. The raw packet is filled in, then read back typed
        // through fromJson.
        MessagePacket packet = new MessagePacket(0);
        packet.setUserId("user");
        packet.setAckId("ack-1");
        packet.setVersion("20220813");
        packet.setMessage(message);

        // fromJson is given the message class, so the packet is rebuilt with that class.
        MessagePacket<Message2> read = MessagePacket.fromJson(packet.toJson(), Message2.class);

        assertEquals(0, read.getType());
        assertEquals("user", read.getUserId());
        assertEquals("ack-1", read.getAckId());
        assertEquals("20220813", read.getVersion());
        // The mid and timeMillis set when the message was created must survive the JSON round trip
        // unchanged.
        assertEquals(message.mid, read.getMessage().mid);
        assertEquals("hello", read.getMessage().text);
        assertEquals(message.timeMillis, read.getMessage().timeMillis);
    }

    @Test
    public void commandPacketRoundTrips() {
        CmdMessage cmd = new CmdMessage("get_extra");
        cmd.text = "{\"extra\":\"x\"}";
        // Type 2 carries a CmdMessage whose text is itself a JSON string.
        MessagePacket packet = new MessagePacket(2);
        packet.setUserId("user");
        packet.setVersion("20220813");
        packet.setMessage(cmd);

        MessagePacket<CmdMessage> read = MessagePacket.fromJson(packet.toJson(), CmdMessage.class);

        assertEquals(2, read.getType());
        // Read back as CmdMessage.class, the message must keep its subtype, so its cmd field
        // survives.
        assertTrue(read.getMessage() instanceof CmdMessage);
        CmdMessage readCmd = (CmdMessage) read.getMessage();
        assertEquals("get_extra", readCmd.cmd);
        assertEquals(cmd.mid, readCmd.mid);
        assertEquals(cmd.text, readCmd.text);
    }
}
