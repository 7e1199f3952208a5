/*
 * Callback interface for EmbiCoreAPISyncObservableImpl, called on its worker thread with
 * notifications and log lines.
 */
package com.dravevan.api.core.observer;

import com.dravevan.api.core.dto.EmbiNotificationDTO;

/**
 * EmbiCoreAPISyncObserver
 */
public interface EmbiCoreAPISyncObserver {

	public void newNotification(
			EmbiNotificationDTO notification);
	
	public void newLowLevelLog(String logLine);	

}
