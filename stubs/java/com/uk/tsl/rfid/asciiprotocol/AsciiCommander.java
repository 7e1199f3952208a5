/*
 * Stand-in for the TSL ASCII protocol library's AsciiCommander (TSL's Android SDK, not served by
 * any registry here): the commander that talks to a TSL RFID reader over Bluetooth.
 * The reader is not rebuilt. connect() connects at once; while connected, the reader reads its
 * field every READ_INTERVAL ms and sends, for each tag in TAGS_IN_FIELD, the lines "EP: <epc>" and
 * "RI: <rssi>", and once for each barcode put in BARCODES_IN_FIELD the line "BC: <barcode>". Each
 * line goes to the responders in order until one takes it. Nothing is sent while the field is
 * empty. Every state change is broadcast locally as STATE_CHANGED_NOTIFICATION.
 */
package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.commands.AsciiCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsciiCommander {

    public static final String STATE_CHANGED_NOTIFICATION = "TSLAsciiCommanderStateChangedNotification";

    /** The tags in the reader's field: EPC (hex) to RSSI (dBm). */
    public static final Map<String, Integer> TAGS_IN_FIELD = new ConcurrentHashMap<>();

    /** The barcodes put in front of the reader's scanner; each is read once. */
    public static final Queue<String> BARCODES_IN_FIELD = new ConcurrentLinkedQueue<>();

    private static final long READ_INTERVAL = 100L;

    public enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    private final Context context;
    private final List<IAsciiCommandResponder> responders = new CopyOnWriteArrayList<>();
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private BluetoothDevice lastDevice;

    public AsciiCommander(Context context) {
        this.context = context;
    }

    /**
     * Connects to the device, or with null to the last one.
     */
    public synchronized void connect(BluetoothDevice device) {
        if (device == null) {
            device = lastDevice;
        }
        if (device == null || state != ConnectionState.DISCONNECTED) {
            return;
        }
        lastDevice = device;
        setState(ConnectionState.CONNECTING);
        setState(ConnectionState.CONNECTED);
        Thread reader = new Thread(this::readField, "TSL reader");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void disconnect() {
        if (state != ConnectionState.DISCONNECTED) {
            setState(ConnectionState.DISCONNECTED);
        }
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public ConnectionState getConnectionState() {
        return state;
    }

    /**
     * The reader carries out the command (alert, output power, defaults) on its own.
     */
    public void executeCommand(AsciiCommandBase command) {
    }

    public void addResponder(IAsciiCommandResponder responder) {
        responders.add(responder);
    }

    public void removeResponder(IAsciiCommandResponder responder) {
        responders.remove(responder);
    }

    /**
     * Commands complete at once here, so synchronous commands need no responder of their own.
     */
    public void addSynchronousResponder() {
    }

    private void setState(ConnectionState newState) {
        state = newState;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(STATE_CHANGED_NOTIFICATION));
    }

    private void readField() {
        while (isConnected()) {
            for (Map.Entry<String, Integer> tag : TAGS_IN_FIELD.entrySet()) {
                receive("EP: " + tag.getKey());
                receive("RI: " + tag.getValue());
            }
            for (String barcode = BARCODES_IN_FIELD.poll(); barcode != null; barcode = BARCODES_IN_FIELD.poll()) {
                receive("BC: " + barcode);
            }
            try {
                Thread.sleep(READ_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive(String line) {
        for (IAsciiCommandResponder responder : responders) {
            if (responder.processReceivedLine(line)) {
                return;
            }
        }
    }
}
