/*
 * Connects to a device over a plain TCP socket at a fixed address and port and exposes that socket
 * as the controller's streams. The base openSession calls openSessionForCommunicationChannel to
 * connect mSocket and then startContinuousRead, which runs a TaskRead over the socket input on a
 * one-thread executor, carrying this class's observable. Writes go through getOutputStream, and
 * closeSession stops the executor, then flushes and closes the socket.
 */
package com.dravevan.android.api.ll;

import com.dravevan.android.api.log.EmbiAndroidLog;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservable;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservableImpl;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObserver;
import com.dravevan.api.core.task.TaskRead;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmbiAndroidTCPIPController extends EmbiAndroidController {

	private static final String TAG = EmbiAndroidTCPIPController.class.getSimpleName();
	private static final EmbiAndroidLog logger = new EmbiAndroidLog(TAG);

	/**
	 * Null until openSessionForCommunicationChannel runs and again after closeSession;
	 * getOutputStream and startContinuousRead need it connected.
	 */
	private Socket mSocket;
	private TaskRead taskRead;
	private ExecutorService executor;

	/**
	 * Holds the constructor's observer and is passed to TaskRead along with the socket input.
	 */
	private EmbiCoreCommandObservable observable = new EmbiCoreCommandObservableImpl();

	private String serverAddress; // The address of the server
	private int serverPort; // The port of the server

	/**
	 * Default constructor
	 * 
	 * @param observer
	 *            observer to listen to
	 * @param ipGoAddress
	 *            The server address
	 * @param ipGoPort
	 *            Defines the port to use
	 */
	public EmbiAndroidTCPIPController(EmbiCoreCommandObserver observer, String ipGoAddress, int ipGoPort) {
		super();
		this.observable.addObserver(observer);
		this.serverAddress = ipGoAddress;
		this.serverPort = ipGoPort;
	}

	@Override
	public OutputStream getOutputStream() throws EmbiDeviceException {
		try {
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
	public void openSessionForCommunicationChannel() throws EmbiDeviceException {
		logger.d("openSession: calling connect on socket");
		try {
			// A fresh unconnected socket is made on each open. connect waits at most 7000 ms, so
			// an unreachable device fails after about 7 seconds with an IOException rather than
			// waiting for the system default timeout.
			mSocket = new Socket();
			mSocket.connect(new InetSocketAddress(serverAddress, serverPort), 7000); // connect timeout in milliseconds
		} catch (UnknownHostException e) {
			logger.e("ERROR", e);
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Connection to device failed with exception", e);
		} catch (IOException e) {
			logger.e("ERROR", e);
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Connection to device failed with exception", e);
		}

		logger.d("openSession: starting continuous read");

	}

	@Override
	public void startContinuousRead() throws EmbiDeviceException {
		// A new single-thread executor is made per call; closeSession shuts it down and nulls it.
		executor = Executors.newSingleThreadExecutor();
		try {
			if (mSocket.isConnected()) {
				taskRead = new TaskRead(mSocket.getInputStream(), observable);
			} else {
				throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Read failed : Socket is not connected", new SocketException("Socket not connected"));
			}
		} catch (IOException e) {
			logger.e("ERROR", e);
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "IOException while using InputStream", e);
		}
		// Submitted only after taskRead was built, since the other paths throw first.
		executor.submit(taskRead);
		
	}

	@Override
	public final synchronized void closeSession() throws EmbiDeviceException {

		if (taskRead != null) {
			taskRead = null;
		}

		if (executor != null) {
			// shutdownNow interrupts the reading thread, and closing the socket below also makes a
			// read blocked on its input stream fail with an exception.
			executor.shutdownNow();
			executor = null;
		}

		if (mSocket != null) {
			try {
				logger.d("closeSession: flush outputStream");
				// Flushing first pushes buffered command bytes out. Closing a java.net.Socket also
				// closes its input and output streams, so they are not closed one by one here.
				mSocket.getOutputStream().flush();
				logger.d("closeSession: close socket");
				mSocket.close();
				logger.d("closeSession: set socket to null");
				mSocket = null;
			} catch (IOException e) {
				logger.e("ERROR", e);
				throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "IOException encountered during session closure", e);
			}
		}
	}

}
