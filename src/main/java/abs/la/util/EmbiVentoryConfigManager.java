/*
 * Holds, in static fields, the single reader connection shared across the app: the chosen device
 * (a Bluetooth or USB device object, or a server address and port), the listeners that hear about
 * it, and the Android handlers that carry its messages. init must run before getEmbiAPI, because
 * the API object is built once with whatever handler is set at that moment. connectBluetoothReader
 * opens the session, turns the reader's sound off, pushes the configuration and arms a ten-second
 * timeout. Replies come back through the handler into handleEmbiMessage, which cancels or keeps
 * the timeout, updates the connection flags and forwards notifications to the registered
 * listeners.
 */
package abs.la.util;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.activity.embidevice.EmbiDeviceListener;
import abs.la.activity.embidevice.EmbiNotificationListener;
import abs.la.reading.rfid.ReadingHandler;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;

import com.dravevan.android.api.constant.EmbiMessageType;
import com.dravevan.android.api.hl.EmbiAndroidAPI;
import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.exception.EmbiDeviceException;

import java.io.IOException;

public class EmbiVentoryConfigManager {

	private static final String TAG = EmbiVentoryConfigManager.class.getCanonicalName();

	/**
	 * Created lazily by getEmbiAPI and kept afterwards; nothing here resets it, so a later
	 * setHandler does not change the handler this instance was built with.
	 */
	private static EmbiAndroidAPI embiAndroidAPI;
	/**
	 * An empty address and a port of -1 mean no server is set; resetDevice restores both, and
	 * getDeviceModel tests for both.
	 */
	private static String mServerAddress = "";
	private static int mServerPort = -1;
	/**
	 * Holds either a BluetoothDevice or a UsbDevice, through the two setDevice overloads;
	 * connectBluetoothReader casts it to BluetoothDevice.
	 */
	private static Object mDevice;
	private static String typeDevice;
	private static EmbiNotificationListener embiNotificationListener;
	/**
	 * Last high-level notification received; onMessageReceived clears it once a notification
	 * listener has taken it, so it stays set only when no listener is registered.
	 */
	public static EmbiNotificationDTO eNotification;
	private static EmbiDeviceListener embiDeviceListener;
	private static ReadingHandler<Activity> handler;
	private static String deviceFirmwareVersion;
	private static Handler timeoutHandler;
	private static boolean watchdogEnabled;
    /**
     * Posted by connectBluetoothReader; it calls connectionTimeout only if, when it runs,
     * isConnectionAsked is still true and isConnected is false.
     */
    private static Runnable connectionTimeoutTask;
    /**
     * True from the start of connectBluetoothReader until a CONNECTED_IDLE, DISCONNECTED or
     * device-disconnected message clears it.
     */
    private static boolean isConnectionAsked;
	private static boolean secureBluetoothMode;
	private static Float floatDeviceFirmwareVersion;
	private static boolean isConnected;
	private static boolean isDeviceVisible;
	/**
	 * Value passed to setConfigSound by stopEmbiSound each time a Bluetooth session opens.
	 */
	private static final int PARAMETER_SOUND_OFF = 0x03;
	private static final int PARAMETER_SOUND_ON = 0x00;

	public static EmbiAndroidAPI getEmbiAPI() throws InstantiationException {
		// The first call fixes the handler that the API is built with; if init or setHandler has
		// not run yet, handler is still null at this point.
		if (embiAndroidAPI == null) {
			embiAndroidAPI = new EmbiAndroidAPI(handler);
		}
		return embiAndroidAPI;
	}

	public static void init(Context context, Activity activity) {
		// Every message is forwarded to handleEmbiMessage regardless of the activity;
		// timeoutHandler is bound to the looper of the thread calling init, and
		// connectBluetoothReader posts to it, so init must come first.
		handler = new ReadingHandler<Activity>(activity) {
			@Override
			public void handleMessage(Message msg, Activity activity) {
				EmbiVentoryConfigManager.handleEmbiMessage(msg);
			}
		};
		timeoutHandler = new Handler();
	}

	public static String getServerAddress() {
		return mServerAddress;
	}

	public static void setSeverAddress(String address) {
		EmbiVentoryConfigManager.mServerAddress = address;
	}

	public static int getServerPort() {
		return mServerPort;
	}

	public static void setServerPort(int port) {
		EmbiVentoryConfigManager.mServerPort = port;
	}

	public static Object getDevice() {
		return mDevice;
	}

	public static void setDevice(BluetoothDevice device) {
		EmbiVentoryConfigManager.mDevice = device;
	}

