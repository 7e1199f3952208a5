/*
 * Wraps a reader connection over Bluetooth, TCP/IP or USB OTG and turns device responses into
 * messages on one Android Handler. Each openSession variant builds a controller, opens it, passes
 * its output stream to an EmbiCoreAPI, wraps that in an EmbiGen2Api, optionally starts a Watchdog,
 * then reports CONNECTED_IDLE. Each response handed to updateNewCommandRead becomes a
 * notification: the watchdog is pinged with it, it is posted as HIGH_LEVEL_MESSAGE entries, and
 * the connection state is derived from it. State changes are posted as STATUS_MESSAGE and watchdog
 * failures as DEVICE_DISCONNECTED, all through the same handler.
 */
package com.dravevan.android.api.hl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import com.dravevan.android.api.constant.EmbiMessageType;
import com.dravevan.android.api.ll.EmbiAndroidBluetoothController;
import com.dravevan.android.api.ll.EmbiAndroidController;
import com.dravevan.android.api.ll.EmbiAndroidOtgController;
import com.dravevan.android.api.ll.EmbiAndroidTCPIPController;
import com.dravevan.android.api.log.EmbiAndroidLog;
import com.dravevan.android.api.watchdog.Watchdog;
import com.dravevan.android.api.watchdog.listener.WatchdogListener;
import com.dravevan.api.core.EmbiCoreAPI;
import com.dravevan.api.core.EmbiGen2Api;
import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.dto.EmbiTagDTO;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObserver;
import com.dravevan.api.core.utils.EmbiCoreAPITools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves both as the command observer that receives device responses and as the WatchdogListener
 * for the watchdog. Each openSession call replaces the controller and both APIs, so one instance
 * holds one session at a time.
 */
public class EmbiAndroidAPI implements EmbiCoreCommandObserver, WatchdogListener {

    // TAG
    private static final String TAG = EmbiAndroidAPI.class.getName();

    // logger
    private static EmbiAndroidLog logger;

    /**
     * Every outgoing message goes to this handler. The message what is an EmbiMessageType code,
     * and obj is a notification, a state or null.
     */
    private Handler mHighLevelHandler;
    private EmbiCoreAPI embiCoreAPI;
    private EmbiGen2Api embiGen2Api;
    private Watchdog watchdog;
    EmbiAndroidController controller;
    /**
     * Set at the start of each updateNewCommandRead and used only to log how long that response
     * took to process.
     */
    private long startDateInMs;

    /**
     * Command bytes whose successful response marks a continuous RFID operation as running. The
     * lists are filled once in the constructor and never changed afterwards.
     */
    private List<Byte> listContinuousRfidCommands;
    private List<Byte> listContinuousBarcodeCommands;
    /**
     * Last state passed to stateChange. updateNewCommandRead reads it so that an unrelated
     * response does not drop a continuous state.
     */
    private EmbiCoreAPIState lastEmbiCoreAPIState;

    /**
     * Recorded by openSession. launchWatchdog and updateNewCommandRead act on the watchdog only
     * while this is true.
     */
    private boolean isWatchdogEnabled;

    /**
     * Create new instance of @Link{EmbiAndroidAPI}
     * @param handlerMessageUseInterface : handler use to send info into user interface.
     */
    public EmbiAndroidAPI(Handler handlerMessageUseInterface){
        // The logger is static, so each new instance replaces the logger that all instances share.
        logger = new EmbiAndroidLog(TAG);
        this.mHighLevelHandler = handlerMessageUseInterface;

        // The lists hold boxed Byte values, so a lookup must pass a Byte for equals to find a
        // match.
        listContinuousRfidCommands = new ArrayList<>();
        listContinuousRfidCommands.add(EmbiCoreAPICommand.START_SEARCH_TAG.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.START_SEARCH_TAG_LIST.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.START_SEARCH_TAG_WITH_MASK.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.SEARCH_SINGLE_TAG.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.SEARCH_SINGLE_TAG_WITH_MASK.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.SEARCH_MULTIPLE_TAG.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.START_INVENTORY.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.START_INVENTORY_v2.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.GEN2_CONTINUOUS_READ_OPERATION.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.GEN2_CONTINUOUS_WRITE_OPERATION.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.GEN2_CONTINUOUS_LOCK_OPERATION.getCommand());
        listContinuousRfidCommands.add(EmbiCoreAPICommand.GEN2_CONTINUOUS_KILL_OPERATION.getCommand());

        listContinuousBarcodeCommands = new ArrayList<>();
        listContinuousBarcodeCommands.add(EmbiCoreAPICommand.START_MULTIPLE_BARCODE.getCommand());
    }

