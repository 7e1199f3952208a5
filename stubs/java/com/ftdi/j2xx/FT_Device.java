/*
 * Stand-in for FTDI's FT_Device (the D2XX driver for Android): a USB serial device. The device
 * behind it is not rebuilt: the bytes that a test or a try puts in FIELD, as the device sends
 * them, are read in order; a read waits up to READ_TIMEOUT ms for them. What is written goes
 * nowhere.
 */
package com.ftdi.j2xx;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FT_Device {

    public static final BlockingQueue<Byte> FIELD = new LinkedBlockingQueue<>();

    private static final long READ_TIMEOUT = 5000L;

    private boolean open = true;
    private boolean inTaskStopped;

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public boolean stoppedInTask() {
        return inTaskStopped;
    }

    public void stopInTask() {
        inTaskStopped = true;
    }

    public void restartInTask() {
        inTaskStopped = false;
    }

    /**
     * @return the number of bytes read, fewer than length when the device sent no more in time
     */
    public int read(byte[] data, int length) {
        int n = 0;
        try {
            while (n < length) {
                Byte b = FIELD.poll(READ_TIMEOUT, TimeUnit.MILLISECONDS);
                if (b == null) {
                    break;
                }
                data[n++] = b;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return n;
    }

    public int write(byte[] data, int length) {
        return open ? length : -1;
    }

    public boolean setBaudRate(int baudRate) {
        return open;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return open;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return open;
    }
}
