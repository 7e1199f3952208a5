package com.dravano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import abs.la.StringTool2;

import com.nativec.tools.SerialPort;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The ORCA 1D scanner on its serial port, as the department and delivery screens join it. */
public class TDScannerTest {

    @Test
    public void barcodesFromTheScannersPortReachTheObserversAsTheirText() throws Exception {
        // SerialPort.field below must get this same string, since the stub keeps each port's bytes
        // under its path.
        assertTrue(new TDScannerConnector().connectCom("dev/ttyS1", 115200));
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        TDScannerHelper scanner = TDScannerHelper.getDefaultHelper();
        scanner.registerObserver((observable, data) -> received.add(data));
        scanner.setRunFlag(false);

        // The scanner frames each barcode with 0x02 and 0x03; a frame may come in two transfers.
        BlockingQueue<byte[]> port = SerialPort.field("dev/ttyS1");
        // The first transfer has the start byte but no end byte, so the partial barcode must be
        // held until the next transfer.
        port.add(new byte[] {0x02, 'A', 'B', 'C'});
        port.add(new byte[] {'1', '2', '3', 0x03});
        assertEquals("ABC123", text((byte[]) received.poll(5, TimeUnit.SECONDS)));

        // ö and ß take two bytes each in UTF-8, so these 8 characters give 10 bytes and a 12-byte
        // frame.
        byte[] utf8 = "Größe-42".getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[utf8.length + 2];
        frame[0] = 0x02;
        System.arraycopy(utf8, 0, frame, 1, utf8.length);
        frame[frame.length - 1] = 0x03;
        port.add(frame);
        assertEquals("Größe-42", text((byte[]) received.poll(5, TimeUnit.SECONDS)));

        // Two frames in one transfer are two barcodes.
        port.add(new byte[] {0x02, 'A', 0x03, 0x02, 'B', 0x03});
        assertEquals("A", text((byte[]) received.poll(5, TimeUnit.SECONDS)));
        assertEquals("B", text((byte[]) received.poll(5, TimeUnit.SECONDS)));
        // Nothing more arrives, so the joined transfer gave exactly two barcodes.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }

    /** As the screens' observers decode the bytes. */
    private static String text(byte[] bytes) throws Exception {
        // The charset name comes from the bytes themselves, so the UTF-8 frame also tests that
        // choice.
        return new String(StringTool2.subBytes(bytes, 0, bytes.length), StringTool2.charsetName(StringTool2.subBytes(bytes, 0, bytes.length)));
    }
}
