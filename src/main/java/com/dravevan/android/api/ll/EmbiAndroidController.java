package com.dravevan.android.api.ll;

import com.dravevan.android.api.log.EmbiAndroidLog;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservable;

import java.io.OutputStream;

/**
 * Common lifecycle for Bluetooth, USB and TCP/IP transports: open the channel, then start reading;
 * subclasses supply both steps.
 */
public abstract class EmbiAndroidController {

	private static final String TAG = EmbiAndroidController.class.getSimpleName();
	private static final EmbiAndroidLog logger = new EmbiAndroidLog(TAG);

	/**
	 * Never assigned here, so this getter returns null unless a subclass overrides it.
	 */
	private EmbiCoreCommandObservable observable;

	/**
	 * Create a communication channel.
	 * According to the type of device , the communication can be a TCPIP socket or USB or Bluetooth Session
	 * 
	 * @throws EmbiDeviceException
	 *             If an error occurs
	 */
	public abstract void openSessionForCommunicationChannel() throws EmbiDeviceException;

	/**
	 * Create a communication channel to the device and starts reading process :
	 * - init a connection
	 * - launch Read Thread
	 */
	public final synchronized void openSession() throws EmbiDeviceException {

		// Any failure from the subclass, checked or not, is turned into one EmbiDeviceException
		// type for callers.
		try {
			openSessionForCommunicationChannel();
		} catch (Exception e) {
			logger.e("ERROR", e);
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Connection to device failed with exception", e);
		}
		
		// Runs only after the channel opened without error, because the reader needs a live input
		// stream.
		startContinuousRead();
	}

	/**
	 * Close the communication channel (can be Bluetooth, USB or TCPIP)
	 * 
	 * @throws EmbiDeviceException
	 *             If an error occurs
	 */
	public abstract void closeSession() throws EmbiDeviceException;

	/**
	 * Start the continuous read on an opened connection
	 * 
	 * @throws EmbiDeviceException
	 *             If an error occurs
	 */
	public abstract void startContinuousRead() throws EmbiDeviceException;

	/**
	 * Return the outputstream of the communication channel (It can be Bluetooth, USB or TCPIP)
	 * 
	 * @return OutputStream The stream of the communication channel
	 */
	public abstract OutputStream getOutputStream() throws EmbiDeviceException;

	/**
	 * Get the observable for the communication channel
	 * 
	 * @return The observable for the communication channel
	 */
	public EmbiCoreCommandObservable getObservable() {
		return this.observable;
	}

}
