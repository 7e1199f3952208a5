package abs.la.reading.rfid;

import android.os.Handler;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.FactoryDefaultsCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;

/**
 * Reads transponders and barcodes through the TSL commander while enabled, and posts each read to
 * the handler as a MESSAGE_NOTIFICATION: "EPC: <epc> RSSI: <rssi>" for a transponder and
 * "BC: <barcode>" for a barcode.
 */
public class InventoryModel implements IAsciiCommandResponder {

  public static final int MESSAGE_NOTIFICATION = 2;

  private AsciiCommander commander;
  private Handler handler;
  private boolean enabled;
  private final InventoryCommand inventoryCommand = new InventoryCommand();
  // The EPC line waiting for the RSSI line that follows it
  private String epc;

  public void setCommander(AsciiCommander commander) {
    this.commander = commander;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  /**
   * While enabled, the model takes the reader's transponder and barcode lines.
   */
  public void setEnabled(boolean enabled) {
    // The responder is added or removed only on a real change, so the commander never holds it
    // twice. A commander must be set before the first change.
    if (enabled && !this.enabled) {
      commander.addResponder(this);
    } else if (!enabled && this.enabled) {
      commander.removeResponder(this);
    }
    this.enabled = enabled;
  }

  /**
   * The inventory settings that updateConfiguration sends to the reader.
   */
  public InventoryCommand getCommand() {
    return inventoryCommand;
  }

  public void updateConfiguration() {
    // Nothing is sent while disconnected. Changes made through getCommand reach the reader only
    // when this runs after connecting.
    if (commander.isConnected()) {
      commander.executeCommand(inventoryCommand);
    }
  }

  public void resetDevice() {
    if (commander.isConnected()) {
      commander.executeCommand(new FactoryDefaultsCommand());
    }
  }

  @Override
  public boolean processReceivedLine(String fullLine) {
    if (fullLine.startsWith("EP: ")) {
      // Drops the four-character "EP: " prefix. An EPC not followed by an RSSI line is replaced by
      // the next one.
      epc = fullLine.substring(4);
    } else if (fullLine.startsWith("RI: ") && epc != null) {
      sendMessage("EPC: " + epc + " RSSI: " + fullLine.substring(4));
      epc = null;
    } else if (fullLine.startsWith("BC: ")) {
      // The barcode line is forwarded with its "BC: " prefix.
      sendMessage(fullLine);
    } else {
      // The line is reported as not handled by this model.
      return false;
    }
    return true;
  }

  private void sendMessage(String message) {
    // Without a handler, reads are discarded.
    if (handler != null) {
      handler.obtainMessage(MESSAGE_NOTIFICATION, message).sendToTarget();
    }
  }
}
