/*
 * Stand-in for the serial-module RFID library's ReaderSetting (the vendor's RFID jar): the UHF
 * module's settings as last set.
 */
package com.rfid.rxobserver;

public class ReaderSetting {

    public byte btReadId;
    public byte[] btAryOutputPower;

    public static ReaderSetting newInstance() {
        return new ReaderSetting();
    }
}
