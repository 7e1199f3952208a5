/*
 * Contract for a subject that forwards notifications and low-level log lines to
 * EmbiCoreAPISyncObserver instances. It has no state events and no way to clear observers.
 */
package com.dravevan.api.core.observer;

import com.dravevan.api.core.dto.EmbiNotificationDTO;

/**
 * EmbiCoreAPISyncObservable
 */
public interface EmbiCoreAPISyncObservable {

	public void addObserver(EmbiCoreAPISyncObserver observer);

	public void notifyObserverNewNotification(
			EmbiNotificationDTO notification);

	public void notifyObserverNewLowLevelLog(
			String logLine);
}
