/*
 * Holds fixed English texts for log lines and error reports about device commands: request and
 * answer steps, tag searches, barcode, Bluetooth, sound and button modes, and the settings of
 * sensor-tag commands. Each member is a public static final String initialised with a literal, so
 * it is a compile-time constant that javac copies into every class that reads it; changing a text
 * means recompiling those classes as well. Many texts are full sentences, but others end with a
 * colon, '=>', '(' or a space, or start with a space. Those pieces only read properly once joined
 * to a value. The class has no methods and no mutable state.
 */
package com.dravevan.api.core.constants;

/**
 * Message strings used for logs and errors.
 *
 */
public class EmbiMessages {

	/**
	 * A complete sentence ending in a period, so it reads as a finished log line with nothing
	 * appended.
	 */
	public static final String readRequestHeader = "Read header of request.";

	/**
	 * Error texts here mix markers: this one ends with an exclamation mark, while
	 * clearResponseError starts with 'ERROR :'. A search for one marker will not find the other.
	 */
	public static final String flagAnswerError = "Flag answer error !";
	public static final String clearTagList = "Clear tag list.";
	public static final String clearResponseError = "ERROR : Clear response is bad.";

	/**
	 * Ends with '=>' and no space, so a value joined straight after it sits directly against the
	 * arrow.
	 */
	public static final String getVersionMsg = "Get VERSION MSG=>";
	/**
	 * Ends with a colon and no trailing space; a value added directly after it touches the colon.
	 */
	public static final String readVersion = "Read Embi version :";

	public static final String inventoryInfoError = "Error when get information from Embiventory";
	public static final String getInventoryInfo = "Get Embiventory informations.";
	public static final String readInventoryInfo = "Read Embi Info :";

	public static final String getInventoryParams = "Get Embiventory parameters.";
	public static final String readInventoryParams = "Read Embi Parameters :";

	/**
	 * Ends with an opening parenthesis and has no closing one, so the text is only the start of a
	 * message and reads as complete only once something is appended after it.
	 */
	public static final String inventoryAnswerError = "Unable to get informations about devices since answer from Embiventory (";

	public static final String setInventoryInfo = "Set Embiventory informations.";

	public static final String getAccessFifoStatus = "Get Access fifo status.";

	public static final String readAccessFifo = "Read Access fifo.";

	public static final String getReadLengthParam = "Get read length parameter.";

	public static final String writeAccessFifo = "Write Access fifo.";
	public static final String getDataListParam = "Get data list parameter.";
	public static final String getDataLengthParam = "Get data length parameter.";

	public static final String getBatteryLevel = "Get battery level.";
	public static final String getTypeParam = "Get type parameter.";

	public static final String getCalibrationData = "Get calibration data.";

	public static final String getLogState = "Get log state.";

	public static final String getMeasurementSetup = "Get Measurement Setup.";

	/**
	 * Unlike the sentence-style messages around it, this text is a single camel-case word with no
	 * spaces or punctuation.
	 */
	public static final String startInventoryCommand = "startInventory";
	public static final String inventoryResponseError = "ERROR : Embiventory response is bad.";

	// *********** PARAMETERS *********** //

	public static final String addSizeValues = "Add size values";
	/**
	 * The texts in this group share the pattern 'Add <name> parameter.', where <name> copies the
	 * parameter spelling as written, mixed case included.
	 */
	public static final String addGndSwitchParam = "Add gndSwitch parameter.";
	public static final String addSelp12Param = "Add selp12 parameter.";
	public static final String addAdfParam = "Add adf parameter.";
	public static final String addDfParam = "Add df parameter.";
	public static final String addSwExtEnParam = "Add swExtEn parameter.";

	public static final String addIrlevParam = "Add irlev parameter.";

	public static final String addSelp22Param = "Add selp22 parameter.";

	public static final String addRingcalParam = "Add ringcal parameter.";

	public static final String addOffintParam = "Add offint parameter.";

	public static final String addReftcParam = "Add reftc parameter.";

	public static final String addExcresParam = "Add excres parameter.";

	/**
	 * A head text like this one names a whole command and has no period, while the 'Add ...
	 * parameter.' texts after it end with one. The grouping exists only by position: to the
	 * compiler each is an unrelated constant.
	 */
	public static final String setLogLimit = "Gen2 Ids SL900A Set Log limit";
	public static final String addExtremeLowerParam = "Add extremeLower parameter.";
	public static final String addLowerParam = "Add Lower parameter.";
	public static final String addUpperParam = "Add upper parameter.";
	public static final String addExtremeLowerValue = "Add extremeLower parameter.";

