/*
 * Stand-in for the serial-module RFID library's RFIDReaderHelper (the vendor's RFID jar): the
 * ORCA-50 UHF module's helper. Once ReaderConnector has connected, the module reads its field
 * every READ_INTERVAL ms and hands each tag that a test or a try puts in TAGS_IN_FIELD to the
 * registered RXObservers (onInventoryTag). Nothing is read while the field is empty.
 */
package com.rfid;

import com.rfid.rxobserver.RXObserver;
import com.rfid.rxobserver.bean.RXInventoryTag;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public class RFIDReaderHelper {

    public static final List<RXInventoryTag> TAGS_IN_FIELD = new CopyOnWriteArrayList<>();

    private static final long READ_INTERVAL = 100L;
    private static final RFIDReaderHelper DEFAULT_HELPER = new RFIDReaderHelper();

    private final Observable observers = new Observable() {
        @Override
        public void notifyObservers(Object tag) {
            setChanged();
            super.notifyObservers(tag);
        }
    };
    private Thread reader;

    public static RFIDReaderHelper getDefaultHelper() {
        return DEFAULT_HELPER;
    }

    public void registerObserver(RXObserver observer) {
        observers.addObserver(observer);
    }

    /**
     * The module sets its antenna power on its own.
     */
    public void setOutputPower(byte readId, byte outputPower) {
    }

    synchronized void startReading() {
        if (reader != null) {
            return;
        }
        reader = new Thread(() -> {
            try {
                while (true) {
                    for (RXInventoryTag tag : TAGS_IN_FIELD) {
                        observers.notifyObservers(tag);
                    }
                    Thread.sleep(READ_INTERVAL);
                }
            } catch (InterruptedException e) {
                // The process ends.
            }
        }, "ORCA reader");
        reader.setDaemon(true);
        reader.start();
    }
}
