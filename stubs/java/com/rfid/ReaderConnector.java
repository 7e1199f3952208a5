/*
 * Stand-in for the serial-module RFID library's ReaderConnector (the vendor's RFID jar, not served
 * by any registry here): connects the ORCA-50 UHF module on its serial port. The module is not
 * rebuilt: connecting starts RFIDReaderHelper's reading of the field.
 */
package com.rfid;

import com.module.interaction.ModuleConnector;

public class ReaderConnector implements ModuleConnector {

    private boolean connected;

    @Override
    public boolean connectCom(String port, int baudRate) {
        RFIDReaderHelper.getDefaultHelper().startReading();
        connected = true;
        return true;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
