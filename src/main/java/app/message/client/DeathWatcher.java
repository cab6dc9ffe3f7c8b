/*
 * Registers itself for death notice on one binder. When that binder dies, it runs the callback
 * first and then unregisters; unlinkDeath lets the owner unregister earlier. A null binder field
 * marks that linking failed.
 */
package app.message.client;

import android.os.IBinder;
import android.os.RemoteException;

import app.util.ChannelLogger;

import java.util.NoSuchElementException;

class DeathWatcher implements IBinder.DeathRecipient {

  private IBinder binder;
  private DeathCallback callback;

  public DeathWatcher(IBinder binder, DeathCallback callback) {
    this.binder = binder;
    this.callback = callback;
    try {
      binder.linkToDeath(this, 0);
    } catch (RemoteException e) {
      ChannelLogger.logStack("VeMessageChannelClient", android.util.Log.getStackTraceString(e));
      // linkToDeath throws RemoteException when the binder is already dead; clearing the field
      // makes unlinkDeath and binderDied skip unlinking.
      this.binder = null;
    }
  }

  /**
   * 让Binder对象不再监听死亡通知
   */
  public void unlinkDeath() {
    if (null != binder) {
      try {
        binder.unlinkToDeath(this, 0);
      } catch (NoSuchElementException e) {
        ChannelLogger.logStack("VeMessageChannelClient", android.util.Log.getStackTraceString(e));
      }
    }
  }

  @Override
  public void binderDied() {
    if (null != callback) {
      callback.onBinderDied();
    }

    if (null != binder) {
      try {
        binder.unlinkToDeath(this, 0);
      } catch (NoSuchElementException e) {
        ChannelLogger.logStack("VeMessageChannelClient", android.util.Log.getStackTraceString(e));
      }
    }
  }

  public interface DeathCallback {
    void onBinderDied();
  }
}
