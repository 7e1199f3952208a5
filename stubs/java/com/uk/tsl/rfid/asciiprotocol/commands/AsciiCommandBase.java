/*
 * Stand-in for the TSL ASCII protocol library's AsciiCommandBase (TSL's Android SDK): the base of
 * the commands an AsciiCommander executes.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

public abstract class AsciiCommandBase {
}
