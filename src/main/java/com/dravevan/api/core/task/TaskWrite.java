/*
 * When called, writes one byte array to an output stream after first publishing it to the command
 * observable as a write event. Because publishing comes first, the write event is queued even if
 * the write then throws an IOException. Each call writes once.
 */
package com.dravevan.api.core.task;

import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * TaskWrite
 */
public class TaskWrite implements Callable<String> {

	private byte[] data;

	private OutputStream outputStream;

	private EmbiCoreCommandObservable commandObservable;

	public TaskWrite(byte[] data, OutputStream outputStream,
			EmbiCoreCommandObservable commandObservable) {

		this.data = data;
		this.outputStream = outputStream;
		this.commandObservable = commandObservable;
	}

	@Override
	public String call() throws IOException {

		// Observers receive the bytes later on the observable's worker thread, so this call does
		// not wait for them.
		this.commandObservable.notifyObserversWrite(this.data);

		outputStream.write(this.data);

		return null;
	}

}
