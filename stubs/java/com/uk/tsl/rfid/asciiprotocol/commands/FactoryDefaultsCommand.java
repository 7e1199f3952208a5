/*
 * Stand-in for the TSL ASCII protocol library's FactoryDefaultsCommand (TSL's Android SDK): puts
 * the reader back to its default settings.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

public class FactoryDefaultsCommand extends AsciiCommandBase {
}
