/*
 * Stand-in for the TSL ASCII protocol library's AlertDuration (TSL's Android SDK): how long an alert lasts.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum AlertDuration {
    SHORT
}
