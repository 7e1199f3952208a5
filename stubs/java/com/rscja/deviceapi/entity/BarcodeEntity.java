/*
 * Stand-in for Chainway's BarcodeEntity (the device API jar): the result of one barcode scan.
 */
package com.rscja.deviceapi.entity;

public class BarcodeEntity {

    /** The result code of a barcode that was read. */
    public static final int DECODE_SUCCESS = 1;

    private final int resultCode;
    private final String barcodeData;

    public BarcodeEntity(int resultCode, String barcodeData) {
        this.resultCode = resultCode;
        this.barcodeData = barcodeData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getBarcodeData() {
        return barcodeData;
    }
}
