/*
 * Opens a serial port at most once and gives its streams, with a new parser and process, to the
 * default TDScannerHelper.
 */
package com.dravano;

import com.module.interaction.ModuleConnector;
import com.nativec.tools.SerialPort;

import java.io.File;
import java.io.IOException;

/**
 * Opens the scanner's serial port once and wires it to the shared TDScannerHelper, with the
 * TDScanner parser and process.
 */
public class TDScannerConnector implements ModuleConnector {

    private boolean connected;

    @Override
    public synchronized boolean connectCom(String port, int baudRate) {
        // Once connected, later calls return true at once, whatever port and baud rate they pass.
        if (!connected) {
            try {
                SerialPort serialPort = new SerialPort(new File(port), baudRate);
                TDScannerHelper.getDefaultHelper().setReader(serialPort.getInputStream(), serialPort.getOutputStream(),
                        new TDScannerDataPackageParser(), new TDScannerDataPackageProcess());
                connected = true;
            } catch (IOException e) {
                // A failed open leaves the flag false, so the next call tries again.
                connected = false;
            }
        }
        return connected;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
