/*
 * Queues each notification or log line as a Runnable on a single-thread executor, which then calls
 * each registered observer in turn. Events reach observers off the caller's thread and in the
 * order they were submitted. Observers are kept in a plain ArrayList that addObserver writes and
 * the worker reads, and null entries are skipped during delivery.
 */
package com.dravevan.api.core.observer;

import com.dravevan.api.core.dto.EmbiNotificationDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * EmbiCoreAPISyncObservableImpl observer pattern implementation.
 * Observers are notified on a single background thread.
 */
public class EmbiCoreAPISyncObservableImpl implements EmbiCoreAPISyncObservable {

	private ExecutorService executor;

	private List<EmbiCoreAPISyncObserver> observers = new ArrayList<EmbiCoreAPISyncObserver>();

	public EmbiCoreAPISyncObservableImpl() {
		super();
		executor = Executors.newSingleThreadExecutor();
	}

	public void addObserver(EmbiCoreAPISyncObserver observer) {
		// addObserver accepts null and duplicates. A null entry is skipped when events are
		// delivered, and a duplicate receives each event twice.
		observers.add(observer);
	}

	public void notifyObserverNewLowLevelLog(String logLine) {
		executor.execute(new NotifyNewLowLevelLog(logLine));
	}

	public void notifyObserverNewNotification(
			EmbiNotificationDTO notification) {
		executor.execute(new NotifyNewNotification(notification));
	}
	
	public class NotifyNewNotification implements Runnable {

		private EmbiNotificationDTO notification;
		
		public NotifyNewNotification(EmbiNotificationDTO notification) {
			this.notification = notification;
		}

		@Override
		public void run() {
			for( EmbiCoreAPISyncObserver observer : observers ) {
				// This check is what lets a null entry stay in the list without breaking delivery
				// to the observers after it.
				if ( observer != null ) {
					observer.newNotification(notification);
				}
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
			for( EmbiCoreAPISyncObserver observer : observers ) {
				if ( observer != null ) {
					observer.newLowLevelLog(logLine);
				}
			}
		}
		
	}

}
