package com.dravevan.api.core.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class which regroup all useful constants to interact with 
 * EmbiCore-based devices
 */
public class EmbiCoreAPIConstants {
	//Default size for the tags
	public static final int	DEFAULT_TAG_LENGTH = 12;
	//SGTIN length
	public static final int	LENGTH_OF_SGTIN = 16;
	
	// minimum SGTIN buffer size
	public final static int SGTIN_BUFFER_SIZE = 64;
	
	//Maximum number of tags to recover for the search tags list function
	public static final int NUMBER_MAX_OF_TAGS_IN_LIST = 10;

	//TOAST Key string.
	public static final String TOAST = "toast";
	// CMD CODE
	public static final int INDEX_CMD_CODE = 1;
	
	/**
	 * Time-out value with no unit attached; the unit depends on the call that consumes it.
	 */
	public static final long TIME_OUT = 3;
	
	//Size of requests
	public static final int RESQUEST_RFIDS_SEARCH_SIZE = 5;

	/**
	 * This value is half of BYTE_VALUE, that is 2^7, the first value whose byte form is negative
	 * in Java.
	 */
	public static final int BYTE_GAP = 128;
	/**
	 * This is the number of values an unsigned byte can hold. A signed Java byte b maps to 0..255
	 * as b + 256 when b is negative, so (byte)0xAA, which is -86, becomes 170.
	 */
	public static final int BYTE_VALUE = 256;
	
	// Frame indexes
	public static final int INDEX_SIZE_MSB = 3;
	/**
	 * These two indexes match the answer layout: MSB at 3, LSB at 4, with the size computed as msb
	 * * BYTE_VALUE + lsb. For example, 0x01,0x2C gives 256 + 44 = 300 bytes.
	 */
	public static final int INDEX_SIZE_LSB = 4;
	
	// Hex string
	public static final String HEXA_STRING = "0123456789ABCDEF";
	
	// Device States
	public static final int STATE_NONE = 0; // we're doing nothing
	/**
	 * The value 1 is not assigned to any state. Disconnection is -1 so that it stays apart from
	 * STATE_NONE (0).
	 */
	public static final int STATE_CONNECTING = 2; // now initiating an outgoing
													// connection
	public static final int STATE_CONNECTED = 3; // now connected to a remote
													// device
	public static final int STATE_DISCONNETED = -1; // disconnected from the
													// device

	// Key names received from the EmbiDevice Handler
	public static final String BARCODE = "barCode";
	public static final String SGTIN = "SGTIN";

	// RKT Device status
	public static final int DEVICE_STATUS_NONE = 0;
	/**
	 * These status values are single bits (0x01 and 0x02), so they can be tested with a bitwise
	 * AND.
	 */
	public static final int DEVICE_STATUS_START_INVENTORY = 0x01;
	public static final int DEVICE_STATUS_STOP = 0x02;

	// Indexes of data in frame
	public static final int INDEX_FLAG_RESULT_ANSWER = 2;
	
	/**
	 * In answer frames byte 2 is the result flag (INDEX_FLAG_RESULT_ANSWER). Because of it, the
	 * size sits at bytes 3..4 and the data starts at byte 5. In request templates the size sits at
	 * bytes 2..3, so these answer indexes are not valid for outgoing frames.
	 */
	public static final int INDEX_DATA_SIZE_ANSWER = 3;

	/**
	 * Many answer-field indexes below equal 5 because they read the first payload byte, which is
	 * the same position as this one.
	 */
	public static final int INDEX_DATA_ANSWER = 5;
	
	/**
	 * Firmware date fields are read from fixed answer offsets 7, 9 and 11, two bytes apart.
	 */
	public static final int INDEX_FIRMWARE_DATE_INFORMATION_ANSWER = 7;
	
	public static final int INDEX_FIRMWARE_DATE_MONTH_INFORMATION_ANSWER = 9;
	
	public static final int INDEX_FIRMWARE_DATE_YEAR_ANSWER = 11;
	
	public static final int INDEX_VERSION_INFORMATION_ANSWER = 5;
	
	public static final int LENGHT_OF_GET_BATTERY_LEVEL = 7;
	
	/**
	 * The serial number begins at offset 27 in the information answer.
	 */
	public static final int INDEX_FIRMWARE_SERIAL_NUMBER = 27;
	
	public static final int INDEX_PARAMETER_SERIAL_NUMBER = 5;
	
	// Information indexes in frame
	public static final int INFORMATIONS_VERSION_INDEX = 0;
	/**
	 * These indexes address entries of an information array of length LENGTH_INFORMATIONS_ARRAY
	 * (5), not bytes in a frame.
	 */
	public static final int INFORMATIONS_FIRMWARE_DATE_INDEX = 1;
	public static final int INFORMATIONS_FIRMWARE_VERSION_INDEX = 2;
	public static final int INFORMATIONS_MAC_INDEX = 3;
	
	/**
	 * The MAC address is read starting at answer offset 15, and LENGTH_MAC_ADDRESS entries are
	 * taken from there.
	 */
	public static final int INDEX_FIRMWARE_MAC_ADDRESS_ANSWER = 15;
	
	// size of mac address in DevInfo
	public static final int LENGTH_MAC_ADDRESS = 12;
	
	// size of frame header in "get informations" command
	public static final int LENGTH_OF_INFORMATION_ANSWER = 30;
	/**
	 * This is the number of bytes to skip before the first buffer entry in a buffer-contents
	 * answer.
	 */
	public static final int LENGTH_OF_BUFFER_CONTENTS_HEADER = 7;

	/**
	 * This is the expected length of a parameters answer frame.
	 */
	public static final int LENGTH_OF_PARAMETERS_ANSWER = 11;
	
	/**
	 * A tag-found answer carries 5 header bytes before the tag data, so the tag data starts at
	 * INDEX_PARAMETER_TAG_FOUND.
	 */
	public static final int LENGTH_OF_READ_TAG_FOUND_HEADER = 5;
	 
	/**
	 * The separator is a plain dot. If it is ever passed to String.split, it has to be escaped,
	 * because split treats its argument as a regular expression.
	 */
	public static final String RELEASE_SEP = ".";
	 
	/**
	 * This is the charset name passed to byte and string conversions, spelled the way java.nio
	 * charset lookup accepts it.
	 */
	public static final String UTF8 = "UTF-8";
	
	/**
	 * This is the radix used for hex parsing and formatting; it equals the length of HEXA_STRING.
	 */
	public static final int HEXA_SIZE = 16;
	
	public final static int LENGTH_INFORMATIONS_ARRAY = 5;
	