    /**
     * This method opens the session, launch IO manager and the watchdog manager.
     *
     * @param bluetoothDevice
     * @param secured
     * @param isWatchdogEnabled
     * @throws EmbiDeviceException
     */
    public final synchronized void openSession(BluetoothDevice bluetoothDevice, boolean secured, boolean isWatchdogEnabled) throws EmbiDeviceException {
        logger.v("openSession: started");

        // e. Create the controller to manage the IO connection
        controller = new EmbiAndroidBluetoothController(this, bluetoothDevice, secured);
        // The controller must be opened before getOutputStream is called below. If opening throws,
        // the method stops here: the new controller is already stored, while the previous APIs and
        // watchdog stay in place.
        controller.openSession();

        logger.v("openSession: instanciating EmbiCoreAPI");
        // x. Create the EMBICOREAPI to link the controller
        embiCoreAPI = new EmbiCoreAPI(controller.getOutputStream(), null, logger);

        // The Gen2 API is built on the core API created just above, so it must come after it.
        logger.v("openSession: instanciating EmbiGen2Api");
        // y. Create the Gen2 API.
        embiGen2Api = new EmbiGen2Api(embiCoreAPI);

        // z. Instanciate and launch watchdog
        this.isWatchdogEnabled = isWatchdogEnabled;
        // The watchdog is built on the core API and on this object, which implements
        // WatchdogListener.
        if(isWatchdogEnabled) {
            watchdog = new Watchdog(embiCoreAPI, this);
            watchdog.start();
        }

        // This is reached only if no step above threw, so the status follows a fully built
        // session.
        stateChange(EmbiCoreAPIState.CONNECTED_IDLE);
        logger.v("openSession: ended");
    }

    /**
     *
     * @param ip
     * @param port
     * @throws EmbiDeviceException
     */
    public final synchronized void openSession(String ip, int port, boolean isWatchdogEnabled) throws EmbiDeviceException {
        logger.v("openSession: started");

        // e. Create the controller to manage the IO connection
        controller = new EmbiAndroidTCPIPController(this, ip, port);
        // Same sequence as the Bluetooth variant, using a TCP/IP controller for the given address
        // and port.
        controller.openSession();

        logger.v("openSession: instanciating EmbiCoreAPI");
        // x. Create the EMBICOREAPI to link the controller
        embiCoreAPI = new EmbiCoreAPI(controller.getOutputStream(), null, logger);

        logger.v("openSession: instanciating EmbiGen2Api");
        // y. Create the Gen2 API.
        embiGen2Api = new EmbiGen2Api(embiCoreAPI);

        // z. Instanciate and launch watchdog
        if(isWatchdogEnabled) {
            watchdog = new Watchdog(embiCoreAPI, this);
            watchdog.start();
        }

        this.isWatchdogEnabled = isWatchdogEnabled;

        stateChange(EmbiCoreAPIState.CONNECTED_IDLE);
        logger.v("openSession: ended");
    }

    /**
     *
     * @param usbDevice
     * @param endPointNumber
     * @throws EmbiDeviceException
     */
    public final synchronized void openSession(UsbDevice usbDevice, int endPointNumber, Context context, boolean isWatchdogEnabled) throws EmbiDeviceException {
        logger.v("openSession: started");

        // e. Create the controller to manage the IO connection
        controller = new EmbiAndroidOtgController(usbDevice, endPointNumber, this, context);
        // USB variant: the controller also needs the endpoint number and a Context. The remaining
        // steps match the other openSession methods.
        controller.openSession();

        logger.v("openSession: instanciating EmbiCoreAPI");
        // x. Create the EMBICOREAPI to link the controller
        embiCoreAPI = new EmbiCoreAPI(controller.getOutputStream(), null, logger);

        logger.v("openSession: instanciating EmbiGen2Api");
        // y. Create the Gen2 API.
        embiGen2Api = new EmbiGen2Api(embiCoreAPI);

        // z. Instanciate and launch watchdog
        this.isWatchdogEnabled = isWatchdogEnabled;
        if(isWatchdogEnabled) {
            watchdog = new Watchdog(embiCoreAPI, this);
            watchdog.start();
        }

        stateChange(EmbiCoreAPIState.CONNECTED_IDLE);
        logger.v("openSession: ended");
    }

