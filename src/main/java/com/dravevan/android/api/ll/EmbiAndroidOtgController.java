package com.dravevan.android.api.ll;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.dravevan.android.api.log.EmbiAndroidLog;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservable;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservableImpl;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObserver;
import com.dravevan.api.core.task.TaskRead;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Manager of the connection and the communication to USB devices with OTG (On The Go), through the FTDI D2XX driver.
 * Sends data to the device and reads from it on its own thread with a TaskRead.
 */

public class EmbiAndroidOtgController extends EmbiAndroidController {

	/**
	 * USB OTG transport through the FTDI D2XX driver; streams are wrappers around the FT_Device.
	 */
	private static final String TAG = EmbiAndroidOtgController.class.getSimpleName();
	private static final EmbiAndroidLog logger = new EmbiAndroidLog(TAG);

	private FT_Device ftDev;
	private OutputStream mOutputStream; // communication from app to device
	private InputStream mInputStream; // communication from device to app
	private D2xxManager ftD2xx;
	private TaskRead taskRead;
	private ExecutorService executor;
	private int baudRate;
	private Context context;
	private static UUID applicationUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private EmbiCoreCommandObservable observable = new EmbiCoreCommandObservableImpl();
	private UsbDevice device;

	/**
	 * Default constructor
	 * 
	 * @param device
	 *            UsbDevice Device to manage
	 * @param baudRate
	 *            int Baudrate used during communication with device
	 * @param observer
	 *            EmbiCoreCommandObserver The device's observer
	 * @param context
	 *            Context Android Context
	 */
	public EmbiAndroidOtgController(UsbDevice device, int baudRate, EmbiCoreCommandObserver observer, Context context) {
		super();
		this.observable.addObserver(observer);
		this.context = context;
		this.device = device;
		this.baudRate = baudRate;
		// Building the device info list is needed before openByUsbDevice can find the device; a
		// driver error is only logged, so the open fails later instead.
		try {
			ftD2xx = D2xxManager.getInstance(context);
			int devCount = ftD2xx.createDeviceInfoList(context);
			// An array of exactly devCount nodes is passed; with zero devices it is empty.
			ftD2xx.getDeviceInfoList(devCount, new D2xxManager.FtDeviceInfoListNode[devCount]);
		} catch (D2xxManager.D2xxException ex) {
			Log.v(TAG, "useDriver: D2xxManager.  " + ex.getMessage());
		}
	}

	/**
	 * Communication closure with a usb device : close the ftdi device, then both InputStream and OutputStream
	 * 
	 * @throws EmbiDeviceException
	 *             If an error occurs
	 */
	@Override
	public final synchronized void closeSession() throws EmbiDeviceException {

		// Throws NullPointerException if no read was ever started. Waits at most 1000 ms for the
		// reader to finish, then goes on either way.
		if (!executor.isTerminated()) {
			executor.shutdownNow();
			try {
				executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Error during closing USB Device.", e);
			}
		}

		if (taskRead != null) {
			taskRead = null;
		}

		// The driver's read task is stopped before close so no read runs on a closed device.
		if (ftDev.isOpen()) {
			logger.v("closeSession: close ftdi device");
			if (!ftDev.stoppedInTask()) {
				ftDev.stopInTask();
			}
			ftDev.close();
		}

		try {
			logger.d("closeSession: close inputStream");
			mInputStream.close();
			logger.d("closeSession: close outputStream");
			mOutputStream.close();

		} catch (IOException e) {
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Error during closing inputstream and outputstream of USB Device.", e);
		}
	}

	/**
	 * Inner class to manage the input stream
	 * 
	 */
	private class OtgInputStream extends InputStream {
		@Override
		public int read() throws IOException {
			byte[] oneByteBuffer = new byte[1];
			// The driver read returns the count actually read. A read that times out with nothing
			// read is tried again; only a closed device or an interrupt (closeSession) is
			// reported as end of stream (-1).
			int nbBytesRead;
			do {
				nbBytesRead = ftDev.read(oneByteBuffer, 1);
			} while (nbBytesRead == 0 && ftDev.isOpen() && !Thread.currentThread().isInterrupted());
			return nbBytesRead == 1 ? oneByteBuffer[0] & 0xFF : -1;
		}

		/**
		 * Custom read: fills the whole buffer, or returns -1 if fewer bytes were read
		 */
		@Override
		public int read(byte[] buffer) throws IOException {
			int nbBytesRead = ftDev.read(buffer, buffer.length);
			return nbBytesRead == buffer.length ? buffer.length : -1;
		}
	}

	/**
	 * Inner class to manage the output stream
	 * 
	 */
	private class OtgOutputStream extends OutputStream {
		@Override
		public void write(int buffer) throws IOException {
			// Only the low 8 bits of the int are sent, per the OutputStream contract.
			ByteBuffer bb = ByteBuffer.allocate(1);
			bb.put((byte) buffer);

			// The driver's read task is paused during a write and restarted afterwards, so writes
			// do not overlap internal reads.
			if (!ftDev.stoppedInTask()) {
				ftDev.stopInTask();
			}
			ftDev.write(bb.array(), bb.array().length);
			ftDev.restartInTask();
		}

		/**
		 * custom write method
		 * Stops the driver's read task while writing, then restarts it
		 */
		@Override
		public void write(byte[] buffer) throws IOException {

			if (!ftDev.stoppedInTask()) {
				ftDev.stopInTask();
			}
			// Copies the caller's buffer so the array handed to the driver has exactly
			// buffer.length bytes; an empty buffer writes 0 bytes.
			ByteBuffer bb = ByteBuffer.allocate(buffer.length);
			bb.put(buffer);
			ftDev.write(bb.array(), bb.array().length);
			ftDev.restartInTask();
		}
	}

	@Override
	public OutputStream getOutputStream() throws EmbiDeviceException {

		// Null until openSessionForCommunicationChannel succeeds, so writing before open fails
		// here.
		if (mOutputStream != null) {
			return mOutputStream;
		} else {
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Counldn't open output stream for usb device", new Exception("Usb Device outpustream opening failed"));
		}

	}

	@Override
	public EmbiCoreCommandObservable getObservable() {

		return observable;
	}

	@Override
	public void openSessionForCommunicationChannel() throws EmbiDeviceException {
		logger.d("openSession: calling open FTDI device");
		// Returns null when the device cannot be opened, which is handled in the else branch.
		ftDev = ftD2xx.openByUsbDevice(this.context, this.device);
		if (ftDev != null) {
			
			ftDev.setBaudRate(this.baudRate);
			// Data characteristics and flow control must be set before the streams are used, or
			// the device may be read with the wrong line format.
			ftDev.setDataCharacteristics((byte) 8, (byte) 0, (byte) 0);
			ftDev.setFlowControl((short) 0, (byte) 17, (byte) 19);

			// The streams are created only after the device opened, so they never wrap a null
			// ftDev.
			mOutputStream = new OtgOutputStream();
			mInputStream = new OtgInputStream();

			logger.d("openSession: starting continuous read");

		} else {
			throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "Impossible to connect to usb device.", new Exception());
		}
	}

	@Override
	public void startContinuousRead() throws EmbiDeviceException {

		executor = Executors.newSingleThreadExecutor();
		// Reads go through OtgInputStream, which returns -1 on any short read.
		taskRead = new TaskRead(mInputStream, observable, logger);
		executor.submit(taskRead);

	}
}
