/*
 * Checked exception whose message always reports a failed device connection.
 */
package abs.la.reading.exceptions;

public class DeviceNotConnectedException extends Exception {

    public DeviceNotConnectedException()
    {
      super("Was not able to connect to the device!");
    }
}
