/*
 * Stand-in for the serial-module library's ReaderHelper (the vendor's Serialport-module jar): once
 * a connector has given it a module's streams, it reads the module on its own thread, has the
 * parser cut what it reads into packages for the process, and sends commands to the module.
 */
package com.module.interaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Observer;

public abstract class ReaderHelper {

    private OutputStream outputStream;
    private DataPackageProcess dataPackageProcess;

    public void setReader(final InputStream inputStream, OutputStream outputStream,
                          final DataPackageParser parser, final DataPackageProcess process) {
        this.outputStream = outputStream;
        this.dataPackageProcess = process;
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n = inputStream.read(buffer); n >= 0; n = inputStream.read(buffer)) {
                    parser.runReceiveDataCallback(Arrays.copyOf(buffer, n), process);
                }
            } catch (IOException e) {
                // The port closed.
            }
        }, "module reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * @return 0 when the command was sent, -1 otherwise
     */
    public int sendCommand(byte[] command) {
        try {
            outputStream.write(command);
            outputStream.flush();
            return 0;
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * The observer gets what the process makes of the module's packages.
     */
    public void registerObserver(Observer observer) {
        dataPackageProcess.addObserver(observer);
    }
}
