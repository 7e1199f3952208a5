/*
 * Holds what a tag read returned: the EPC, up to four memory-bank texts, a signal strength and a
 * type. Every field is set separately and starts as null, or 0 for rssi, so a record can carry any
 * subset of the data. toString always shows EPC and type, shows the RSSI only when it is negative,
 * and shows each bank only when it is set.
 */
package com.dravevan.api.core.dto;

/**
 * DTO object for containing information data related to a Tag
 *
 */
public class EmbiTagDTO {
    private String epc;
    private String epcBankData;
    private String reservedBankData;
    private String tidBankData;
    /**
     * Defaults to 0 when never set, which toString cannot tell apart from a real reading of 0.
     */
    private int rssi;
    private String type;
    private String userMemoryBankData;


    public String getEpc() {
        return epc;
    }

    public String getEpcBankData() {
        return epcBankData;
    }

    public String getReservedBankData() {
        return reservedBankData;
    }

    public int getRssi() {
        return rssi;
    }

    public String getTidBankData() {
        return tidBankData;
    }

    public String getType() {
        return type;
    }

    public String getUserMemoryBankData() {
        return userMemoryBankData;
    }


    public void setEpc(final String epc) {
        this.epc = epc;
    }

    public void setEpcBankData(final String epcBankData) {
        this.epcBankData = epcBankData;
    }

    public void setReservedBankData(final String reservedMemoryBankData) {
        reservedBankData = reservedMemoryBankData;
    }

    public void setRssi(final int rssi) {
        this.rssi = rssi;
    }

    public void setTidBankData(final String tidMemoryBankData) {
        tidBankData = tidMemoryBankData;
    }


    public void setType(final String type) {
        this.type = type;
    }

    public void setUserMemoryBankData(final String userMemoryBankData) {
        this.userMemoryBankData = userMemoryBankData;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer("EPC=");

        // A null EPC is appended as the text 'null', because StringBuffer.append writes that for a
        // null String.
        buff.append(epc);
        // Only negative values print: -62 adds ', RSSI=-62', while 0 (the default) and any
        // positive value add nothing.
        if ( rssi < 0) {
            buff.append(", RSSI=");
            buff.append(rssi);
        }

        buff.append(", type=");
        // Printed even when null, unlike the bank fields below, so a missing type shows as
        // 'type=null'.
        buff.append(type);

        // Each bank text is added only when non-null. An empty string is still printed, with
        // nothing after the label.
        if (reservedBankData != null) {
            buff.append(", Reserved Bank Data=");
            buff.append(reservedBankData);
        }
        if (epcBankData != null) {
            buff.append(", EPC Bank Data=");
            buff.append(epcBankData);
        }
        if (tidBankData != null) {
            buff.append(", TID data =");
            buff.append(tidBankData);
        }
        if (userMemoryBankData != null) {
            buff.append(", User Memory Data=");
            buff.append(userMemoryBankData);
        }

        return buff.toString();
    }
}
