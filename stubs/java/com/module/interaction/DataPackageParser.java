/*
 * Stand-in for the serial-module library's DataPackageParser (the vendor's Serialport-module jar):
 * cuts the bytes read from a module into packages and hands them to the process.
 */
package com.module.interaction;

public interface DataPackageParser {

    void runReceiveDataCallback(byte[] buffer, DataPackageProcess dataPackageProcess);
}
