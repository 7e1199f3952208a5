package abs.la.dao;

/**
 * A Bluetooth reader chosen in the device settings.
 */
public class BlueToothDevice {

	/**
	 * Both values are set only by the constructor.
	 */
	private final String name;
	private final String address;

	public BlueToothDevice(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
