/*
 * Stand-in for Chainway's BarcodeFactory (the device API jar of the built-in barcode module, not
 * served by any registry here): hands out the barcode decoder.
 */
package com.rscja.barcode;

public class BarcodeFactory {

    private static final BarcodeFactory INSTANCE = new BarcodeFactory();

    private final BarcodeDecoder barcodeDecoder = new BarcodeDecoder();

    public static BarcodeFactory getInstance() {
        return INSTANCE;
    }

    public BarcodeDecoder getBarcodeDecoder() {
        return barcodeDecoder;
    }
}