    /**
     * This method launch the watchdog.
     */
    public final void launchWatchdog(){
        // Creates a new watchdog, stopping an existing one first so only one instance runs.
        if(isWatchdogEnabled) {
            // This runs only when the last openSession enabled the watchdog. It reuses the current
            // core API, so a session should already be open.
            if (watchdog != null)
                watchdog.stop();
            watchdog = new Watchdog(embiCoreAPI, this);
            watchdog.start();
        }
    }

    public final synchronized void closeSession() throws EmbiDeviceException {
        logger.v("closeSession: starting");
        // Clearing the field stops updateNewCommandRead from pinging a watchdog that has been
        // stopped.
        if (watchdog != null) {
            watchdog.stop();
            watchdog = null;
        }
        // Requires a prior openSession, because controller is only set there.
        controller.closeSession();
        stateChange(EmbiCoreAPIState.DISCONNECTED);
        logger.v("closeSession: instanciating EmbiCoreAPI");
    }

    public EmbiCoreAPI getEmbiCoreAPI(){
        return embiCoreAPI;
    }

    public EmbiGen2Api getEmbiGen2API(){
        return embiGen2Api;
    }

    public String getAPICoreVersion(){

        // Prefers the core API and falls back to the Gen2 API. Before any session has been opened,
        // it returns the placeholder text.
        String version = "unknown version";
        if(embiCoreAPI != null)
            version = embiCoreAPI.getApiCoreVersion();
        else if(embiGen2Api != null)
            version = embiGen2Api.getApiCoreVersion();

        return version;
    }

    public String getAndroidApiVersion(){
        return "4.11.4019";
    }

