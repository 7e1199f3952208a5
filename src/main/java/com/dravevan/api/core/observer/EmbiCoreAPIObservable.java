/*
 * Contract for a subject that keeps observers and sends them three kinds of events: notifications,
 * state changes and low-level log lines.
 */
package com.dravevan.api.core.observer;

import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.dto.EmbiNotificationDTO;

public interface EmbiCoreAPIObservable {

	public void addObserver(EmbiCoreAPIObserver observer);
	
	public void clearObservers();

	public void notifyObserverNewNotification(
			EmbiNotificationDTO notification);

	public void notifyObserverStateChange(EmbiCoreAPIState state);

	public void notifyObserverNewLowLevelLog(
			String logLine);
}
