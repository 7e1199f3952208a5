/*
 * Stand-in for the TSL ASCII protocol library's TriState (TSL's Android SDK): an option turned on or off.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum TriState {
    YES, NO
}
