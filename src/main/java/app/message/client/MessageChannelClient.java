/*
 * Client end of a binder message channel. callbackStub receives incoming sendMessage and
 * addDataStream calls and hands them to the Listener, while messenger, set by bindMessenger,
 * carries outgoing messages. Each announced data stream gets a DataStreamThread, kept in
 * streamWorkers until the thread reports back through onClose. A DeathWatcher on the messenger
 * binder closes all streams and calls fail(1) on the delegate if that binder dies. sendMessageTo
 * can only succeed after bindMessenger, and release drops the listener and messenger.
 */
package app.message.client;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import app.msgchannel.ipc.MsgChannel;
import app.msgchannel.ipc.StreamLock;
import app.stream.DataStreamThread;
import app.stream.SharedMemoryHolder;
import app.util.ChannelLogger;

import com.caldarex.msgchannel.api.Constant;

import java.util.concurrent.ConcurrentHashMap;

public class MessageChannelClient implements DataStreamThread.OnCloseListener {

  private MessageChannelDelegate clientCallback;
  private ConcurrentHashMap<String, SharedMemoryHolder> dataStreams = new ConcurrentHashMap<>();
  private ConcurrentHashMap<String, DataStreamThread> streamWorkers = new ConcurrentHashMap<>();
  private MsgChannel messenger;
  private MsgChannel callbackStub;
  private DeathWatcher deathWatcher;
  private Listener listener;

  public interface Listener {
    void onMessageReceived(String fromRole, String toRole, String msg);

    void onStreamAdded(String uid);

    void onError(int from, String error);
  }

  private void onDataStreamAdd(
      String uid,
      int streamSize,
      ParcelFileDescriptor dataFd,
      StreamLock lock) {
    ChannelLogger.warn("onDataStreamAdd, streamId:" + uid + ", capacity:" + streamSize);
    DataStreamThread worker = new DataStreamThread(uid, streamSize, dataFd, lock);
    worker.setListener(this);
    // Stored before start(), so the map already holds the worker when its thread runs; a second
    // stream with the same uid replaces the map entry.
    streamWorkers.put(uid, worker);
    if (listener != null) {
      listener.onStreamAdded(uid);
    }
    worker.start();
  }

  private void onReceiveMessage(String from, String to, String msg) {
    ChannelLogger.debug(String.format("+++onReceiveMessage from %s to %s msg %s", from, to, msg));
    if (null != listener) {
      listener.onMessageReceived(from, to, msg);
    }
  }

  /**
   * Shared by release and by the death callback; holders are released with closeStream true before
   * the workers are closed and the map emptied.
   */
  private void closeAllStreams() {
    for (String streamId : dataStreams.keySet()) {
      removeDataStream(streamId, true);
    }

    for (DataStreamThread worker : streamWorkers.values()) {
      worker.close();
    }
    streamWorkers.clear();
  }

  public MessageChannelClient(MessageChannelDelegate delegate) {
    super();

    // Calls on this stub run on the thread that delivers the transaction, a binder thread when the
    // caller is in another process, so listener callbacks arrive there.
    callbackStub = new MsgChannel.Stub() {
      @Override
      public void sendMessage(String from, String to, String message) throws RemoteException {
        MessageChannelClient.this.onReceiveMessage(from, to, message);
      }

      @Override
      public void addDataStream(
          String uid,
          int streamSize,
          ParcelFileDescriptor dataFd,
          StreamLock lock) throws RemoteException {
        MessageChannelClient.this.onDataStreamAdd(uid, streamSize, dataFd, lock);
      }
    };
    clientCallback = delegate;
  }

  /**
   * 将消息从 from 角色发送给 to 角色
   *
   * @param msg 数据
   */
  public int sendMessageTo(Constant.Role from, Constant.Role to, String msg) {
    // Results are 0 for sent, -2 when the remote call threw, -1 when refused with no listener, and
    // -3 when refused with a listener set, which is told first. For example, with messenger set,
    // from == to and a listener present, the listener gets onError(3, "can't send message to
    // self.") and the method returns -3.
    int result;
    if (messenger != null && from != to) {
      try {
        messenger.sendMessage(from.desc, to.desc, msg);
        result = 0;
      } catch (RemoteException e) {
        result = -2;
        ChannelLogger.error("sendMessageTo e: " + e.getMessage());
        if (listener != null) {
          listener.onError(3, e.getMessage());
        }
      }
    } else {
      result = -1;
      if (listener != null) {
        listener.onError(3, messenger == null ? "messenger null" : "can't send message to self.");
        result = -3;
      }
    }
    ChannelLogger.verbose("---sendMessageTo from " + from + " to " + to + " message " + msg + " ret " + result);
    return result;
  }

  public void release() {
    closeAllStreams();
    if (deathWatcher != null) {
      deathWatcher.unlinkDeath();
    }

    // With listener and messenger both null, later sendMessageTo calls return -1.
    this.listener = null;
    this.messenger = null;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void bindMessenger(android.os.IBinder messenger) {
    ChannelLogger.debug("setMessageSender");
    this.messenger = MsgChannel.Stub.asInterface(messenger);
    // The callback closes every stream before calling fail(1), so no worker is left running when
    // the delegate hears of the failure.
    deathWatcher = new DeathWatcher(messenger, new DeathWatcher.DeathCallback() {
      @Override
      public void onBinderDied() {
        ChannelLogger.error("msg binder died.");
        closeAllStreams();
        clientCallback.fail(1);
      }
    });
  }

  @Override
  public void onClose(String streamUid) {
    // A uid that is absent from the map is ignored.
    streamWorkers.remove(streamUid);
  }

  public void removeDataStream(String streamUid, boolean closeStream) {
    SharedMemoryHolder dataStreamWrapper = dataStreams.remove(streamUid);
    if (null != dataStreamWrapper) {
      dataStreamWrapper.release(closeStream);
    }
  }

  public IBinder getBinder() {
    return callbackStub.asBinder();
  }
}
