/*
 * Callback interface for EmbiCoreAPIObservableImpl. Its methods run on that class's worker thread,
 * not on the thread that raised the event.
 */
package com.dravevan.api.core.observer;

import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.dto.EmbiNotificationDTO;

/**
 * EmbiCoreAPIObserver
 */
public interface EmbiCoreAPIObserver {

	public void stateChange(EmbiCoreAPIState state);

	public void newNotification(
			EmbiNotificationDTO notification);
	
	public void newLowLevelLog(String logLine);	

}
