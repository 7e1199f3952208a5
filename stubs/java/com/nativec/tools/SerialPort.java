/*
 * Stand-in for the serial-module library's SerialPort (the vendor's Serialport-module jar with its
 * native serial_port library). No port is opened: the bytes that a test or a try puts in
 * field(port), as the module on that port sends them, come out of the port's input stream, in
 * order; the input stream waits while the field is empty. What is written to the port goes
 * nowhere.
 */
package com.nativec.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialPort {

    private static final Map<String, BlockingQueue<byte[]>> FIELDS = new ConcurrentHashMap<>();

    private final BlockingQueue<byte[]> field;

    /**
     * @throws IOException when the port cannot be opened
     */
    public SerialPort(File device, int baudRate) throws IOException {
        field = field(device.getPath());
    }

    /**
     * The bytes the module on the port sends, one array per transfer.
     */
    public static BlockingQueue<byte[]> field(String port) {
        return FIELDS.computeIfAbsent(port, p -> new LinkedBlockingQueue<>());
    }

    public InputStream getInputStream() {
        return new InputStream() {
            private byte[] transfer = new byte[0];
            private int position;

            @Override
            public int read() throws InterruptedIOException {
                byte[] b = new byte[1];
                read(b, 0, 1);
                return b[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws InterruptedIOException {
                try {
                    if (position == transfer.length) {
                        transfer = field.take();
                        position = 0;
                    }
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                int n = Math.min(len, transfer.length - position);
                System.arraycopy(transfer, position, b, off, n);
                position += n;
                return n;
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
            }
        };
    }
}
