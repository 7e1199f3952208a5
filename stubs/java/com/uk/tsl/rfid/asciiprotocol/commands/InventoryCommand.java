/*
 * Stand-in for the TSL ASCII protocol library's InventoryCommand (TSL's Android SDK): the
 * reader's inventory settings.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

public class InventoryCommand extends AsciiCommandBase {

    private int outputPower;

    /**
     * @param outputPower the antenna output power in dBm
     */
    public void setOutputPower(int outputPower) {
        this.outputPower = outputPower;
    }
}
