package abs.la.activity.embidevice;

/**
 * Told by EmbiVentoryConfigManager how the connection to the EmbiVentory reader fares.
 */
public interface EmbiDeviceListener {

    /**
     * The reader did not connect within the given milliseconds.
     */
    void connectionTimeout(long timeout);

    /**
     * Called when an open connection to the reader is lost.
     */
    void onDeviceDisconnected();
}
