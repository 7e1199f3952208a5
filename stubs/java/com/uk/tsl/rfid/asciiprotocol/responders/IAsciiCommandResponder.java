/*
 * Stand-in for the TSL ASCII protocol library's IAsciiCommandResponder (TSL's Android SDK): takes
 * the lines the reader sends.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface IAsciiCommandResponder {

    /**
     * @return true when the line was taken, so later responders do not see it
     */
    boolean processReceivedLine(String fullLine);
}
