/*
 * Opens an RFCOMM Bluetooth connection to one device and exposes it as the controller's byte
 * streams. The base openSession calls openSessionForCommunicationChannel to create and connect
 * mSocket, then startContinuousRead, which wraps the socket input in a TaskRead run on a
 * one-thread executor. Writes go through getOutputStream, and closeSession stops the executor
 * before closing the socket. The constructor's observer is registered on this class's own
 * observable, which is the one handed to TaskRead.
 */
package com.dravevan.android.api.ll;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dravevan.android.api.log.EmbiAndroidLog;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservable;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservableImpl;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObserver;
import com.dravevan.api.core.task.TaskRead;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmbiAndroidBluetoothController extends EmbiAndroidController {

	private static EmbiAndroidLog logger = new EmbiAndroidLog(EmbiAndroidBluetoothController.class.getSimpleName());

	/**
	 * Null before the first open and again after closeSession, so getOutputStream and
	 * startContinuousRead need openSession to have run first.
	 */
	private BluetoothSocket mSocket;
	private TaskRead taskRead;
	/**
	 * Created anew by each startContinuousRead, and shut down and nulled by closeSession.
	 */
	private ExecutorService executor;
	/**
	 * Static service record UUID shared by every instance and used by both the secure and the
	 * insecure socket creation path.
	 */
	private static UUID applicationUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Holds the constructor's observer and is the same object handed to TaskRead, so that observer
	 * is attached to what the read task receives.
	 */
	private EmbiCoreCommandObservable observable = new EmbiCoreCommandObservableImpl();
	private BluetoothDevice device;
	private boolean secure;

	/**
	 * Default constructor
	 * 
	 * @param observer
	 *            observer to listen to
	 * @param bluetoothDevice
	 *            The bluetooth device
	 * @param isSecured
	 *            Defines if the connection is secure or not
	 */
	public EmbiAndroidBluetoothController(EmbiCoreCommandObserver observer, BluetoothDevice bluetoothDevice, boolean isSecured) {
		super();
		this.observable.addObserver(observer);
		this.device = bluetoothDevice;
		this.secure = isSecured;
	}

	/**
	 * Synchronized with openSession on the same monitor, so a close cannot interleave with an
	 * open. Safe to call twice: the socket is nulled once it has been closed.
	 */
	@Override
	public final synchronized void closeSession() throws EmbiDeviceException {

		if (taskRead != null) {
			taskRead = null;
		}

		// shutdownNow interrupts the running TaskRead thread; the executor is nulled so a later
		// startContinuousRead builds a fresh one.
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}

		// The output is flushed before anything is closed so pending command bytes reach the
		// device; if any step throws, the socket is still closed and mSocket cleared.
		if (mSocket != null) {
			try {
				logger.d("closeSession: flush outputStream");
				mSocket.getOutputStream().flush();
				logger.d("closeSession: close inputStream");
				mSocket.getInputStream().close();
				logger.d("closeSession: close outputStream");
				mSocket.getOutputStream().close();
				logger.d("closeSession: close socket");
				mSocket.close();
				logger.d("closeSession: set socket to null");
				mSocket = null;
			} catch (IOException e) {
				logger.e("ERROR", e);
				throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "IOException encountered during session closure", e);
			} finally {
				if (mSocket != null) {
					try {
						mSocket.close();
					} catch (IOException closeError) {
						logger.e("ERROR", closeError);
					}
					mSocket = null;
				}
			}
		}
	}

	@Override
	public OutputStream getOutputStream() throws EmbiDeviceException {

		try {
			// Only a connected socket's stream is handed out; otherwise the not-connected error is
			// raised instead.
			if (mSocket.isConnected()) {
				return mSocket.getOutputStream();
			} else {
				throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Write failed : Socket is not connected", new SocketException("Socket not connected"));
			}
		} catch (IOException e) {
			logger.e("ERROR", e);
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "IOException while using OutputStream", e);
		}
	}

	@Override
	public EmbiCoreCommandObservable getObservable() {
		return observable;
	}

	@Override
	public void openSessionForCommunicationChannel() throws EmbiDeviceException {
		try {

			// Secure mode asks for an authenticated and encrypted RFCOMM link; insecure mode
			// creates one without authentication or encryption.
			if (secure) {
				logger.d("openSession : use Secure RFComm Mode");
				mSocket = device.createRfcommSocketToServiceRecord(applicationUUID);
			} else {
				logger.d("openSession : use Insecure RFComm Mode");
				mSocket = device.createInsecureRfcommSocketToServiceRecord(applicationUUID);
			}

			logger.d("openSession: calling connect on socket");
			// connect blocks until the link is up or throws IOException, which is wrapped here as
			// an EmbiDeviceException and wrapped again by the base openSession.
			mSocket.connect();

			logger.d("openSession: starting continuous read");

		} catch (IOException e) {
			logger.e("ERROR", e);
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Connection to device failed with exception", e);
		}
	}

	@Override
	public void startContinuousRead() throws EmbiDeviceException {
		executor = Executors.newSingleThreadExecutor();
		try {
			if (mSocket.isConnected()) {
				// The reader gets the socket's input stream together with this controller's
				// observable.
				taskRead = new TaskRead(mSocket.getInputStream(), observable);
			} else {
				throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Read failed : Socket is not connected", new SocketException("Socket not connected"));
			}
		} catch (IOException e) {
			logger.e("ERROR", e);
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "IOException while using InputStream", e);
		}
		// Reached only once taskRead has been built, since every other path above throws.
		executor.submit(taskRead);
	}

}
