/*
 * Reads framed commands from an input stream in a loop and publishes each complete frame to the
 * command observable as a byte array. A frame is a start byte, two header bytes, a two-byte
 * big-endian length, that many payload bytes and two more trailing bytes. The loop ends when the
 * stream ends or after notifyStop, but the running flag is checked only between frames and while
 * hunting for the start byte, so notifyStop cannot interrupt a read that is blocked.
 */
package com.dravevan.api.core.task;

import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservable;
import com.dravevan.api.core.utils.GenericLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * TaskRead
 */
public class TaskRead implements Callable<String> {

	public final static String TAG = "TaskRead";
	
	/**
	 * The logger is static, so the logger passed to the latest constructor is the one every
	 * TaskRead instance uses.
	 */
	private static GenericLogger logger;
	
	private EmbiCoreCommandObservable commandObservable;

	private InputStream inputStream;

	private boolean running;

	public TaskRead(InputStream inputStream,
			EmbiCoreCommandObservable commandObservable) {
		this.inputStream = inputStream;
		this.commandObservable = commandObservable;
		// Set at construction and cleared only by notifyStop.
		this.running = true;
	}

	public TaskRead(InputStream inputStream,
			EmbiCoreCommandObservable commandObservable, GenericLogger lgr) {
		this.inputStream = inputStream;
		this.commandObservable = commandObservable;
		this.running = true;

		logger = lgr;
	}	
	
	@Override
	public String call() throws IOException {

		if ( logger != null ) {
			logger.d("TaskWhile.call : Started.");
		}
		
		while (this.running) {

			List<Byte> dataRead = new ArrayList<Byte>();

			// Skip bytes until the start byte 0xAA is received.
			byte currentByte;
			do {
				// read returns -1 at end of stream, so a closed stream ends the task.
				int value = inputStream.read();
				if (value == -1) {
					return null;
				}
				currentByte = (byte) value;
			} while (currentByte != (byte) 0xAA && this.running);
			// If notifyStop ends the hunt before 0xAA arrives, the last byte read is still stored
			// and a full frame is read after it.
			dataRead.add(currentByte);

			// Two header bytes
			dataRead.add((byte) inputStream.read());
			dataRead.add((byte) inputStream.read());

			// Length MSB
			int lengthMSB = inputStream.read();
			dataRead.add((byte) lengthMSB);

			// Length LSB
			int lengthLSB = inputStream.read();
			dataRead.add((byte) lengthLSB);

			// Payload length + 2 CRC bytes.
			int dataLength = ((lengthMSB << 8) & 0xFF00 | lengthLSB & 0xFF) + 2;
			for (int i = 0; i < dataLength; i++) {
				dataRead.add((byte) inputStream.read());
			}

			// Copies the List of Byte into a new array for each frame, so observers never share a
			// buffer between frames.
			byte[] commandBytes = new byte[dataRead.size()];
			for (int j = 0; j < commandBytes.length; j++) {
				commandBytes[j] = dataRead.get(j);
			}

			// This returns once the frame is queued. Observers receive it later on the
			// observable's worker thread.
			commandObservable.notifyObserversRead(commandBytes);

		}

		// Reached only when running is false at the top of the loop. The task returns null on
		// every path.
		return null;
	}

	public void notifyStop() {
		this.running = false;
	}

}