	public static final String setLogMode = "Gen2 Ids SL900A Set Log Mode";
	public static final String addRuleParam = "Add rule parameter.";
	public static final String addExt1EnableParam = "Add ext1Enable parameter.";
	public static final String addExt2EnableParam = "Add ext2Enable parameter.";
	public static final String addTempParam = "Add temp parameter.";
	public static final String addBattEnableParam = "Add battEnable parameter.";
	public static final String addLogIntervalParam = "Add logInterval parameter.";

	/**
	 * Only label text is held for the password steps; no password value is stored in this class.
	 */
	public static final String setPassword = "Gen2 Ids SL900A Set Password";
	public static final String addNewPasswordLevelParam = "Add newPasswordLevel parameter.";
	public static final String addNewPasswordParam = "Add newPassword parameter.";

	public static final String waitReader = "Wait reader.";
	/**
	 * Null and empty tag lists each get their own text, so the output shows which of the two cases
	 * was met.
	 */
	public static final String searchNullTagListError = "Unable to search a null list of tags.";
	public static final String searchEmptyTagListError = "Unable to search an empty list of tags.";
	/**
	 * Has no trailing space. With a space, a count of 3 and tagCountSuffix, the pieces read 'Start
	 * a search of 3 tag(s).'
	 */
	public static final String startSearchPrefix = "Start a search of";
	/**
	 * Starts with a space so it can follow a number directly: 3 followed by this text gives '3
	 * tag(s).' The '(s)' form fits one tag as well as many.
	 */
	public static final String tagCountSuffix = " tag(s).";
	public static final String searchWritePrefix = "Search write";
	public static final String searchCommandError = "ERROR : Embiventory response is bad  when did an Start a search command of several tags.";

	public static final String setWriteEpc = "Set Gen2 Write tag EPC";

	public static final String setLockTag = "Set Gen2 Lock tag";

	public static final String setReadData = "Set Gen2 Read data";

	public static final String setWriteData = "Set Gen2 write data";

	public static final String setKillTag = "Set Gen2 kill tag";

	public static final String setSensorValue = "Set Gen2 sensor value";

	public static final String endLog = "Gen2 Ids SL900A EndLog";

	/**
	 * The delayMode, delayTime and timeEnable texts after this head belong to the same command
	 * only by their position in the class.
	 */
	public static final String initialize = "Gen2 Ids SL900A Initialize";
	public static final String addDelayModeParam = "Add delayMode parameter.";
	public static final String addDelayTimeParam = "Add delayTime parameter.";
	public static final String addTimeEnableParam = "Add timeEnable parameter.";

	public static final String addNumberOfWordsParam = "Add numberOfWords parameter.";

	public static final String addBrokenWordPointerParam = "Add BrokenWordPointer parameter.";

	public static final String setCalibrationData = "Gen2 Ids SL900A Set Calibration Data";
	public static final String addRawParam = "Add raw parameter.";
	public static final String addAd1Param = "Add ad1 parameter.";
	public static final String addCoarse1Param = "Add coarse1 parameter.";
	public static final String addAd2Param = "Add ad2 parameter.";
	public static final String addCoarse2Param = "Add coarse2 parameter.";

	public static final String addSerialNumber = "Add Serial Number";
	/**
	 * Names UnsupportedEncodingException, the checked exception Java raises when a charset name
	 * given to a byte-to-text or text-to-byte conversion is not supported.
	 */
	public static final String serialNumberUnsupportedEncodingError = "UnsupportedEncodingException for get serial number";

	public static final String readBluetoothName = "Read Bluetooth Name 0x2B";
	public static final String addName = "Add name";

	/**
	 * start to search one RFID tag
	 * 0x4C
	 */
	public static final String startSearchOneRfidTag = "Start to search one RFID tag: 0x4C";
	/**
	 * The search error texts differ only in the tagFound name they carry, so a log line shows
	 * which search form failed.
	 */
	public static final String searchTagFound4CError = "ERROR : Embiventory response is bad  when did an Start a search tagFound4C command of several tags.";

	/**
	 * start to search data inside RFID tag
	 * 0x4D
	 */
	public static final String startSearchTagData = "Start to search data inside RFID tag: 0x4D";
	public static final String addTagParam = "Add tag.";
	public static final String searchTagFound4DError = "ERROR : Embiventory response is bad  when did an Start a search tagFound4D command of several tags.";

	/**
	 * start to search several RFID Tags
	 * 0x4B
	 */
	public static final String startSearchSeveralTags = "Start to search Several RFID Tags: 0x4B";
	public static final String searchTagFound4BError = "ERROR : Embiventory response is bad  when did an Start a search tagFound4B command of several tags.";