	public static void setDevice(UsbDevice device) {
		EmbiVentoryConfigManager.mDevice = device;
	}

	public static String getTypeDevice() {
		return typeDevice;
	}

	public static void setTypeDevice(String typeDevice) {
		EmbiVentoryConfigManager.typeDevice = typeDevice;
	}

	public static void setEmbiNotificationListener(EmbiNotificationListener embiNotificationListener) {
		EmbiVentoryConfigManager.embiNotificationListener = embiNotificationListener;
	}

	public static EmbiNotificationListener getEmbiNotificationListener() {
		return embiNotificationListener;
	}
    /**
     * This method is called every time a message is received from the reader, it could be the result of an action, an event, ...
     */
	public static void handleEmbiMessage(Message message) {
		// Logs the two expected type codes and the raw message fields before dispatching on
		// message.what.
		LaLog.d(TAG, EmbiMessageType.HIGH_LEVEL_MESSAGE.getCode() + " " + EmbiMessageType.STATUS_MESSAGE.getCode());
		LaLog.d(TAG, message.what + " " + message.arg1 + " " + message.arg2);
		if (EmbiMessageType.HIGH_LEVEL_MESSAGE.getCode() == message.what) {
			eNotification = (EmbiNotificationDTO) message.obj;
			onMessageReceived(eNotification);
		} else if (EmbiMessageType.STATUS_MESSAGE.getCode() == message.what) {
			LaLog.d(TAG, message.obj + "");
			// CONNECTED_IDLE ends the connect attempt: the timeout task is unposted and dropped
			// and the handler replaced, so a later attempt starts with nothing pending.
			if (EmbiCoreAPIState.CONNECTED_IDLE == message.obj) {
				timeoutHandler.removeCallbacks(connectionTimeoutTask);
				connectionTimeoutTask = null;
				timeoutHandler = new Handler();
				isConnectionAsked = false;
			} else if (EmbiCoreAPIState.DISCONNECTED == message.obj && embiDeviceListener != null) {
				timeoutHandler.removeCallbacks(connectionTimeoutTask);
				connectionTimeoutTask = null;
				timeoutHandler = new Handler();
				isConnectionAsked = false;
				isConnected = false;
				LaLog.d(TAG, "disconnection1");
				embiDeviceListener.onDeviceDisconnected();
			}
		} else if (EmbiMessageType.DEVICE_DISCONNECTED.getCode() == message.what && embiDeviceListener != null) {
			// Unlike the status branch, the posted task is not removed from the old handler; it
			// still runs, but while isConnectionAsked stays false it does nothing.
			connectionTimeoutTask = null;
			timeoutHandler = new Handler();
			isConnectionAsked = false;
			isConnected = false;
			LaLog.d(TAG, "disconnection2");
			embiDeviceListener.onDeviceDisconnected();
		}
	}

	public static Runnable getR() {
		return connectionTimeoutTask;
	}

	public static void onMessageReceived(EmbiNotificationDTO eNotification) {
        // Only a successful GET_FIRMWARE_VERSION reply with at least one string marks the reader
        // connected and records its firmware; every notification, successful or not, still goes to
        // the listener below.
        if (eNotification.isSuccess()) {
			if (eNotification.getCommand() == EmbiCoreAPICommand.GET_FIRMWARE_VERSION.getCommand() && eNotification.getResultStringArrayData() != null && eNotification.getResultStringArrayData().length > 0) {
				isConnected = true;
				deviceFirmwareVersion = eNotification.getResultStringArrayData()[0];
				String[] versionArray = deviceFirmwareVersion.split("[.]");
				floatDeviceFirmwareVersion = null;
				if (versionArray.length > 0) {
					// Keeps the first two parts: "2.14.3" gives 2.14 and "5" gives 5.0; a
					// non-numeric part makes Float.valueOf throw NumberFormatException out of this
					// method before the listener is reached.
					floatDeviceFirmwareVersion = versionArray.length > 1 ? Float.valueOf(versionArray[0] + "." + versionArray[1]) : Float.valueOf(versionArray[0] + ".0");
				}
				// The model is used only for the log line.
				String deviceType = getDeviceModel();
				LaLog.d(TAG, "device: " + deviceType + " - Firmware version: " + floatDeviceFirmwareVersion);
			}
		}
		if (embiNotificationListener != null) {
			embiNotificationListener.onMessageReceived(eNotification);
			EmbiVentoryConfigManager.eNotification = null;
		}
	}

