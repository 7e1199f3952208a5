/*
 * Stand-in for Chainway's UHFTAGInfo (the device API jar): one tag read by the built-in UHF
 * module.
 */
package com.rscja.deviceapi.entity;

public class UHFTAGInfo {

    private final String epc;
    private final String tid;
    private final String rssi;

    /**
     * @param epc the EPC in hex
     * @param tid the TID in hex, empty when not read
     * @param rssi the RSSI in dBm, as "-55.20"
     */
    public UHFTAGInfo(String epc, String tid, String rssi) {
        this.epc = epc;
        this.tid = tid;
        this.rssi = rssi;
    }

    public String getEPC() {
        return epc;
    }

    public String getTid() {
        return tid;
    }

    public String getRssi() {
        return rssi;
    }
}
