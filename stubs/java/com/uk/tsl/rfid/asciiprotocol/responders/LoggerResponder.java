/*
 * Stand-in for the TSL ASCII protocol library's LoggerResponder (TSL's Android SDK): writes each
 * line from the reader to the log and leaves it to the next responder.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

import android.util.Log;

public class LoggerResponder implements IAsciiCommandResponder {

    @Override
    public boolean processReceivedLine(String fullLine) {
        Log.d("AsciiCommander", fullLine);
        return false;
    }
}
