package com.dravevan.android.api.watchdog;

import com.dravevan.android.api.log.EmbiAndroidLog;
import com.dravevan.android.api.watchdog.listener.WatchdogListener;
import com.dravevan.api.core.EmbiCoreAPI;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.exception.EmbiDeviceException;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Sends a ping every 2 seconds on its own single-thread scheduler and reports to the listener when
 * ping answers stop arriving or a ping cannot be sent.
 */
public class Watchdog {
	private static final String TAG = "Watchdog";
	private static final EmbiAndroidLog logger = new EmbiAndroidLog(TAG);

	// Number of ping before launch the exception
	private static final int NB_ANSWER_LOST_MAX = 2;

	// Current number of ping send which aren't retrieve
	private int mNbAnswerAsked;

	// Listener of the watchdog
	private WatchdogListener mListener;

	// Time of the last ping notification received, -1 if none yet
	private long lastReceived;

	// Core API used by the watchdog to send ping command
	private EmbiCoreAPI mEmbiCoreAPI;

	// For the cancel of the timer task
	private ScheduledFuture scheduledFuture;

	// Scheduler running the ping task
	private ScheduledExecutorService scheduExec;

	public Watchdog(EmbiCoreAPI coreAPI, WatchdogListener listener) {
		mEmbiCoreAPI = coreAPI;
		mNbAnswerAsked = 0;
		mListener = listener;
		lastReceived = -1;
	}

	public void start() {
		logger.d("Watchdog : Launch process - Started.");
		if (scheduExec != null) {
			scheduExec.shutdownNow();
		}
		final ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
		scheduExec = exec;

		// Launch the runnable
		Runnable launchCommand = new Runnable() {

			@Override
			public void run() {

				logger.d("Watchdog : Launch process runnable - Started.");
				// If last ping is older than 4s and the watchdog was already
				// started to receive ping
				// then notify the listener and stop the process.
				if (lastReceived + 4000 < Calendar.getInstance().getTimeInMillis() && lastReceived != -1) {
					logger.d("Watchdog: Not responding since 4 seconds!");

					mListener.watchdogHardwareNotRespond();
					// Shutting the pool down stops every later run, so after a timeout or a send
					// error the watchdog stays dead until start() is called again.
					exec.shutdown();
				}
				else {
					try {
						logger.d("Watchdog: Send ping command.");
						mEmbiCoreAPI.ping();
					}
					catch (EmbiDeviceException e) {
						logger.d("Watchdog: Error while sending ping command!");
						// On this path the listener is null-checked and the schedule is cancelled
						// only when a listener exists. The timeout path above calls the listener
						// without any check.
						if (mListener != null) {
							mListener.watchdogSendPingCommandError();
							exec.shutdown();
						}
					}
				}

				logger.d("Watchdog : Launch process runable - Ended.");
			}
		};

		// Each call to start() shuts down the previous pool, creates a new one and replaces
		// scheduledFuture.
		// The first ping goes out at once (delay 0), then one goes out every 2 seconds.
		scheduledFuture = exec.scheduleAtFixedRate(launchCommand, 0, 2, TimeUnit.SECONDS);
		logger.d("Watchdog : Launch process - Ended.");
	}

	public void pingNotificationReceived(EmbiNotificationDTO notification) {
		logger.d("Watchdog: Ping notification received!");

		// lastReceived is written here on the caller's thread and read on the scheduler thread,
		// with no synchronisation between them.
		lastReceived = Calendar.getInstance().getTimeInMillis();
		logger.d("Watchdog: Ping notification received - Ended. mNbAnswerAsked = " + mNbAnswerAsked);
	}

	/**
	 * mNbAnswerAsked is set to 0 in the constructor and never changed in this class, so this
	 * returns false unless another class alters it.
	 */
	public boolean pingAsked() {
		return mNbAnswerAsked > 0;
	}

	public void stop() {
		logger.d("Watchdog: Process stopped by the user!");
		// This throws a NullPointerException if start() has never been called.
		scheduledFuture.cancel(true);
		scheduExec.shutdown();
	}
}
