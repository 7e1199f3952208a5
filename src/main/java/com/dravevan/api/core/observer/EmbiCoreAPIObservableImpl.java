/*
 * Sends notifications, state changes and log lines to registered observers by queuing one Runnable
 * per event on a single-thread executor. Callers return at once, and observers get events one at a
 * time in the order they were submitted. The observer list is a copy-on-write list shared by the
 * calling threads and the worker. A state change that repeats the last queued state is dropped
 * before it is queued.
 */
package com.dravevan.api.core.observer;

import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.dto.EmbiNotificationDTO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * EmbiCoreAPIObservableImpl observer pattern implementation.
 * Observers are notified on a single background thread.
 */
public class EmbiCoreAPIObservableImpl implements EmbiCoreAPIObservable {

	/**
	 * One worker thread runs every queued delivery, so a slow observer holds up all later events
	 * of every kind.
	 */
	private ExecutorService executor;

	private List<EmbiCoreAPIObserver> observers = new CopyOnWriteArrayList<EmbiCoreAPIObserver>();

	/**
	 * Last state queued for delivery. It starts as null, so the first non-null state always passes
	 * the filter.
	 */
	private EmbiCoreAPIState currentState;

	public EmbiCoreAPIObservableImpl() {
		super();
		executor = Executors.newSingleThreadExecutor();
	}

	public void addObserver(EmbiCoreAPIObserver observer) {
		// There is no duplicate check, so an observer added twice receives each event twice.
		observers.add(observer);
	}
	
	public void clearObservers() {
		this.observers.clear();
	}

	public void notifyObserverNewLowLevelLog(String logLine) {
		executor.execute(new NotifyNewLowLevelLog(logLine));
	}

	public void notifyObserverNewNotification(
			EmbiNotificationDTO notification) {
		executor.execute(new NotifyNewNotification(notification));
	}
	
	public void notifyObserverStateChange(EmbiCoreAPIState state) {
		// This is a reference comparison against the last queued state: the sequence A, A, B
		// queues only A and B.
		if ( state == currentState ) {
			return;
		}
		// The state is recorded before queuing, so the filter compares against what was queued,
		// not against what observers have already received.
		currentState = state;
		executor.execute(new NotifyStateRunnable(state));
	}
	
	public class NotifyNewNotification implements Runnable {

		private EmbiNotificationDTO notification;
		
		/**
		 * Holds one event for the worker. The observer list is read only when run executes, so an
		 * observer added before then still receives this event.
		 */
		public NotifyNewNotification(EmbiNotificationDTO notification) {
			this.notification = notification;
		}

		@Override
		public void run() {
			// Iterates a snapshot of the list on the worker thread, so adding or clearing
			// observers concurrently does not disturb the iteration.
			for( EmbiCoreAPIObserver observer : observers ) {
					observer.newNotification(notification);
			}
		}
		
	}

	public class NotifyNewLowLevelLog implements Runnable {

		private String logLine;
		
		public NotifyNewLowLevelLog(String logLine) {
			this.logLine = logLine;
		}

		@Override
		public void run() {
			for( EmbiCoreAPIObserver observer : observers ) {
					observer.newLowLevelLog(logLine);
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
			for( EmbiCoreAPIObserver observer : observers ) {
					// If an observer throws, the exception leaves run and the remaining observers
					// in the list miss this state.
					observer.stateChange(state);
			}
		}
		
	}

}