	/**
	 * get serial number
	 * 0x3B
	 */
	public static final String getSerialNumberMsg = "get serial number 0x3B=>";
	public static final String bluetoothNameUnsupportedEncodingError = "UnsupportedEncodingException for get Bluetooth Name 0x3B=>";
	public static final String readSerialNumber = "Read serial number 0x3B";

	/**
	 * Start Barcode (Embiconnect)
	 * 0x6A
	 */
	public static final String startBarcode = "Start Barcode (Embiconnect): 0x6A";
	/**
	 * Starts with 'ERROR :' like the inventory errors, so a filter on that prefix catches the
	 * barcode failures as well.
	 */
	public static final String startBarcodeError = "ERROR : Embiconnect startBarcode response is bad.";

	/**
	 *  Start several Barcode (Embiconnect)
	 *  0x6B
	 */
	public static final String startSeveralBarcode = "Start several Barcode (Embiconnect): 0x6B";
	public static final String startSeveralBarcodeError = "ERROR : Embiconnect startSeveralBarcode response is bad.";

	/**
	 * Stop Barcode (Embiconnect)
	 * 0x6B
	 */
	public static final String stopBarcode = "Stop Barcode (Embiconnect): 0x6B";

	/**
	 * set Bluetooth mode
	 * 0x6E
	 */
	public static final String setBluetoothMode = "set Bluetooth mode: 0x6E";

	/**
	 * get Bluetooth mode
	 * 0x64
	 */
	public static final String getBluetoothMode = "get Bluetooth mode: 0x64";
	/**
	 * Pairs with getBluetoothMode and carries the same hex code in its text, so the request line
	 * and the reply line can be matched on that code.
	 */
	public static final String readBluetoothMode = "Read Bluetooth mode: 0x64";

	/**
	 * set Sound mode
	 * 0x63
	 */
	public static final String setSoundMode = "set Sound mode: 0x63";

	/**
	 * get Sound mode
	 * 0x66
	 */
	public static final String getSoundMode = "get Sound mode: 0x66";
	public static final String readSoundMode = "read Sound mode: 0x66";

	/**
	 * set Button mode (Embiconnect)
	 * 0x6F
	 */
	public static final String setButtonMode = "set Button mode (Embiconnect): 0x6F";

	/**
	 * get Button mode (Embiconnect)
	 * 0x65
	 */
	public static final String getButtonMode = "get Button mode (Embiconnect): 0x65";

	/**
	 * Set Shelf Life
	 */
	public static final String setShelfLife = "Gen2 Ids SL900A Set Shelf Life";
	public static final String addB0RawParam = "Add b0_raw parameter.";
	public static final String addB0TmaxParam = "Add b0_Tmax parameter.";
	public static final String addB0TminParam = "Add b0_Tmin parameter.";
	public static final String addB0TstdParam = "Add b0_Tstd parameter.";
	public static final String addB0EaParam = "Add  b0_Ea parameter.";
	public static final String addB1RawParam = "Add b1_raw parameter.";
	public static final String addB1SlInitParam = "Add b1_SLinit parameter.";
	public static final String addB1TintParam = "Add b1_Tint parameter.";
	public static final String addB1SensorIdParam = "Add b1_sensorID parameter.";
	public static final String addB1EnableNegativeParam = "Add b1_enableNegative parameter.";
	public static final String addB1AlgorithmEnableParam = "Add b1_algorithmEnable parameter.";

	/**
	 * Set SFE Parameters
	 */
	public static final String setSfeParameters = "Gen2 Ids SL900A Set SFE Parameters";
	public static final String addRangParam = "Add rang parameter.";
	public static final String addSetiParam = "Add seti parameter.";
	public static final String addExt1Param = "Add ext1 parameter.";
	public static final String addExt2Param = "Add ext2 parameter.";
	public static final String addAutoRangDisableParam = "Add autoRangEDisable parameter.";
	public static final String addVerifySensorIdParam = "Add verifySeNsorID parameter.";

	/**
	 * Start log
	 */
	public static final String startLog = "Gen2 Ids SL900A Start log";

	/**
	 * Slave mode
	 * 0x2D
	 */
	public static final String slaveModeMsg = "Slave mode: 0x2D";

	/**
	 * Inventory mode
	 * 0x50
	 */
	public static final String inventoryModeMsg = "Inventory mode: 0x50";

