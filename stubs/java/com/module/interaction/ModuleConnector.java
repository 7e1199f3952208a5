/*
 * Stand-in for the serial-module library's ModuleConnector (the vendor's Serialport-module jar,
 * not served by any registry here): opens the serial port of a module and wires it to the
 * module's helper.
 */
package com.module.interaction;

public interface ModuleConnector {

    /**
     * @return true when the port is open
     */
    boolean connectCom(String port, int baudRate);

    boolean isConnected();
}
