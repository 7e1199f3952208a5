/*
 * Stand-in for the TSL ASCII protocol library's BuzzerTone (TSL's Android SDK): the pitch of an alert.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum BuzzerTone {
    MEDIUM
}