	/**
	 * Ends with the hex code and has no arrow, whereas batteryLevelMsg ends with '=>' and reads as
	 * a lead-in for a value.
	 */
	public static final String getBatteryLevelMsg = "Get Battery level: 0x2C";
	public static final String batteryLevelMsg = "Battery level=>";

	public static final String getBluetoothNameMsg = "get Bluetooth Name 0x2B=>";
	public static final String bluetoothNameUnsupportedMsg = "UnsupportedEncodingException for get Bluetooth Name 0x2B=>";

	public static final String addEpcParam = "Add epc parameter";

	public static final String readButtonMode = "Read Button mode: 0x65";
	public static final String readSensorConfig = "Read Sensor Config: 0x69";
	public static final String readBufferConfig = "Read Buffer Config: 0x44";
	public static final String readTemperature = "Read Temperature: 0x45";

	/**
	 * Start Inventory Gen2 IDS SL900A
	 * 0xA1
	 */
	public static final String startInventoryGen2 = "Start Inventory Gen2 IDS SL900A Start inventory: 0xA1";
	/**
	 * Wraps the full startInventoryGen2 text in an 'ERROR : ... response is bad.' frame, so both
	 * lines can be found by the same hex code.
	 */
	public static final String startInventoryGen2Error = "ERROR : Start Inventory Gen2 IDS SL900A Start inventory: 0xA1 response is bad.";

	/**
	 *  Stop Inventory Gen2 IDS SL900A
	 *  0xA2
	 */
	public static final String stopInventoryGen2 = "Stop Inventory Gen2 IDS SL900A Stop inventory: 0xA2";


	/**
	 * connect device
	 */
	public static final String deviceConnectError = "Unable to connect device";

	/**
	 *  waitReaderEnd
	 */
	public static final String waitReaderEnd = "Wait reader - End";

	/**
	 * Padded with a space on both sides so it can sit between two values: a request, then this
	 * text, then a reply reads 'request ANSWER = reply'.
	 */
	public final static String answerSeparator = " ANSWER = ";
	/**
	 * Like inventoryAnswerError, it ends with an opening parenthesis, so the message is only
	 * complete once something is appended after it.
	 */
	public final static String setParamsError = "Set parameters knows probleme since answer from Embiventory (";
	public final static String sizeParamsMsg = "Size params =";
	public final static String tagCountMsg = "number of tag =";
	/**
	 * Ends with a colon and gives no number or unit; a duration appended after it carries whatever
	 * unit the caller prints.
	 */
	public final static String messageReceivedMsg = "Message received. Treatment took :";
	/**
	 * Same padding as answerSeparator, with 'Tag' added so the two kinds of reply can be told
	 * apart in a log.
	 */
	public final static String tagAnswerSeparator = " ANSWER Tag= ";
	/**
	 * Starts with a space so it reads correctly when appended after a name or id, for example
	 * 'reader TASK READ call done.'
	 */
	public final static String readTaskDoneMsg = " TASK READ call done.";

	public final static String readSizeMsg = "Size du read =";
	public final static String getPingMsg = "get ping";
	public final static String readPingName = "Read ping Name 0x57";


	public static final String addOldEpcParam = "Add old epc parameter";

	public static final String addBankParam = "Add bank parameter";
	public static final String addNumberWordsParam = "Add number words parameter";
	public static final String addActionParam = "Add action parameter";
	public static final String addTypeParam = "Add type parameter";
	public static final String addEpcSizeParam = "Add epc size parameter";
	public static final String addEpcByteCountParam = "Add epc byte count parameter";
	public static final String addAccessPasswordParam = "Add access passsword parameter";

	public static final String addLevelParam = "Add level parameter.";
	public static final String addPasswordParam = "Add passsword parameter.";
	public static final String addFormParam = "Add form parameter.";

	public static final String addDataList = "Add data list";

	public static final String getAccessPasswordParam = "Get access passsword parameter.";
	public static final String getLevelParam = "Get level parameter.";
	public static final String getPasswordParam = "Get passsword parameter.";

	/**
	 * A bare word with no context; on its own it only tells that some error happened.
	 */
	public static final String errorMsg = "Error";

	/**
	 * Ends with a space, so a value appended after it is separated from the word buildCRC.
	 */
	public static final String buildCrcPrefix = "buildCRC ";

	/**
	 * Written as public final static, like the answer texts above. Java gives that modifier order
	 * the same meaning as public static final.
	 */
	public final static String addModeParam = "Add mode.";
	public final static String addMaskParam = "Add mask.";
	public final static String addWordAddress = "Add word address";
	public final static String addDataLength = "add data length";
	public final static String writeMessage = "Write message.";
	public final static String readAnswer = "Read answer.";

}
