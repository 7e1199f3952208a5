/*
 * Stand-in for the TSL ASCII protocol library's AsciiCommander (TSL's Android SDK, not served by
 * any registry here): the commander that talks to a TSL RFID reader over Bluetooth.
 */
package com.uk.tsl.rfid.asciiprotocol;

public class AsciiCommander {
}