	public static void connectBluetoothReader() throws EmbiDeviceException, InstantiationException, IOException {
		// isConnected is set true again as soon as openSession returns, so the timeout fires
		// connectionTimeout only if something sets it back to false within ten seconds while the
		// request is pending.
		isConnected = false;
		isConnectionAsked = true;
		connectionTimeoutTask = new Runnable() {
			@Override
			public void run() {
				if(!isConnected && isConnectionAsked) {
					embiDeviceListener.connectionTimeout(10000L);
				}
			}
		};

		// mDevice must have been set with a BluetoothDevice; a UsbDevice here throws
		// ClassCastException.
		getEmbiAPI().openSession((BluetoothDevice) mDevice, false, false);
		isConnected = true;
		// Sound and configuration are sent only after the session opens, and each logs its own
		// failure without aborting the connection.
		stopEmbiSound();
		executeSetConfigurationCommand();
		// Posted last, so if openSession throws, no task is posted and isConnectionAsked stays
		// true.
		timeoutHandler.postDelayed(connectionTimeoutTask, 10000L);
	}

	private static void stopEmbiSound(){
		try {
			getEmbiAPI().getEmbiCoreAPI().setConfigSound(PARAMETER_SOUND_OFF);
		} catch (InstantiationException | EmbiDeviceException e) {
			LaLog.e(TAG, "", e);
		}
	}

	public static void disconnectReader() {
		try {
			getEmbiAPI().closeSession();
		} catch (InstantiationException e) {
			LaLog.e(TAG, "", e);
		} catch (EmbiDeviceException e) {
			// A device error while closing is reported to the device listener as a disconnection,
			// which needs embiDeviceListener to be set.
			LaLog.e(TAG, "", e);
			embiDeviceListener.onDeviceDisconnected();
		} catch (NullPointerException e) {
			// A NullPointerException clears the connection flag, the device and server settings
			// and the notification listener, as if nothing had been selected.
			LaLog.e(TAG, "", e);
			setConnected(false);
			resetDevice();
			setEmbiNotificationListener(null);
		}
	}

	public static void resetDevice() {
		mDevice = null;
		mServerAddress = "";
		mServerPort = -1;
	}

    public static EmbiDeviceListener getEmbiDeviceListener() {
        return embiDeviceListener;
    }

    public static void setEmbiDeviceListener(EmbiDeviceListener embiDeviceListener) {
        EmbiVentoryConfigManager.embiDeviceListener = embiDeviceListener;
    }
	public static String getDeviceModel() {
		// With a Bluetooth or USB device, or without a complete server setting, the result stays
		// "UITES"; only a null device with a non-empty address and a port other than -1 gives
		// "EMST".
		String model = "UITES";

		if (getDevice() instanceof BluetoothDevice) {
			((BluetoothDevice) getDevice()).getName();
		} else if (getDevice() instanceof UsbDevice) {
			((UsbDevice) getDevice()).getDeviceName();
		} else if (getDevice() == null && !mServerAddress.equals("") && mServerPort != -1) {
			model = "EMST";
		}

		return model;
	}

	public static String getDeviceFirmwareVersion() {
		return deviceFirmwareVersion;
	}

	public static Float getFloatDeviceFirmwareVersion() {
		return floatDeviceFirmwareVersion;
	}

	public static boolean getWatchdogEnabled() {
		return watchdogEnabled;
	}

	public static void setWatchdogEnabled(boolean watchdogEnabled) {
		EmbiVentoryConfigManager.watchdogEnabled = watchdogEnabled;
	}

	public static boolean getSecureBluetoothMode() { return secureBluetoothMode; }

	public static void setSecureBluetoothMode(boolean secureBluetoothMode) { EmbiVentoryConfigManager.secureBluetoothMode = secureBluetoothMode; }

	public static boolean isConnected() {
		return isConnected;
	}

	public static void setConnected(boolean connected) {
		isConnected = connected;
	}

    public static void setHandler(ReadingHandler<Activity> h) {
        handler = h;
    }

	public static boolean isDeviceVisible() {
		return isDeviceVisible;
	}

	public static void setIsDeviceVisible(boolean isDeviceVisible) {
		EmbiVentoryConfigManager.isDeviceVisible = isDeviceVisible;
	}

	/**
	 * Set the Configuration parameters based on the current Preferences of the App.
	 */
	private static void executeSetConfigurationCommand() {
		try {
			// Antenna power comes from the app's device preferences; the other four arguments are
			// passed as 0.
			getEmbiAPI().getEmbiCoreAPI().setConfiguration(LinenAssistantApp.getDevicePreferences().getAntennaPower(), 0, 0, 0, 0);
		} catch (InstantiationException | EmbiDeviceException e) {
			LaLog.e(TAG, "", e);
		}
	}
}
