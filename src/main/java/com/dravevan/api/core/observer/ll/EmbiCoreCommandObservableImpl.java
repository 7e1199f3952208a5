/*
 * Passes raw command bytes read from or written to a stream, and state changes, to observers by
 * queuing one Runnable per event on a single-thread executor. Events of all three kinds reach
 * observers one at a time in submission order, so a write published before a read is delivered
 * first. Observers are kept in a copy-on-write list. A state change that repeats the last queued
 * state is dropped.
 */
package com.dravevan.api.core.observer.ll;

import com.dravevan.api.core.constants.EmbiCoreAPIState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * EmbiCoreCommandObservableImpl
 */
public class EmbiCoreCommandObservableImpl implements EmbiCoreCommandObservable {

	private ExecutorService executor;

	private EmbiCoreAPIState currentState;

	private List<EmbiCoreCommandObserver> observers = new CopyOnWriteArrayList<EmbiCoreCommandObserver>();

	public EmbiCoreCommandObservableImpl() {
		super();
		executor = Executors.newSingleThreadExecutor();
	}

	public void addObserver(EmbiCoreCommandObserver observer) {
		observers.add(observer);
	}

	public void notifyObserversRead(byte[] data) {
		executor.execute(new NotifyReadData(data));
	}

	public void notifyObserversStateChange(EmbiCoreAPIState state) {
		// This is a reference comparison against the last queued state, which starts as null: the
		// sequence A, A, B queues two tasks.
		if ( state == this.currentState ) {
			return;
		}
		this.currentState = state;
		executor.execute(new NotifyStateRunnable(state));
	}

	public void notifyObserversWrite(byte[] data) {
		executor.execute(new NotifyWriteData(data));
	}
	
	public class NotifyReadData implements Runnable {

		private byte[] data;
		
		public NotifyReadData(byte[] data) {
			// Stores the caller's array without copying it, so changing that array after
			// submission changes what observers receive.
			this.data = data;
		}

		@Override
		public void run() {
			// Iterates a snapshot of the list, so adding observers during delivery is safe.
			for( EmbiCoreCommandObserver observer : observers ) {
				observer.updateNewCommandRead(data);
			}
		}
		
	}

	public class NotifyWriteData implements Runnable {

		private byte[] data;
		
		public NotifyWriteData(byte[] data) {
			this.data = data;
		}

		@Override
		public void run() {
			for( EmbiCoreCommandObserver observer : observers ) {
				observer.updateNewCommandWrite(data);
			}
		}
		
	}

	public class NotifyStateRunnable implements Runnable {

		private EmbiCoreAPIState state;
		
		public NotifyStateRunnable(EmbiCoreAPIState state) {
			this.state = state;
		}

		@Override
		public void run() {
			for( EmbiCoreCommandObserver observer : observers ) {
				// An exception thrown by one observer ends this delivery, and the observers after
				// it miss the state.
				observer.stateChange(state);
			}
		}
		
	}

}