	/**
	 * These are positions in the five-entry parameter arrays such as
	 * EMBICONNECT_DEFAULT_PARAMETERS. They are not offsets in a frame.
	 */
	public static final int PARAM_POWER_INDEX = 0;
	public static final int PARAM_Q_FACTOR_INDEX = 1;
	/**
	 * This is the Q-factor value stored at PARAM_Q_FACTOR_INDEX in every default parameter array
	 * below.
	 */
	public static final int PARAM_Q_FACTOR_AUTO_VALUE = 255;
	public static final int PARAM_SESSION_INDEX = 2;
	public static final int PARAM_MILLER_INDEX = 3;
	public static final int PARAM_TIME_OUT_INDEX = 4;
	
	/**
	 * Major and minor are one byte each. Joined with RELEASE_SEP they give a "major.minor" string,
	 * for example 2 and 5 become "2.5".
	 */
	public static final int INDEX_MAJOR_RELEASE = 5;
	public static final int INDEX_MINOR_RELEASE = 6;
	/**
	 * The build number spans two answer bytes, high byte first. For example, 0x01 at index 7 and
	 * 0x02 at index 8 give 1 * 256 + 2 = 258.
	 */
	public static final int INDEX_BUILD_NUMBER_MSB = 7;
	public static final int INDEX_BUILD_NUMBER_LSB = 8;
	public static final int INDEX_PARAMETER_BLUETOOTH_NAME = 5;
	public static final int INDEX_PARAMETER_GET_DEVICE_MODE = 5;
	
	/**
	 * Region codes are two-character strings rather than ints, and their numeric order differs
	 * from the order of the declarations: Indonesia is 05, Taiwan is 06, Malaysia is 07.
	 */
	public static final String UHF_REGION_BRAZIL = "04";
	public static final String UHF_REGION_CHINA = "01";
	public static final String UHF_REGION_EUROPE = "00";
	public static final String UHF_REGION_KOREA = "03";
	public static final String UHF_REGION_NORTH_AMERICA = "02";
	
	/**
	 * This is the next region code after Brazil (04).
	 */
	public static final String UHF_REGION_INDONESIA = "05";

	public static final String UHF_REGION_MALAISIA = "07";

	public static final String UHF_REGION_TAIWAN = "06";

	/**
	 * These are the single-mode output flags, one byte each, in consecutive answer positions
	 * starting at the payload offset.
	 */
	public static final int INDEX_HID_SINGLE_MODE_OUTPUT_EPC = 5;
	public static final int INDEX_HID_SINGLE_MODE_OUTPUT_EAN = 6;
	public static final int INDEX_HID_SINGLE_MODE_OUTPUT_SERIAL_NUMBER = 7;
	public static final int INDEX_HID_SINGLE_MODE_OUTPUT_TID = 8;
	public static final int INDEX_HID_SINGLE_MODE_OUTPUT_DATA_USER = 9;

	public static final int INDEX_HID_MULTIPLE_MODE_OUTPUT_VALUE = 4;

	/**
	 * The pin number, drive and level come back as three consecutive payload bytes. This matches
	 * the 3-byte payload declared by the set GPIO template.
	 */
	public static final int INDEX_GET_GPIO_CONFIGURATION_PIN_NUMBER = 5;
	public static final int INDEX_GET_GPIO_CONFIGURATION_PIN_DRIVE = 6;
	public static final int INDEX_GET_GPIO_CONFIGURATION_PIN_LEVEL = 7;

	public static final int INDEX_PARAMETER_GET_SOUND_MODE = 5;
	public static final int INDEX_PARAMETER_GET_BLUETOOTH_MODE = 5;
	public static final int INDEX_PARAMETER_GET_TEMPERATURE = 5;
	public static final int INDEX_PARAMETER_GET_SENSOR_CONFIG = 5;

	public static final int INDEX_PARAMETER_TAG_FOUND = 5;
	/**
	 * In a tag answer the SGTIN starts at offset 16, and LENGTH_OF_SGTIN bytes are taken from
	 * there.
	 */
	public static final int INDEX_PARAMETER_SGTIN = 16;
	
	public static final int INDEX_PARAMETER_GET_BUFFER_CONFIG = 5;
	
	public static final int INDEX_PARAMETER_GET_BUTTON_MODE = 5;
	
	/**
	 * These are the four EPC Gen2 memory banks: reserved, EPC, TID and user. They are sent as bank
	 * selectors, so the numeric values must not change.
	 */
	public static final int BANK_RESERVED = 0x00000000;
	public static final int BANK_EPC  = 0x00000001;
	public static final int BANK_TID = 0x00000002;
	public static final int BANK_USER_MEMORY = 0x00000003;
	
	/**
	 * This value is bit 4 of a byte.
	 */
	public static final int MASK_SIGN = 0x10;
	/**
	 * This keeps the low 16 bits of a value, for example to hold a CRC register or a UINT16 size
	 * inside an int.
	 */
	public static final int MASK_LONG = 0xFFFF; 
	/**
	 * These masks split a byte into nibbles for HEXA_STRING lookups. For 0x3C, (0x3C & MASK_A) >>
	 * 4 = 3 gives '3', and 0x3C & MASK_B = 12 gives 'C', so the result is "3C".
	 */
	public static final int MASK_B = 0x0F;
	public static final int MASK_A = 0xF0;
	/**
	 * Masking with 0xFF turns a signed byte into 0..255, so (byte)0xAA & MASK = 170. OCTET is the
	 * shift width for moving a byte into the high half of a 16-bit value.
	 */
	public static final int MASK = 0XFF;
	public static final int OCTET = 8;
	
	public static final int INDEX_TAG_SIZE = 5;
	
	public static final int INFORMATION_BLUETOOTH_FIRMWARE_VERSION = 5;
	
	public static final int LENGTH_INFORMATION_BLUETOOTH_FIRMWARE = 12;
	
	/**
	 * The Bluetooth firmware field starts at answer offset 43, and
	 * LENGTH_INFORMATION_BLUETOOTH_FIRMWARE (12) bytes are read from there.
	 */
	public static final int INDEX_BLUETOOTH_FIRMWARE = 43;
	
	public static final int INFORMATION_FIRMWARE_SERIAL_NUMBER = 4;
	
	public static final int LENGTH_INFORMATION_SERIAL_NUMBER = 16;
	
	/**
	 * This is the fixed frame length for a serial-number set request.
	 */
	public static final int LENGHT_OF_SET_SERIAL_NUMBER = 20;
	
	/**
	 * This is the fixed frame length for this Bluetooth name set request.
	 */
	public static final int LENGHT_OF_SET_BLUETOOTH_NAME_2A = 20;
	