    @Override
    public void updateNewCommandRead(byte[] commandRead) {

        logger.v("Command Response : " + EmbiCoreAPITools.byteToHexString(commandRead));
        // Start time for the duration logged at the end of this method.
        startDateInMs = Calendar.getInstance().getTimeInMillis();

        // getEmbiCoreAPI returns the field set by openSession, so a response can only be turned
        // into a notification once a session exists.
        EmbiNotificationDTO notificationDTO = getEmbiCoreAPI().generateNotification(commandRead);

        // While the watchdog runs, every notification is passed to it, whatever its command or
        // outcome.
        if(watchdog != null && isWatchdogEnabled)
            watchdog.pingNotificationReceived(notificationDTO);

        // A successful START_INVENTORY_v2 response with a tag array is fanned out. With three
        // tags, three HIGH_LEVEL_MESSAGE messages are posted, each carrying one tag plus the other
        // fields of the original. An empty array posts the original notification once.
        if(notificationDTO.getCommand() == EmbiCoreAPICommand.START_INVENTORY_v2.getCommand() && notificationDTO.getTagDTOArray() != null && notificationDTO.isSuccess()){
            if(notificationDTO.getTagDTOArray().length > 0){
                // Split the inventory result into one notification per tag
                for(EmbiTagDTO embiTagDTO : notificationDTO.getTagDTOArray()){
                    EmbiNotificationDTO singleNotification = new EmbiNotificationDTO();
                    singleNotification.setAntennaConfigurations(notificationDTO.getAntennaConfigurations());
                    singleNotification.setCommand(notificationDTO.getCommand());
                    singleNotification.setGen2SelectFilterDTO(notificationDTO.getGen2SelectFilterDTO());
                    singleNotification.setResultIntegerArrayData(notificationDTO.getResultIntegerArrayData());
                    singleNotification.setResultStringArrayData(notificationDTO.getResultStringArrayData());
                    singleNotification.setSuccess(notificationDTO.isSuccess());
                    // Only the tag array differs between the split notifications; every other
                    // field is set from the same values of the source notification.
                    singleNotification.setTagDTOArray(new EmbiTagDTO[] {embiTagDTO});

                    // sendToTarget queues the message for the handler's thread, so the receiver
                    // gets it later, in posting order.
                    mHighLevelHandler.obtainMessage(EmbiMessageType.HIGH_LEVEL_MESSAGE.getCode(), singleNotification).sendToTarget();
                }
            }
            else
                mHighLevelHandler.obtainMessage(EmbiMessageType.HIGH_LEVEL_MESSAGE.getCode(), notificationDTO).sendToTarget();
        }
        else{
            mHighLevelHandler.obtainMessage(EmbiMessageType.HIGH_LEVEL_MESSAGE.getCode(), notificationDTO).sendToTarget();
        }

        // State is derived only from successful responses; a failed response leaves it unchanged.
        // Example: while a START_INVENTORY runs, the state is
        // CONNECTED_CONTINUOUS_RFID_OPERATION_ON. A later successful one-shot response matches no
        // branch and keeps that state, until STOP_OPERATION or STOP_BARCODE sets CONNECTED_IDLE.
        if(notificationDTO.isSuccess()){

            // Casting to byte makes the boxed argument a Byte, which matches the list elements; an
            // int would box to Integer and never be found.
            if(listContinuousRfidCommands.contains((byte) notificationDTO.getCommand())){
                stateChange(EmbiCoreAPIState.CONNECTED_CONTINUOUS_RFID_OPERATION_ON);
            }
            else if(listContinuousBarcodeCommands.contains((byte) notificationDTO.getCommand())){
                stateChange(EmbiCoreAPIState.CONNECTED_CONTINUOUS_BARCODE_OPERATION_ON);
            }
            else if(notificationDTO.getCommand() == EmbiCoreAPICommand.STOP_OPERATION.getCommand() || notificationDTO.getCommand() == EmbiCoreAPICommand.STOP_BARCODE.getCommand())
                stateChange(EmbiCoreAPIState.CONNECTED_IDLE);
            else if(lastEmbiCoreAPIState != EmbiCoreAPIState.CONNECTED_CONTINUOUS_RFID_OPERATION_ON && lastEmbiCoreAPIState != EmbiCoreAPIState.CONNECTED_CONTINUOUS_BARCODE_OPERATION_ON)
                stateChange(EmbiCoreAPIState.CONNECTED_IDLE);
        }
        // Measures from receipt to after dispatch and the state update. The messages posted above
        // may still be waiting in the handler's queue.
        long endDurationInMs = Calendar.getInstance().getTimeInMillis();
        Log.v("Duration", "Duration : " + (endDurationInMs - startDateInMs) + " ms");
    }

    @Override
    public void updateNewCommandWrite(byte[] commandWrite) {}

    @Override
    public void stateChange(EmbiCoreAPIState newState) {
        // The state is stored before posting, so updateNewCommandRead sees it at once, whatever
        // the handler later does with the message.
        lastEmbiCoreAPIState = newState;
        mHighLevelHandler.obtainMessage(EmbiMessageType.STATUS_MESSAGE.getCode(), newState).sendToTarget();
    }

    @Override
    public void watchdogHardwareNotRespond() {
        // Both watchdog callbacks post DEVICE_DISCONNECTED with no payload. Neither one closes the
        // session, stops the watchdog or changes the stored state here.
        logger.v("Watchdog: Hardware not respond. Started.");
        mHighLevelHandler.obtainMessage(EmbiMessageType.DEVICE_DISCONNECTED.getCode(), null).sendToTarget();
        logger.v("Watchdog: Hardware not respond. Ended");
    }

    @Override
    public void watchdogSendPingCommandError() {
        // A failed ping is reported exactly like an unresponsive device, so the handler cannot
        // tell the two cases apart.
        logger.v("Watchdog: Send ping command error. Started.");
        mHighLevelHandler.obtainMessage(EmbiMessageType.DEVICE_DISCONNECTED.getCode(), null).sendToTarget();
        logger.v("Watchdog: Send ping command error. Ended");
    }
}
