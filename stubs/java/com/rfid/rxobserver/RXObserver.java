/*
 * Stand-in for the serial-module RFID library's RXObserver (the vendor's RFID jar): what the
 * UHF module reports, one callback per kind.
 */
package com.rfid.rxobserver;

import com.rfid.rxobserver.bean.RXInventoryTag;

import java.util.Observable;
import java.util.Observer;

public class RXObserver implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof RXInventoryTag) {
            onInventoryTag((RXInventoryTag) data);
        }
    }

    protected void onInventoryTag(RXInventoryTag tag) {
    }
}
