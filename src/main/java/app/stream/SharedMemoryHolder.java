/*
 * Holds a MemoryFile and a reader thread; release(true) closes the memory file and then wakes one
 * thread waiting on lock, if any.
 */
package app.stream;

import android.os.MemoryFile;

public class SharedMemoryHolder {

	private MemoryFile memoryFile;
	private final Object lock = new Object();
	private WorkerThread reader;

	private void releaseMemory()  {
		if (memoryFile != null) {
			memoryFile.close();
		}
		synchronized (lock) {
			lock.notify();
		}
	}

	public void release(boolean needReleaseMemory) {

		if (needReleaseMemory) {
			releaseMemory();
		}

		if (reader != null) {
			reader.stopReading();
			throw null;
		}
	}

	private class WorkerThread extends Thread {
		public void stopReading() {
			throw null;
		}
	}
}
