/*
 * Stand-in for Chainway's BarcodeDecoder (the device API jar): the built-in barcode module. The
 * module is not rebuilt: while open, startScan() takes the next barcode that a test or a try has
 * put in BARCODES_IN_FIELD and hands it to the decode callback on the main thread. Nothing is
 * decoded while the field is empty.
 */
package com.rscja.barcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rscja.deviceapi.entity.BarcodeEntity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BarcodeDecoder {

    public static final Queue<String> BARCODES_IN_FIELD = new ConcurrentLinkedQueue<>();

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }

    private volatile boolean open;
    private volatile DecodeCallback decodeCallback;

    public boolean open(Context context) {
        open = true;
        return true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean setParameter(int parameter, int value) {
        return open;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * The decode ends after the call, so a callback set right after startScan gets it.
     */
    public boolean startScan() {
        final String barcode = open ? BARCODES_IN_FIELD.poll() : null;
        if (barcode != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (decodeCallback != null) {
                    decodeCallback.onDecodeComplete(new BarcodeEntity(BarcodeEntity.DECODE_SUCCESS, barcode));
                }
            });
        }
        return open;
    }

    public void stopScan() {
    }
}
