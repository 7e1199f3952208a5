/*
 * Stand-in for the serial-module RFID library's RXInventoryTag (the vendor's RFID jar): one tag
 * read by the UHF module, its EPC in hex and its raw RSSI.
 */
package com.rfid.rxobserver.bean;

public class RXInventoryTag {

    public String strEPC;
    public String strRSSI;
}
