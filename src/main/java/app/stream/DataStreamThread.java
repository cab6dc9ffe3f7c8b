/*
 * Background thread that reads length-prefixed frames from a shared file descriptor and hands each
 * payload to a DataListener. Each pass takes the StreamLock, rewinds to offset 0, reads a 4-byte
 * big-endian length, then reads the payload. A length of -1 or any I/O or remote error ends the
 * loop through close, which sets the closed flag, gives the OnCloseListener the stream id and
 * sends the callback a final disconnect.
 */
package app.stream;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import app.msgchannel.ipc.StreamLock;
import com.caldarex.msgchannel.api.DataListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataStreamThread extends Thread {

    private StreamLock monitor;

    public interface OnCloseListener {
        void onClose(String id);
    }

    private OnCloseListener listener;
    private final String name;
    private final FileInputStream stream;
    private AtomicBoolean closed = new AtomicBoolean();

    private byte[] buffer = new byte[4];

    private DataListener callback;

    public DataStreamThread(String id, int streamSize, ParcelFileDescriptor fd, StreamLock monitor) {
        super("DataStream_" + id);
        name = id;
        stream = new FileInputStream(fd.getFileDescriptor());
        this.monitor = monitor;
    }

    /**
     * The callback is nulled after its disconnect, so a second call reaches only the close
     * listener.
     */
    public void close() {
        closed.set(true);
        if (listener != null) {
            listener.onClose(name);
        }
        synchronized (this) {
            if (callback != null) {
                callback.onDisconnected(0, "close");
            }
            callback = null;
        }
    }

    public void setListener(OnCloseListener l) {
        listener = l;
    }

    @Override
    public void run() {
        while (!closed.get()) {
            try {
                monitor.lock();
                try {
                    // Each frame is read from the file start, so the length prefix always sits at
                    // offset 0.
                    stream.getChannel().position(0);
                    // 读取数据
                    stream.read(buffer, 0, 4);
                    ByteBuffer buf = ByteBuffer.wrap(buffer);
                    // ByteBuffer reads big-endian by default, e.g. bytes 00 00 01 00 give a length
                    // of 256.
                    int length = buf.getInt();
                    if (length != -1) {
                        byte[] dst = readPayload(length);
                        if (dst != null) {
                            // Synchronised with close so the callback cannot be cleared between
                            // the null check and onData.
                            synchronized (this) {
                                if (callback != null) {
                                    callback.onData(name, dst);
                                }
                            }
                        }
                    } else {
                        close();
                    }
                } finally {
                    // Unlocked on every path, a read or payload error included.
                    monitor.unlock();
                }
            } catch (RemoteException | IOException e) {
                e.printStackTrace();
                // Code 6 is sent first, while the callback is still set; close then sends its own
                // disconnect.
                synchronized (this) {
                    if (callback != null) {
                        callback.onDisconnected(6, "remote exception close:" + e.getMessage());
                    }
                }
                close();
            }
        }
    }

    private byte[] readPayload(int length) throws IOException {
        if (length < 0) {
            throw new IOException("invalid data length: " + length);
        }
        // Initial capacity is capped at 8192 so a large declared length does not allocate up
        // front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;
        // Reads in chunks of at most 8192, e.g. length 20000 takes 8192, 8192, then 3616 bytes, or
        // more passes if reads return short.
        while (remaining > 0) {
            int n = stream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n == -1) {
                // End of stream before any payload byte skips the frame; after some bytes it is an
                // error.
                if (out.size() == 0) {
                    return null;
                }
                throw new IOException("data shorter than length: " + length);
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