	//Frame parameter length 
	public static final int LENGTH_OF_DEFAULT_HEADER = 6;
	/**
	 * This must equal the length of each *_DEFAULT_PARAMETERS array and the number of
	 * PARAM_*_INDEX slots.
	 */
	public static final int LENGTH_OF_PARAMETERS_ARRAY = 5;
	
	/**
	 * 0x1021 is the CRC-16-CCITT generator polynomial. In a bitwise CRC loop, CRC_MASK tests bit
	 * 15 of the 16-bit register before each shift, and MASK_LONG trims the result back to 16 bits.
	 */
	public static final int CRC_POLYNOME = 0x1021;
	/**
	 * This value is bit 7 of a byte, the first data bit processed when bytes are fed most
	 * significant bit first.
	 */
	public static final int CRC_INIT_BIT = 0x0080;
	public static final int CRC_MASK = 0x8000;
	
	/**
	 * This is the start-of-frame byte. Every template writes the same 0xAA literal, so a change
	 * here does not reach them.
	 */
	public static final byte SOF = (byte) 0xAA;
	
	public final static int INDEX_BATTERY_LEVEL = 5;
	 
	/**
	 * Entries follow the PARAM_*_INDEX order: power, Q factor, session, Miller, time-out. The
	 * array length must stay equal to LENGTH_OF_PARAMETERS_ARRAY (5). A Q factor of 255 is
	 * PARAM_Q_FACTOR_AUTO_VALUE. These arrays are public and mutable, so a write through them
	 * changes the defaults for the whole process.
	 */
	public final static int EMBICONNECT_DEFAULT_PARAMETERS[] = {2600, 255, 0, 4, 250};
	 
	public final static int EMBIVENTORY_DEFAULT_PARAMETERS[] = {2300, 255, 1, 4, 250};
	 
	public final static int EMBIVENTORY_POWER_DEFAULT_PARAMETERS[] = {2700, 255, 1, 4, 250};
	 
	public final static int EMBIPOS_AIR_DEFAULT_PARAMETERS[] = {1300, 255, 0, 4, 250};
	
	/**
	 * These are the fixed parts of an SL900A FIFO write payload: 17 bytes in the variant that
	 * carries the EPC and its size, and 11 in the message-only variant.
	 */
	public final static int LENGTH_OF_ACCESS_FIFO_WRITE_PARAMETERS_EPC_EPCSIZE = 17;
	
	public final static int LENGTH_OF_ACCESS_FIFO_WRITE_PARAMETERS_MESSAGE = 11;
	
	// Antenna options
	public final static int ANTENNA_CONFIGURATION_SIZE_FOR_ANTENNA = 6;
	
	// Constants holder, not instantiable
	private EmbiCoreAPIConstants() {}
	
	/**
	 * Returns the set HID carrier return message.
	 */
	public static byte[] getRktMsgSetHidCarrierReturn (){
		// The getter hands out the shared static array itself, not a copy, so every caller gets
		// the same instance. If a caller writes into it, every later message built from this
		// template changes too. Callers that fill in or append bytes work on their own copy.
		return setHidCarrierReturnMessage;
	}
	
	/**
	 * Request layout used by every full template below: byte 0 is the start-of-frame marker 0xAA
	 * (the same value as SOF), byte 1 is the command code (INDEX_CMD_CODE), and bytes 2..3 hold
	 * the payload length as a big-endian UINT16. Here 0x00,0x01 means a one-byte payload that the
	 * caller appends.
	 */
	private static final byte[] setHidCarrierReturnMessage = new byte[] 
			{
		(byte)0xAA,  // SoF
		EmbiCoreAPICommand.SET_HID_CARRIER_RETURN.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
		
	/**
	 * Returns the get HID carrier return message.
	 */
	public static byte[] getRktMsgGetHidCarrierReturn (){
		return getHidCarrierReturnMessage;
	}
	
	private static final byte[] getHidCarrierReturnMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_HID_CARRIER_RETURN.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/**
	 * Returns the set bluetooth pin code message header.
	 */
	public static byte[] getRktMsgSetBluetoothPinCode()
	{
		return setBluetoothPinCodeMessage;
	}
	
	/**
	 * This template holds only the start marker and the command code. There is no size field
	 * because the payload length varies, so the caller appends the two size bytes and then the
	 * payload. The same rule applies to every other two-byte template in this class.
	 */
	private static final byte[] setBluetoothPinCodeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_BLUETOOTH_PIN_CODE.getCommand(), // [BYTE]  : Command code
		};
		
	/**
	 * Returns the set special mode message.
	 */
	public static byte[] getRktMsgSetSpecialMode() {
		return setSpecialModeMessage;
	}
	
	private static final byte[] setSpecialModeMessage = new byte[] 
	        {
	    (byte)0xAA, // SoF
	    EmbiCoreAPICommand.SET_SPECIAL_MODE.getCommand(), // [BYTE]  : Command code
	    0x00, // [UINT16] : Data Size
	    0x01,
	    };
	
	/**
	 * Returns the set GPIO configuration message.
	 */
	public static byte[] getRktMsgSetGpioConfiguration() {
		return setGpioConfigurationMessage;
	}
	
