/*
 * Callbacks the watchdog uses to report ping failures to its owner.
 */
package com.dravevan.android.api.watchdog.listener;

public interface WatchdogListener {
	void watchdogSendPingCommandError();

	void watchdogHardwareNotRespond();
}
