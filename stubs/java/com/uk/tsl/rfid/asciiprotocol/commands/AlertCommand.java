/*
 * Stand-in for the TSL ASCII protocol library's AlertCommand (TSL's Android SDK): makes the reader
 * buzz and vibrate.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BuzzerTone;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * Only stores the settings; the TSL class also builds the reader's command line from them.
 */
public class AlertCommand extends AsciiCommandBase {

    private AlertDuration duration;
    private TriState enableVibrator;
    private TriState enableBuzzer;
    private BuzzerTone tone;

    public void setDuration(AlertDuration duration) {
        this.duration = duration;
    }

    public void setEnableVibrator(TriState enableVibrator) {
        this.enableVibrator = enableVibrator;
    }

    public void setEnableBuzzer(TriState enableBuzzer) {
        this.enableBuzzer = enableBuzzer;
    }

    public void setTone(BuzzerTone tone) {
        this.tone = tone;
    }
}