	private static final byte[] setGpioConfigurationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_GPIO_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x03,
		};
	
	/**
	 * Returns the get GPIO configuration message.
	 */
	public static byte[] getRktMsgGetGpioConfiguration() {
		return getGpioConfigurationMessage;
	}
	
	private static final byte[] getGpioConfigurationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_GPIO_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};

	/**
	 * Returns the set HID single mode output message.
	 */
	public static byte[] getRktMsgSetHidSingleModeOutput() {
		return setHidSingleModeOutputMessage;
	}
	
	/**
	 * This template declares a 5-byte payload, one byte for each output flag at answer indexes
	 * 5..9.
	 */
	private static final byte[] setHidSingleModeOutputMessage = new byte[] 
		        {
		    (byte)0xAA, // SoF
		    EmbiCoreAPICommand.SET_HID_SINGLE_MODE_OUTPUT.getCommand(), // [BYTE]  : Command code
		    0x00, // [UINT16] : Data Size
		    0x05,
		    };

	/**
	 * Returns the get HID single mode output message.
	 */
	public static byte[] getRktMsgGetHidSingleModeOutput() {
		return getHidSingleModeOutputMessage;
	}
	
	private static final byte[] getHidSingleModeOutputMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_HID_SINGLE_MODE_OUTPUT.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};


	/**
	 * Returns the set HID single mode separator message.
	 */
	public static byte[] getRktMsgSetHidSingleModeSeparator() {
		return setHidSingleModeSeparatorMessage;
	}
	
	private static final byte[] setHidSingleModeSeparatorMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_HID_SINGLE_MODE_SEPARATOR.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/**
	 * Returns the get HID single mode separator message.
	 */
	public static byte[] getRktMsgGetHidSingleModeSeparator() {
		return getHidSingleModeSeparatorMessage;
	}
	
	private static final byte[] getHidSingleModeSeparatorMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_HID_SINGLE_MODE_SEPARATOR.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	

	/**
	 * Returns the set HID multiple mode separator message.
	 */
	public static byte[] getRktMsgSetHidMultipleModeSeparator() {
		return setHidMultipleModeSeparatorMessage;
	}
	
	private static final byte[] setHidMultipleModeSeparatorMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_HID_MULTIPLE_MODE_SEPARATOR.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/**
	 * Returns the get HID multiple mode separator message.
	 */
	public static byte[] getRktMsgGetHidMultipleModeSeparator() {
		return getHidMultipleModeSeparatorMessage;
	}
	
	private static final byte[] getHidMultipleModeSeparatorMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_HID_MULTIPLE_MODE_SEPARATOR.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};	

	/**
	 * Returns the set RFID configuration message.
	 */
	public static byte[] getRktMsgSetRfidConfiguration() {
		return setRfidConfigurationMessage;
	}
	
	/**
	 * This template declares a 5-byte payload, the same count as the RFID parameter arrays.
	 */
	private static final byte[] setRfidConfigurationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_RFID_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x05,
		};

	/**
	 * Returns the get RFID configuration message.
	 */
	public static byte[] getRktMsgGetRfidConfiguration() {
		return getRfidConfigurationMessage;
	}
	
	private static final byte[] getRfidConfigurationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_RFID_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};

	/**
	 * Returns the set RFID profile message.
	 */
	public static byte[] getRktMsgSetRfidProfile() {
		return setRfidProfileMessage;
	}
	
	private static final byte[] setRfidProfileMessage = new byte[] 
	        {
	    (byte)0xAA, // SoF
	    EmbiCoreAPICommand.SET_RFID_PROFILE.getCommand(), // [BYTE]  : Command code
	    0x00, // [UINT16] : Data Size
	    0x01,
	    };
	
	/**
	 * Returns the get RFID profile message.
	 */
	public static byte[] getRktMsgGetRfidProfile() {
		return getRfidProfileMessage;
	}

	private static final byte[] getRfidProfileMessage = new byte[] 
	        {
	    (byte)0xAA, // SoF
	    EmbiCoreAPICommand.GET_RFID_PROFILE.getCommand(), // [BYTE]  : Command code
	    0x00, // [UINT16] : Data Size
	    0x00,
	    };
	
	/**
	 * Returns the erase tag list message.
	 */
	public static byte[] getRktMsgEraseTagList() {
		return eraseTagListMessage;
	}
	
	private static final byte[] eraseTagListMessage = new byte[] 
	        {
	    (byte)0xAA, // SoF
	    EmbiCoreAPICommand.ERASE_TAG_LIST.getCommand(), // [BYTE]  : Command code
	    0x00, // [UINT16] : Data Size
	    0x00,
	    };
	
	/** Returns the start inventory message.
	 */
	public static byte[] getRktMsgStartInventory() {
		return startInventoryMessage;
	}

	private static final byte[] startInventoryMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.START_INVENTORY.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the start inventory (version 2) message.
	 */
	public static byte[] getRktMsgStartInventoryV2() {
		return startInventoryV2Message;
	}

	private static final byte[] startInventoryV2Message = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.START_INVENTORY_v2.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};

	/** Returns the stop operation message.
	 */
	public static byte[] getRktMsgStopOperation() {
		return stopOperationMessage;
	}

	private static final byte[] stopOperationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.STOP_OPERATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};

	/** Returns the get firmware version message.
	 */
	public static byte[] getRktMsgGetFirmwareVersion() {
		return getFirmwareVersionMessage;
	}

	private static final byte[] getFirmwareVersionMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_FIRMWARE_VERSION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the get information message.
	 */
	public static byte[] getRktMsgGetInformation() {
		return getInformationMessage;
	}

	private static final byte[] getInformationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_INFORMATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	

	/** Returns the get configuration message.
	 */
	public static byte[] getRktMsgGetConfiguration() {
		return getConfigurationMessage;
	}

	private static final byte[] getConfigurationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set configuration message.
	 */
	public static byte[] getRktMsgSetConfiguration() {
		return setConfigurationMessage;
	}
	
	/**
	 * This template declares a 7-byte payload, supplied by the caller after the header.
	 */
	private static final byte[] setConfigurationMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x07,
		};

		/** Returns the get RFID profile parameters message.
		 */
		public static byte[] getRktMsgGetRfidProfileParameters() {
			return getRfidProfileParametersMessage;
		}

		/**
		 * The get request here carries a 1-byte payload, unlike most get templates, which declare
		 * zero.
		 */
		private static final byte[] getRfidProfileParametersMessage = new byte[] 
				{
			(byte)0xAA, // SoF
			EmbiCoreAPICommand.GET_RFID_PROFILE_PARAMETERS.getCommand(), // [BYTE]  : Command code
			0x00, // [UINT16] : Data Size
			0x01,
			};
	
	/** Returns the SL900A access FIFO status message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aAccessFifoStatus() {
		return gen2IdsSl900aAccessFifoStatusMessage;
	}

	/**
	 * The size bytes 0x00,0x1A declare a 26-byte payload (0 * 256 + 26). The SL900A templates
	 * differ only in that declared length, for example 0x1B = 27, 0x21 = 33, 0x32 = 50 and 0x2D =
	 * 45. The caller supplies exactly that many bytes.
	 */
	private static final byte[] gen2IdsSl900aAccessFifoStatusMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_ACCESS_FIFO_STATUS.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1A,
		};
	

	/** Returns the SL900A access FIFO read message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aAccessFifoRead() {
		return gen2IdsSl900aAccessFifoReadMessage;
	}

	private static final byte[] gen2IdsSl900aAccessFifoReadMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_ACCESS_FIFO_READ.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1B,
		};

	/** Returns the SL900A access FIFO write message header.
	 */
	public static byte[] getRktMsgGen2IdsSl900aAccessFifoWrite() {
		return gen2IdsSl900aAccessFifoWriteMessage;
	}

	/**
	 * This is a header only, like the other two-byte templates. The FIFO write length is not fixed
	 * here, so the caller adds the size and the payload; the
	 * LENGTH_OF_ACCESS_FIFO_WRITE_PARAMETERS_* constants give the fixed parts of that payload.
	 */
	private static final byte[] gen2IdsSl900aAccessFifoWriteMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_ACCESS_FIFO_WRITE.getCommand(), // [BYTE]  : Command code
		};
	


	/** Returns the SL900A get battery level message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aGetBatteryLevel() {
		return gen2IdsSl900aGetBatteryLevelMessage;
	}

	private static final byte[] gen2IdsSl900aGetBatteryLevelMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_BATTERY_LEVEL.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1B,
		};

	/** Returns the SL900A get calibration data message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aGetCalibrationData() {
		return gen2IdsSl900aGetCalibrationDataMessage;
	}

	private static final byte[] gen2IdsSl900aGetCalibrationDataMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_CALIBRATION_DATA.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1A,
		};
	
	/** Returns the SL900A get log state message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aGetLogState() {
		return gen2IdsSl900aGetLogStateMessage;
	}

	private static final byte[] gen2IdsSl900aGetLogStateMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_LOG_STATE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1A,
		};
	

	/** Returns the SL900A get measurement setup message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aGetMeasurementSetup() {
		return gen2IdsSl900aGetMeasurementSetupMessage;
	}

	private static final byte[] gen2IdsSl900aGetMeasurementSetupMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_MEASUREMENT_SETUP.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1A,
		};
	
	/** Returns the SL900A get sensor value message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aGetSensorValue() {
		return gen2IdsSl900aGetSensorValueMessage;
	}

	private static final byte[] gen2IdsSl900aGetSensorValueMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_SENSOR_VALUE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1B,
		};
	
	/** Returns the SL900A end log message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aEndLog() {
		return gen2IdsSl900aEndLogMessage;
	}

	private static final byte[] gen2IdsSl900aEndLogMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_END_LOG.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1A,
		};
	
	/** Returns the SL900A initialize message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aInitialize() {
		return gen2IdsSl900aInitializeMessage;
	}

	private static final byte[] gen2IdsSl900aInitializeMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_INITIALIZE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x21,
		};
	
	/** Returns the SL900A set calibration data message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aSetCalibrationData() {
		return gen2IdsSl900aSetCalibrationDataMessage;
	}

	private static final byte[] gen2IdsSl900aSetCalibrationDataMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_SET_CALIBRATION_DATA.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x32,
		};
	
	/** Returns the SL900A set log limit message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aSetLogLimit() {
		return gen2IdsSl900aSetLogLimitMessage;
	}

	private static final byte[] gen2IdsSl900aSetLogLimitMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_SET_LOG_LIMIT.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x22,
		};
	
	/** Returns the SL900A set log mode message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aSetLogMode() {
		return gen2IdsSl900aSetLogModeMessage;
	}

	private static final byte[] gen2IdsSl900aSetLogModeMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_SET_LOG_MODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x22,
		};
	
	/** Returns the SL900A set password message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aSetPassword() {
		return gen2IdsSl900aSetPasswordMessage;
	}

	private static final byte[] gen2IdsSl900aSetPasswordMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_SET_PASSWORD.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1F,
		};
	
	/** Returns the SL900A set shelf life message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aSetShelfLife() {
		return gen2IdsSl900aSetShelfLifeMessage;
	}

	private static final byte[] gen2IdsSl900aSetShelfLifeMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_SET_SHELF_LIFE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x2D,
		};
	
	/** Returns the SL900A set SFE parameters message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aSetSfeParameters() {
		return gen2IdsSl900aSetSfeParametersMessage;
	}

	private static final byte[] gen2IdsSl900aSetSfeParametersMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_SET_SFE_PARAMETERS.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x24,
		};
	
	/** Returns the SL900A start log message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aStartLog() {
		return gen2IdsSl900aStartLogMessage;
	}

	private static final byte[] gen2IdsSl900aStartLogMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_START_LOG.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x1A,
		};
	
	/** Returns the set slave or master mode message.
	 */
	public static byte[] getRktMsgSetSlaveOrMasterMode() {
		return setSlaveOrMasterModeMessage;
	}

	private static final byte[] setSlaveOrMasterModeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_SLAVE_OR_MASTER_MODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the set inventory mode message.
	 */
	public static byte[] getRktMsgSetInventoryMode() {
		return setInventoryModeMessage;
	}

	private static final byte[] setInventoryModeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_INVENTORY_MODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};

	
	/** Returns the get battery level message.
	 */
	public static byte[] getRktMsgGetBatteryLevel() {
		return getBatteryLevelMessage;
	}

	private static final byte[] getBatteryLevelMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_BATTERY_LEVEL.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the get product name message.
	 */
	public static byte[] getRktMsgGetProductName() {
		return getProductNameMessage;
	}

	private static final byte[] getProductNameMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_PRODUCT_NAME.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the trigger bootloader message.
	 */
	public static byte[] getRktMsgTriggerBootloader() {
		return triggerBootloaderMessage;
	}

	private static final byte[] triggerBootloaderMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.TRIGGER_BOOTLOADER.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/**
	 * Returns the set product name message header.
	 */
	public static byte[] getRktMsgSetProductName() {
		return setProductNameMessage;
	}

	/**
	 * This is a header only; the name has a variable length, so the caller appends the size and
	 * the name bytes.
	 */
	private static final byte[] setProductNameMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_PRODUCT_NAME.getCommand() // [BYTE]  : Command code
		};
	
	/**
	 * Returns the start search tag message.
	 */
	public static byte[] getRktMsgStartSearchTag() {
		return startSearchTagMessage;
	}

	/**
	 * This template declares a 12-byte payload (0x0C), which equals DEFAULT_TAG_LENGTH, presumably
	 * the tag to search for.
	 */
	private static final byte[] startSearchTagMessage = new byte[] 
	        {
	    (byte)0xAA, // SoF
	    EmbiCoreAPICommand.START_SEARCH_TAG.getCommand(), // [BYTE]  : Command code
	    0x00, // [UINT16] : Data Size
	    (0x0c),
	    };
	
	/**
	 * Returns the start search tag with mask message.
	 */
	public static byte[] getRktMsgStartSearchTagWithMask() {
		return startSearchTagWithMaskMessage;
	}

	/**
	 * This template declares a 24-byte payload (0x18 = 24), twice DEFAULT_TAG_LENGTH.
	 */
	private static final byte[] startSearchTagWithMaskMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.START_SEARCH_TAG_WITH_MASK.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		(0x18),
		};
	
	/**
	 * Returns the start single barcode message.
	 */
	public static byte[] getRktMsgStartSingleBarcode() {
		return startSingleBarcodeMessage;
	}

	private static final byte[] startSingleBarcodeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.START_SINGLE_BARCODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		(0x00),
		};
	
	/**
	 * Returns the start multiple barcode message.
	 */
	public static byte[] getRktMsgStartMultipleBarcode() {
		return startMultipleBarcodeMessage;
	}

	private static final byte[] startMultipleBarcodeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.START_MULTIPLE_BARCODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		(0x00),
		};
	
	/**
	 * Returns the SL900A start inventory message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aStartInventory() {
		return gen2IdsSl900aStartInventoryMessage;
	}

	private static final byte[] gen2IdsSl900aStartInventoryMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_START_INVENTORY.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		(0x00),
		};
	
	/**
	 * Returns the SL900A stop inventory message.
	 */
	public static byte[] getRktMsgGen2IdsSl900aStopInventory() {
		return gen2IdsSl900aStopInventoryMessage;
	}

	private static final byte[] gen2IdsSl900aStopInventoryMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_IDS_SL900A_STOP_INVENTORY.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		(0x00),
		};
	
	/**
	 * Returns the stop barcode message.
	 */
	public static byte[] getRktMsgStopBarcode() {
		return stopBarcodeMessage;
	}

	private static final byte[] stopBarcodeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.STOP_BARCODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		(0x00),
		};
	
	/** Returns the set communication mode message.
	 */
	public static byte[] getRktMsgSetCommunicationMode() {
		return setCommunicationModeMessage;
	}

	private static final byte[] setCommunicationModeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_COMMUNICATION_MODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the get communication mode message.
	 */
	public static byte[] getRktMsgGetCommunicationMode() {
		return getCommunicationModeMessage;
	}

	private static final byte[] getCommunicationModeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_COMMUNICATION_MODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set sound configuration message.
	 */
	public static byte[] getRktMsgSetConfigSound() {
		return setConfigSoundMessage;
	}

	private static final byte[] setConfigSoundMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_CONFIG_SOUND.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the get sound configuration message.
	 */
	public static byte[] getRktMsgGetConfigSound() {
		return getConfigSoundMessage;
	}

	private static final byte[] getConfigSoundMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_CONFIG_SOUND.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set UHF region message.
	 */
	public static byte[] getRktMsgSetRegionUhf() {
		return setRegionUhfMessage;
	}
	
	private static final byte[] setRegionUhfMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_REGION_UHF.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	
	/** Returns the get UHF region message.
	 */
	public static byte[] getRktMsgGetRegionUhf() {
		return getRegionUhfMessage;
	}

	private static final byte[] getRegionUhfMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_REGION_UHF.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set change antenna message.
	 */
	public static byte[] getRktMsgSetChangeAntenna() {
		return setChangeAntennaMessage;
	}

	private static final byte[] setChangeAntennaMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_CHANGE_ANTENNA.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the get change antenna message.
	 */
	public static byte[] getRktMsgGetChangeAntenna() {
		return getChangeAntennaMessage;
	}

	private static final byte[] getChangeAntennaMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_CHANGE_ANTENNA.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set LED control message.
	 */
	public static byte[] getRktMsgSetLedControl() {
		return setLedControlMessage;
	}

	/**
	 * This template declares a 2-byte payload.
	 */
	private static final byte[] setLedControlMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_LED_CONTROL.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x02,
		};
	
	/** Returns the get LED control message.
	 */
	public static byte[] getRktMsgGetLedControl() {
		return getLedControlMessage;
	}

	/**
	 * This get request declares a 1-byte payload; the caller must append it.
	 */
	private static final byte[] getLedControlMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_LED_CONTROL.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the set communication baudrate message.
	 */
	public static byte[] getRktMsgSetCommunicationBaudrate() {
		return setCommunicationBaudrateMessage;
	}

	/**
	 * This template declares a 2-byte payload for the baudrate setting.
	 */
	private static final byte[] setCommunicationBaudrateMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_COMMUNICATION_BAUDRATE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x02,
		};
	
	/** Returns the get communication baudrate message.
	 */
	public static byte[] getRktMsgGetCommunicationBaudrate() {
		return getCommunicationBaudrateMessage;
	}

	/**
	 * This get request declares a 1-byte payload.
	 */
	private static final byte[] getCommunicationBaudrateMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_COMMUNICATION_BAUDRATE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the set button configuration message.
	 */
	public static byte[] getRktMsgSetButtonConfig() {
		return setButtonConfigMessage;
	}

	private static final byte[] setButtonConfigMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_BUTTON_CONFIG.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the get button configuration message.
	 */
	public static byte[] getRktMsgGetButtonConfig() {
		return getButtonConfigMessage;
	}
	 
	private static final byte[] getButtonConfigMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_BUTTON_CONFIG.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	

	
	/** Returns the start search tag list message header.
	 */
	public static byte[] getRktMsgStartSearchTagList() {
		return startSearchTagListMessage;
	}

	/**
	 * This is a header only. The list payload is variable, up to NUMBER_MAX_OF_TAGS_IN_LIST tags,
	 * so the caller appends the size and the tags.
	 */
	private static final byte[] startSearchTagListMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.START_SEARCH_TAG_LIST.getCommand(), // [BYTE]  : Command code
		};


	/** Returns the erase tag selection message header.
	 */
	public static byte[] getRktMsgEraseTagSelection() {
		return eraseTagSelectionMessage;
	}
	
	/**
	 * This is a header only; the caller appends the size and the selection payload.
	 */
	private static final byte[] eraseTagSelectionMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.ERASE_TAG_SELECTION.getCommand(), // [BYTE]  : Command code
		};
	
	
	/** Returns the get keyboard type message.
	 */
	public static byte[] getRktMsgGetKeyboardType() {
		return getKeyboardTypeMessage;
	}

	private static final byte[] getKeyboardTypeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_KEYBOARD_TYPE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		(0x00),
		};
	
	/** Returns the set keyboard type message.
	 */
	public static byte[] getRktMsgSetKeyboardType() {
		return setKeyboardTypeMessage;
	}

	private static final byte[] setKeyboardTypeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_KEYBOARD_TYPE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the get serial number message.
	 */
	public static byte[] getRktMsgGetSerialNumber() {
		return getSerialNumberMessage;
	}

	private static final byte[] getSerialNumberMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_SERIAL_NUMBER.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the get buffer contents message.
	 */
	public static byte[] getRktMsgGetBufferContents() {
		return getBufferContentsMessage;
	}

	private static final byte[] getBufferContentsMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_BUFFER_CONTENTS.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the ping message.
	 */
	public static byte[] getRktMsgPing() {
		return pingMessage;
	}

	private static final byte[] pingMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.PING.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the get button status message.
	 */
	public static byte[] getRktMsgGetButtonStatus() {
		return getButtonStatusMessage;
	}

	private static final byte[] getButtonStatusMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_BUTTON_STATUS.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the device reset message.
	 */
	public static byte[] getRktMsgSetDeviceReset() {
		return setDeviceResetMessage;
	}

	private static final byte[] setDeviceResetMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_DEVICE_RESET.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set sensor configuration message.
	 */
	public static byte[] getRktMsgSetSensorConfig() {
		return setConfigSensorMessage;
	}

	private static final byte[] setConfigSensorMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_CONFIG_SENSOR.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};

	/** Returns the get sensor configuration message.
	 */
	public static byte[] getRktMsgGetSensorConfig() {
		return getConfigSensorMessage;
	}

	private static final byte[] getConfigSensorMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_CONFIG_SENSOR.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};

	/** Returns the set inventory buffer message.
	 */
	public static byte[] getRktMsgSetInventoryBuffer() {
		return setInventoryBufferMessage;
	}

	private static final byte[] setInventoryBufferMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_INVENTORY_BUFFER.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};


	/** Returns the get inventory buffer message.
	 */
	public static byte[] getRktMsgGetInventoryBuffer() {
		return getInventoryBufferMessage;
	}

	private static final byte[] getInventoryBufferMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_INVENTORY_BUFFER.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the beep request message.
	 */
	public static byte[] getRktMsgBeepRequest() {
		return beepRequestMessage;
	}
	
	private static final byte[] beepRequestMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.BEEP_REQUEST.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the get temperature message.
	 */
	public static byte[] getRktMsgGetTemperature() {
		return getTemperatureMessage;
	}

	private static final byte[] getTemperatureMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_TEMPERATURE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};

	/** Returns the get sensor sensitivity message.
	 */
	public static byte[] getRktMsgGetSensorSensitivity() {
		return getSensorSensitivityMessage;
	}

	private static final byte[] getSensorSensitivityMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_SENSOR_SENSITIVITY.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};

	/** Returns the set sensor sensitivity message.
	 */
	public static byte[] getRktMsgSetSensorSensitivity() {
		return setSensorSensitivityMessage;
	}

	private static final byte[] setSensorSensitivityMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_SENSOR_SENSITIVITY.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the GEN2 set select filter message header.
	 */
	public static byte[] getRktMsgGEN2SetSelectFilter() {
		return gen2SetSelectFilterMessage;
	}

	/**
	 * This is a header only; the filter payload length varies, so the caller adds the size bytes.
	 */
	private static final byte[] gen2SetSelectFilterMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_SET_SELECT_FILTER.getCommand(), // [BYTE]  : Command code
		};
	
	/** Returns the GEN2 get select filter message.
	 */
	public static byte[] getRktMsgGEN2GetSelectFilter() {
		return gen2GetSelectFilterMessage;
	}

	private static final byte[] gen2GetSelectFilterMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_GET_SELECT_FILTER.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	
	/** Returns the GEN2 continuous read message header.
	 */
	public static byte[] getRktMsgGEN2ContinuousRead() {
		return gen2ContinuousReadMessage;
	}

	/**
	 * The GEN2 operation templates from here on are headers only. Each caller appends a size and
	 * an operation payload of variable length.
	 */
	private static final byte[] gen2ContinuousReadMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_CONTINUOUS_READ_OPERATION.getCommand(), // [BYTE]  : Command code
		};
	
	/** Returns the GEN2 continuous write message header.
	 */
	public static byte[] getRktMsgGEN2ContinuousWrite() {
		return gen2ContinuousWriteMessage;
	}

	private static final byte[] gen2ContinuousWriteMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_CONTINUOUS_WRITE_OPERATION.getCommand(), // [BYTE]  : Command code
		};
	
	/** Returns the GEN2 continuous kill message header.
	 */
	public static byte[] getRktMsgGEN2ContinuousKill() {
		return gen2ContinuousKillMessage;
	}

	private static final byte[] gen2ContinuousKillMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_CONTINUOUS_KILL_OPERATION.getCommand(), // [BYTE]  : Command code
		};

	/** Returns the GEN2 continuous lock message header.
	 */
	public static byte[] getRktMsgGEN2ContinuousLock() {
		return gen2ContinuousLockMessage;
	}

	private static final byte[] gen2ContinuousLockMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_CONTINUOUS_LOCK_OPERATION.getCommand(), // [BYTE]  : Command code
		};
	/** Returns the GEN2 unitary read message header.
	 */
	public static byte[] getRktMsgGEN2UnitaryRead() {
		return gen2UnitaryReadMessage;
	}

	private static final byte[] gen2UnitaryReadMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_UNITARY_READ_OPERATION.getCommand(), // [BYTE]  : Command code
		};
	
	/** Returns the GEN2 unitary write message header.
	 */
	public static byte[] getRktMsgGEN2UnitaryWrite() {
		return gen2UnitaryWriteMessage;
	}

	private static final byte[] gen2UnitaryWriteMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_UNITARY_WRITE_OPERATION.getCommand(), // [BYTE]  : Command code
		};
	
	/** Returns the GEN2 unitary kill message header.
	 */
	public static byte[] getRktMsgGEN2UnitaryKill() {
		return gen2UnitaryKillMessage;
	}
	
	private static final byte[] gen2UnitaryKillMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GEN2_UNITARY_KILL_OPERATION.getCommand(), // [BYTE]  : Command code
		};

		/** Returns the GEN2 unitary lock message header.
		 */
	public static byte[] getRktMsgGEN2UnitaryLock() {
			return gen2UnitaryLockMessage;
	}

	private static final byte[] gen2UnitaryLockMessage = new byte[] 
		{
			(byte)0xAA, // SoF
			EmbiCoreAPICommand.GEN2_UNITARY_LOCK_OPERATION.getCommand(), // [BYTE]  : Command code
		};

	/** Returns the get HID mode message.
	 */
	public static byte[] getRktMsgGetHIDMode() {
		return getHidModeMessage;
	}


	private static final byte[] getHidModeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_HID_MODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set HID mode message.
	 */
	public static byte[] getRktMsgSetHIDMode() {
		return setHidModeMessage;
	}


	private static final byte[] setHidModeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_HID_MODE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the get EPC size and buffer size message.
	 */
	public static byte[] getRktMsgGetEpcAndBufferSize() {
		return getEpcSizeAndBufferSizeMessage;
	}

	private static final byte[] getEpcSizeAndBufferSizeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_EPC_SIZE_AND_BUFFER_SIZE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set EPC size and buffer size message.
	 */
	public static byte[] getRktMsgSetEpcAndBufferSize() {
		return setEpcSizeAndBufferSizeMessage;
	}

	/**
	 * This template declares a 2-byte payload: the EPC size and the buffer size, one byte each.
	 */
	private static final byte[] setEpcSizeAndBufferSizeMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_EPC_SIZE_AND_BUFFER_SIZE.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x02,
		};
	
	/** Returns the get UHF zone message.
	 */
	public static byte[] getRktMsgGetZoneUHF() {
		return getZoneUhfMessage;
	}

	private static final byte[] getZoneUhfMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_ZONE_UHF.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	
	/** Returns the set UHF zone message.
	 */
	public static byte[] getRktMsgSetZoneUHF() {
		return setZoneUhfMessage;
	}

	private static final byte[] setZoneUhfMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_ZONE_UHF.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	
	/** Returns the get write power message.
	 */
	public static byte[] getRktMsgGetWritePower() {
		return getWritePowerMessage;
	}

	private static final byte[] getWritePowerMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_WRITE_POWER.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};

		/** Returns the set write power message.
		 */
		public static byte[] getRktMsgSetWritePower() {
			return setWritePowerMessage;
		}

		/**
		 * This template declares a 2-byte payload for the power value.
		 */
		private static final byte[] setWritePowerMessage = new byte[]
				{
			(byte)0xAA, // SoF
			EmbiCoreAPICommand.SET_WRITE_POWER.getCommand(), // [BYTE]  : Command code
			0x00, // [UINT16] : Data Size
			0x02,
			};

	/** Returns the search single tag message header.
	 */
	public static byte[] getRktMsgSearchSingleTag() {
		return searchSingleTagMessage;
	}
	
	/**
	 * The search-single and search-multiple templates are headers only; the caller appends the
	 * size and the payload.
	 */
	private static final byte[] searchSingleTagMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SEARCH_SINGLE_TAG.getCommand(), // [BYTE]  : Command code
		};

	/** Returns the search single tag with mask message header.
	 */
	public static byte[] getRktMsgSearchSingleTagWithMask() {
		return searchSingleTagWithMaskMessage;
	}

	private static final byte[] searchSingleTagWithMaskMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SEARCH_SINGLE_TAG_WITH_MASK.getCommand(), // [BYTE]  : Command code
		};
	
	/** Returns the search multiple tag message header.
	 */
	public static byte[] getRktMsgSearchMutipleTag() {
		return searchMultipleTagMessage;
	}

	private static final byte[] searchMultipleTagMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SEARCH_MULTIPLE_TAG.getCommand(), // [BYTE]  : Command code
		};
	
	/** Returns the get channel message.
	 */
	public static byte[] getRktMsgGetChannel() {
		return getChannelMessage;
	}
	
	private static final byte[] getChannelMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_CHANNEL.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	
	/** Returns the set channel message.
	 */
	public static byte[] getRktMsgSetChannel() {
		return setChannelMessage;
	}


	private static final byte[] setChannelMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_CHANNEL.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};
	
	/** Returns the get frequency list message.
	 */
	public static byte[] getRktMsgGetFrequencyList() {
		return getFrequencyListMessage;
	}


	private static final byte[] getFrequencyListMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_FREQUENCY_LIST.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x00,
		};
	

		/** Returns the set antenna configuration message.
		 */
		public static byte[] getRktMsgSetAntennaConfiguration() {
			return setAntennaConfigurationMessage;
		}

	/**
	 * This template declares a 6-byte payload, which equals
	 * ANTENNA_CONFIGURATION_SIZE_FOR_ANTENNA.
	 */
	private static final byte[] setAntennaConfigurationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_ANTENNA_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x06,
		};

		/** Returns the get antenna configuration message.
		 */
		public static byte[] getRktMsgGetAntennaConfiguration() {
			return getAntennaConfigurationMessage;
		}

	/**
	 * This get request declares a 2-byte payload.
	 */
	private static final byte[] getAntennaConfigurationMessage = new byte[] 
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.GET_ANTENNA_CONFIGURATION.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x02,
		};

		/** Returns the set sensor read time message.
		 */
		public static byte[] getRktMsgSetSensorReadTime() {
			return setSensorReadTimeMessage;
		}

	private static final byte[] setSensorReadTimeMessage = new byte[]
			{
		(byte)0xAA, // SoF
		EmbiCoreAPICommand.SET_SENSOR_READ_TIME.getCommand(), // [BYTE]  : Command code
		0x00, // [UINT16] : Data Size
		0x01,
		};

		/** Returns the get sensor read time message.
		 */
		public static byte[] getRktMsgGetSensorReadTime() {
			return getSensorReadTimeMessage;
		}

		private static final byte[] getSensorReadTimeMessage = new byte[]
				{
			(byte)0xAA, // SoF
			EmbiCoreAPICommand.GET_SENSOR_READ_TIME.getCommand(), // [BYTE]  : Command code
			0x00, // [UINT16] : Data Size
			0x00,
			};

	/**
	 * List command to start the read step
	 * Opération de lecture
	 */
	public static final List<Byte> LIST_CMDS_READ = new ArrayList<Byte>(Arrays.asList((byte)EmbiCoreAPICommand.START_INVENTORY.getCommand(), (byte)EmbiCoreAPICommand.START_SINGLE_BARCODE.getCommand(), (byte)EmbiCoreAPICommand.GEN2_IDS_SL900A_START_INVENTORY.getCommand()));
	
	/**
	 * List command to start the search step
	 * Opération de recherche
	 */
	public static final List<Byte> LIST_CMDS_SEARCH = new ArrayList<Byte>(Arrays.asList((byte)EmbiCoreAPICommand.START_SEARCH_TAG.getCommand(), (byte)EmbiCoreAPICommand.START_SEARCH_TAG_LIST.getCommand(), (byte)EmbiCoreAPICommand.START_SEARCH_TAG_WITH_MASK.getCommand()));
	
	/**
	 * List command to stop a operation
	 * Opération stop
	 */
	public static final List<Byte> LIST_CMDS_STOP = new ArrayList<Byte>(Arrays.asList((byte)EmbiCoreAPICommand.STOP_OPERATION.getCommand(), (byte)EmbiCoreAPICommand.GEN2_IDS_SL900A_STOP_INVENTORY.getCommand(), (byte)EmbiCoreAPICommand.STOP_BARCODE.getCommand()));

	
}
