package com.dravevan.api.core;

import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.constants.EmbiCoreAPIConstants;
import com.dravevan.api.core.constants.EmbiCoreAPIState;
import com.dravevan.api.core.dto.AntennaConfigurationDTO;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.dto.EmbiTagDTO;
import com.dravevan.api.core.dto.GEN2SelectFilterDTO;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.dravevan.api.core.observer.EmbiCoreAPIObservable;
import com.dravevan.api.core.observer.EmbiCoreAPIObservableImpl;
import com.dravevan.api.core.observer.EmbiCoreAPIObserver;
import com.dravevan.api.core.observer.ll.EmbiCoreCommandObservableImpl;
import com.dravevan.api.core.utils.EmbiCoreAPITools;
import com.dravevan.api.core.utils.GenericLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Facade of the embi API
 */
public class EmbiCoreAPI {

    //***********************//
    // FACADE ATTRIBUTES
    //***********************//
    /**
     * Observable to manage devices to 1-n relations
     */
    private EmbiCoreAPIObservable observable;

    /**
     * Observable to manage commands to 1-n relations
     */
    private EmbiCoreCommandObservableImpl commandObservable;

    /**
     * OutputStream to send command bytes to Embi devices
     */
    private OutputStream outputStream;

    /**
     * History of the last command send by the Facade
     */
    private List<Byte> commandHistory;

    Thread thread;

    //***********************//
    // EXTERNAL INJECTION
    //***********************//
    private static GenericLogger logger;

    /**
     * This constructor does not set the logger, so one must already have been set by another
     * instance before any method is called. The command observable is left null and is created on
     * the first write.
     */
    public EmbiCoreAPI(OutputStream outputStream,
                       EmbiCoreAPIObserver embiObserver) {
        this.observable = new EmbiCoreAPIObservableImpl();
        this.outputStream = outputStream;
        this.observable.addObserver(embiObserver);
        this.commandHistory = new ArrayList<>();
    }

    /**
     * Initiates the Facade Process : add default embi Observer to the Facade Implementation
     *
     * @param outputStream    device interface outputStream to send command bytes
     * @param embiObserver    embi observer listening to the facade dispatching messages
     * @param commandObserver command observer used to extract useful strings from command bytes
     * @param genericLogger   logger used by the facade
     */
    public EmbiCoreAPI(OutputStream outputStream,
                       EmbiCoreAPIObserver embiObserver,
                       EmbiCoreCommandObservableImpl commandObserver,
                       GenericLogger genericLogger) {
        this.observable = new EmbiCoreAPIObservableImpl();
        this.outputStream = outputStream;
        this.observable.addObserver(embiObserver);
        this.commandHistory = new ArrayList<>();
        this.commandObservable = commandObserver;
        logger = genericLogger;
    }

    /**
     * This constructor does not set the logger either, so one must already have been set by
     * another instance.
     */
    public EmbiCoreAPI(OutputStream outputStream,
                       EmbiCoreAPIObserver embiObserver, EmbiCoreCommandObservableImpl commandObserver) {
        this.observable = new EmbiCoreAPIObservableImpl();
        this.commandObservable = commandObserver;
        this.outputStream = outputStream;
        this.observable.addObserver(embiObserver);
        this.commandHistory = new ArrayList<>();
    }

    /**
     * The command observable is left null here and is created on the first write in sendCommand.
     */
    public EmbiCoreAPI(OutputStream outputStream,
                       EmbiCoreAPIObserver embiObserver,
                       GenericLogger genericLogger) {
        this.observable = new EmbiCoreAPIObservableImpl();
        this.outputStream = outputStream;
        this.observable.addObserver(embiObserver);
        this.commandHistory = new ArrayList<>();
        logger = genericLogger;
    }

    //****************************//
    //   EXTRACTION METHODS
    //****************************//

    /**
     * Extracts an EMBIDto array from an embi command in mode request answer. This command usually
     * contains data read alone
     *
     * @param command embi command
     * @return array of EMBIDto
     */
    private EmbiTagDTO[] extractTagDTOArray(byte[] command) {

        logger.d("EmbiCoreAPI.extractTagDTOArrayFromCommand started.");
        // Used primary variables
        // DTO that will be at return of this method
        EmbiTagDTO[] embiTagDtoTemp = null;

        // temp list
        List<EmbiTagDTO> embiTagDtoList = new ArrayList<EmbiTagDTO>();
        // byte array
        byte[] byteArray;

        // length data in byte array
        int dataCountIndex = 6;

        // number of tag in the request
        int numberTags = 1;

        try
        {
            // The embi data block size
            int embidataBlockSize = ((command[3] << 8 & 0xFF00) | command[4] & 0xFF);

            // Check embi data block existing
            if (embidataBlockSize > 0)
            {
                // Number of tags and data start index according to the request
                if (command[1] == EmbiCoreAPICommand.START_INVENTORY.getCommand() || command[1] == EmbiCoreAPICommand.START_INVENTORY_v2.getCommand() || (command[1] == EmbiCoreAPICommand.START_SINGLE_BARCODE.getCommand()) || (command[1] == EmbiCoreAPICommand.START_MULTIPLE_BARCODE.getCommand()) || command[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_START_INVENTORY.getCommand())
                {
                    // The tag count is one unsigned byte, so it ranges from 0 to 255. Tag data
                    // starts after it, at index 6.
                    numberTags = command[5] & 0xFF;
                } else if ((command[1] == EmbiCoreAPICommand.START_SEARCH_TAG_LIST.getCommand()) || (command[1] == EmbiCoreAPICommand.START_SEARCH_TAG_WITH_MASK.getCommand()) || (command[1] == EmbiCoreAPICommand.START_SEARCH_TAG.getCommand()))
                {
                    // Each search entry is 16 bytes: a 12-byte EPC followed by a 4-byte RSSI. For
                    // example, a block size of 32 gives 2 tags. There is no count byte, so data
                    // starts at index 5.
                    numberTags = embidataBlockSize / 16;
                    dataCountIndex = 5;
                } else
                    {
                        if (command[1] == EmbiCoreAPICommand.GET_BUFFER_CONTENTS.getCommand()) {
                            // The buffer-content count takes two bytes at indexes 5 and 6, and tag
                            // data starts at index 7.
                            numberTags = ((command[5] & 0xFF) << 8) | (command[6] & 0xFF);
                            dataCountIndex = 7;
                        } else {
                            // GEN2_IDS_SL900A_START_INVENTORY reaches the tag loop through the
                            // first branch, but no extraction branch below matches it, so its DTOs
                            // are added with no fields set.
                            dataCountIndex = 0;
                        }
                    }

                // Read the read buffer while there is more tags
                for (int EMBIdata = 0; EMBIdata < numberTags; EMBIdata++) {
                    // Create a tag object
                    EmbiTagDTO embiTagDtoTemp2 = new EmbiTagDTO();

                    // Tag is a data matrix code ?
                    if (command[1] == EmbiCoreAPICommand.START_SINGLE_BARCODE.getCommand() || (command[1] == EmbiCoreAPICommand.START_MULTIPLE_BARCODE.getCommand()))
                    {
                        // Get real data length
                        int myDataLength = command[dataCountIndex];
                        // Skips the length byte. The code is then read from the hex string of the
                        // whole frame, at twice the byte index.
                        dataCountIndex ++;

                        // Set the tag epc code
                        embiTagDtoTemp2.setEpc(EmbiCoreAPITools.byteToHexString(command).substring((dataCountIndex * 2), (dataCountIndex + myDataLength) * 2));
                        embiTagDtoTemp2.setType("barCode");
                        dataCountIndex += myDataLength;
                    }

                    // Ask continuous inventory ? tag is Sgtin ?
                    if (command[1] == EmbiCoreAPICommand.START_INVENTORY.getCommand() || (command[1] == EmbiCoreAPICommand.START_SEARCH_TAG.getCommand()) || (command[1] == EmbiCoreAPICommand.START_SEARCH_TAG_WITH_MASK.getCommand()) || (command[1] == EmbiCoreAPICommand.START_SEARCH_TAG_LIST.getCommand()))
                    {
                        //*if embi receive the start inventory or search command the rfid tag is a SGTIN
                        byteArray = new byte[16];

                        // Advances the shared frame index by 16, so the next tag starts right
                        // after this one.
                        for (int i = 0; i < byteArray.length; dataCountIndex++, i++) {
                            byteArray[i] = command[dataCountIndex];
                        }
                        // Transform the bytes array to string
                        String emb = EmbiCoreAPITools.byteToHexString(byteArray);

                        // Set the tag rssi value
                        String STrssi = emb.substring(24, 32);
                        // Uses the 8 hex digits of the 4 RSSI bytes. intValue keeps the low 32
                        // bits, so "FFFFFFFE" gives -2.
                        int rssi = new BigInteger(STrssi,16).intValue();
                        // The first 24 hex digits are the 12 EPC bytes.
                        embiTagDtoTemp2.setEpc(emb.substring(0, 24));
                        embiTagDtoTemp2.setRssi(rssi);
                        embiTagDtoTemp2.setType("SGTIN");
                    } else if ((command[1] == EmbiCoreAPICommand.START_INVENTORY_v2.getCommand()) || (command[1] == EmbiCoreAPICommand.GET_BUFFER_CONTENTS.getCommand())) {
                        // Get epc legth
                        int length = command[dataCountIndex];
                        // The EPC length is a signed byte. A value of 0x80 or above becomes
                        // negative and makes the array allocation below throw, which ends decoding
                        // at this tag.
                        dataCountIndex++;                                // on incrémente l'index pour pointer sur le champ suivant

                        // Concatenating data
                        byteArray = new byte[length];
                        for (int i = 0; i < byteArray.length; dataCountIndex++, i++) {
                            byteArray[i] = command[dataCountIndex];
                        }

                        embiTagDtoTemp2.setEpc(EmbiCoreAPITools.byteToHexString(byteArray));
                        embiTagDtoTemp2.setType("SGTIN");
                    }

                    // Add tag to the list
                    embiTagDtoList.add(embiTagDtoTemp2);
                }
            }

        }
        catch (NegativeArraySizeException Exception)
        {
            // Only a negative length from the frame is absorbed here. Tags collected so far are
            // still returned.
            Exception.printStackTrace();
        }

        // conversion list => array
        embiTagDtoTemp = embiTagDtoList.toArray(new EmbiTagDTO[embiTagDtoList.size()]);
        logger.d("EmbiCoreAPI.extractTagDTOArrayFromCommand ended.");
        return embiTagDtoTemp;
    }

    /**
     * Extracts an EMBIDto array from an embi command in event mode notificaiton. This command usually
     * contains data read during continuous reading operation
     *
     * @param command embi command
     * @return array of EMBIDto
     */
    private EmbiTagDTO[] extractGen2TagDTOArrayFromContinuous(byte[] command) {

        logger.d("EmbiCoreAPI.extractGen2TagDTOArrayFromContinuousGEN2Command started.");
        // Used primary variables
        // DTO that will be at return of this method
        EmbiTagDTO[] embiGen2TagDtoArray = null;

        // The embi data block size
        int embidataBlockSize = ((command[3] << 8 & 0xFF00) | command[4] & 0xFF);

        // Check embi data block existing
        if (embidataBlockSize > 0)
        {

            int dataCountIndex;

            int memoryBank = -1;

            if (command[1] == EmbiCoreAPICommand.GEN2_CONTINUOUS_READ_OPERATION.getCommand() || command[1] == EmbiCoreAPICommand.GEN2_CONTINUOUS_WRITE_OPERATION.getCommand()) {
                // Only read and write replies carry a memory-bank byte at index 5, which shifts
                // the count byte to index 6. Lock and kill replies have their count at index 5.
                memoryBank = (int) command[5];
                dataCountIndex = 6;
            } else {
                dataCountIndex = 5;
            }


            // numbers of tags
            int numberTags = command[dataCountIndex];
            dataCountIndex++;

            // temp list and byte array
            byte[] byteArray;
            List<EmbiTagDTO> embiGen2TagDtoList = new ArrayList<>();

            if (numberTags > 0) {
                // Read the read buffer while there is more tags
                for (int EMBIGen2TagIndex = 0; EMBIGen2TagIndex < numberTags; EMBIGen2TagIndex++) {
                    EmbiTagDTO embiGen2TagDto = new EmbiTagDTO();
                    embiGen2TagDto.setType("SGTIN");


                    // A negative length byte throws NegativeArraySizeException, which is not
                    // caught in this method.
                    int lengthEpc = command[dataCountIndex];
                    byteArray = new byte[lengthEpc];
                    dataCountIndex++;

                    // Concatenating data
                    for (int i = 0; i < byteArray.length; dataCountIndex++, i++) {
                        byteArray[i] = command[dataCountIndex];
                    }

                    String emb = EmbiCoreAPITools.byteToHexString(byteArray);

                    // Set  gen2 tag value for epc bank
                    embiGen2TagDto.setEpc(emb);

                    if (command[1] == EmbiCoreAPICommand.GEN2_CONTINUOUS_READ_OPERATION.getCommand()) {
                        // The big-endian 2-byte size of the bank data that follows the EPC. For
                        // example, bytes 0x00, 0x08 give 8 bytes.
                        int sizeTagMemoryData = ((command[dataCountIndex] << 8 & 0xFF00) | command[dataCountIndex + 1] & 0xFF);
                        dataCountIndex += 2;
                        byteArray = new byte[sizeTagMemoryData];

                        for (int i = 0; i < byteArray.length; dataCountIndex++, i++) {
                            byteArray[i] = command[dataCountIndex];
                        }
                        String readData = EmbiCoreAPITools.byteToHexString(byteArray);

                        // READ a word address operation
                        if (memoryBank == 0) {
                            embiGen2TagDto.setReservedBankData(readData);
                        } else if (memoryBank == 1) {
                            embiGen2TagDto.setEpcBankData(readData);
                        } else if (memoryBank == 2) {
                            embiGen2TagDto.setTidBankData(readData);
                        } else if (memoryBank == 3) {
                            embiGen2TagDto.setUserMemoryBankData(readData);
                        }
                    }

                    if ((null != embiGen2TagDto.getEpc()) && (null != embiGen2TagDto.getType())) {
                        embiGen2TagDtoList.add(embiGen2TagDto);
                    }
                }
            }

            // conversion list => array
            embiGen2TagDtoArray = embiGen2TagDtoList.toArray(new EmbiTagDTO[embiGen2TagDtoList.size()]);
            logger.d("EmbiCoreAPI.extractGen2TagDTOArrayFromContinuousGEN2Command ended.");
        }

        return embiGen2TagDtoArray;
    }

    /**
     * Extracts an EMBIDto array from an embi command in event mode notificaiton. This command usually
     * contains data read during unitary reading operation
     *
     * @param command embi command
     * @return array of EMBIDto
     */
    private EmbiTagDTO[] extractGen2TagDTOArrayFromUnitary(byte[] command) {

        logger.d("EmbiCoreAPI.extractGen2TagDTOArrayFromUnitaryGEN2Command started.");
        // temp list and byte array
        List<EmbiTagDTO> embiGen2TagDtoList;
        // The embi data block size
        int embidataBlockSize = ((command[3] << 8 & 0xFF00) | command[4] & 0xFF);
        // Check embi data block existing
        // Used primary variables
        // DTO that will be at return of this method
        EmbiTagDTO[] embiGen2TagDtoArray=null;
        if (embidataBlockSize > 0)
        {
            int dataCountIndex = 8;

            // gen2 memory bank
            int genmemoryBank = 0;
            byte[] byteArray;
            genmemoryBank = ((int) command[5]);

            embiGen2TagDtoList = new ArrayList<EmbiTagDTO>();
            EmbiTagDTO embiGen2TagDto = new EmbiTagDTO();
            embiGen2TagDto.setType("SGTIN");

            // generating a fault UII
            embiGen2TagDto.setEpc("N/A");

            //pour recuperer le data read via la memory bank
            int sizeTagMemoryData=0;
            // For example, bytes 0x00, 0x04 give 4 data bytes, copied from indexes 8 to 11.
            sizeTagMemoryData =(((command[6] << 8 & 0xFF00) | command[7] & 0xFF));
            byteArray = new byte[sizeTagMemoryData];

            for (int i = 0; i < byteArray.length; dataCountIndex++, i++) {
                byteArray[i] = command[dataCountIndex];
            }
            String readData = EmbiCoreAPITools.byteToHexString(byteArray);

                // READ a word address operation
                if (genmemoryBank == 0) {
                    embiGen2TagDto.setReservedBankData(readData);
                } else if (genmemoryBank == 1) {
                    embiGen2TagDto.setEpcBankData(readData);
                } else if (genmemoryBank == 2) {
                    embiGen2TagDto.setTidBankData(readData);
                } else if (genmemoryBank == 3) {
                    embiGen2TagDto.setUserMemoryBankData(readData);
                }

            if ((embiGen2TagDto.getEpc() != null) && (embiGen2TagDto.getType() != null)) {
                embiGen2TagDtoList.add(embiGen2TagDto);
            }

            // conversion list => array
            embiGen2TagDtoArray = embiGen2TagDtoList.toArray(new EmbiTagDTO[embiGen2TagDtoList.size()]);
            logger.d("EmbiCoreAPI.extractGen2TagDTOArrayFromUnitaryGEN2Command ended.");
        }
        return embiGen2TagDtoArray;
    }

    /**
     * Extracts an EMBIDto from an embi command in event mode notification. This command usually
     * contains data read during start search tag
     *
     * @param command embi command
     * @return an EMBIDto
     */
    private EmbiTagDTO[] extractStartSearchTagInformation(byte[] command) {
        logger.d("EmbiCoreAPI.extractStartSearchTagInformationsFromCommand started.");
        String RFIDtag;
        EmbiTagDTO dto;
        List<EmbiTagDTO> liste = new ArrayList<EmbiTagDTO>();

        // Get tag informations from command
        byte[] byteArray;
        int dataCountIndex = 5;
        int embidataBlockSize = (command[3] << 8 & 0xFF00) | (command[4] & 0xFF);

        if (embidataBlockSize > 0) {
            do {
                byteArray = new byte[12];
                for (int i = 0; i < byteArray.length; i++, dataCountIndex++) {
                    byteArray[i] = command[dataCountIndex];
                }
                RFIDtag = EmbiCoreAPITools.byteToHexString(byteArray);
                // pour recupere RSSI SIGNAL
                byte[] rssi = new byte[]{command[dataCountIndex], command[dataCountIndex + 1], command[dataCountIndex + 2], command[dataCountIndex + 3]};
                String STrssi = EmbiCoreAPITools.byteToHexString(rssi);
                // BigInteger parsing of 8 hex digits, truncated to 32 bits by intValue, so the top bit
                // makes the RSSI negative.
                int rssiSignal = new BigInteger(STrssi, 16).intValue();
                dto = new EmbiTagDTO();
                dto.setType("SGTIN");
                dto.setEpc(RFIDtag);
                dto.setRssi(rssiSignal);
                liste.add(dto);
                dataCountIndex += 4;
            } while (dataCountIndex + 16 <= embidataBlockSize + 5);
        }

        EmbiTagDTO[] tabDto = new EmbiTagDTO[liste.size()];
        logger.d("EmbiCoreAPI.extractStartSearchTagInformationsFromCommand ended.");
        return liste.toArray(tabDto);
    }

    /**
     * Extracts an EMBIDto from an embi command in event mode notification. This command usually
     * contains data read during search tag
     *
     * @param command embi command
     * @return an EMBIDto
     */
    private EmbiTagDTO[] extractTagSearchInformation(byte[] command) {
        logger.d("EmbiCoreAPI.extractTagSearchInformationsFromCommand started.");
        String TAGUID;
        EmbiTagDTO dto;
        List<EmbiTagDTO> liste = new ArrayList<EmbiTagDTO>();

        final byte[] byteArray;
        int dataCountIndex = 6;
        int myTagLength;
        int embidataBlockSize = (command[3] << 8 & 0xFF00) | (command[4] & 0xFF);

        if (embidataBlockSize > 0) {
            // A block size between 1 and 4 makes this negative, and the allocation below throws,
            // uncaught.
            myTagLength = embidataBlockSize - 5;
            byteArray = new byte[myTagLength];
            for (int i = 0; i < byteArray.length; i++, dataCountIndex++) {
                byteArray[i] = command[dataCountIndex];
            }
            TAGUID = EmbiCoreAPITools.byteToHexString(byteArray);
            // pour recupere RSSI SIGNAL
            byte[] rssi = new byte[]{command[dataCountIndex], command[dataCountIndex + 1], command[dataCountIndex + 2], command[dataCountIndex + 3]};
            String STrssi = EmbiCoreAPITools.byteToHexString(rssi);
            int rssiSignal = new BigInteger(STrssi, 16).intValue();
            dto = new EmbiTagDTO();
            dto.setType("SGTIN");
            dto.setEpc(TAGUID);
            dto.setRssi(rssiSignal);
            liste.add(dto);
        }

        EmbiTagDTO[] tabDto = new EmbiTagDTO[liste.size()];
        logger.d("EmbiCoreAPI.extractTagSearchInformationsFromCommand ended.");
        return liste.toArray(tabDto);
    }

    /**
     * Extracts a single int result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int from.
     */
    private void extractSingleIntResult(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractSingleIntResultFromCommand started.");
        int[] freq = new int[1];

        freq[0] = EmbiCoreAPITools.byteToInt(command[5]);
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(freq);
        logger.d("EmbiCoreAPI.extractSingleIntResultFromCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractLedControl(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractLedControlCommand started.");
        // if 2 parameters for command
        if (command.length > 6) {
            int[] ledOneAndTo = new int[]{EmbiCoreAPITools.byteToInt(command[5]), EmbiCoreAPITools.byteToInt(command[6])};
            embiCoreCommondsNotifierDTO.setResultIntegerArrayData(ledOneAndTo); //set integer array for the notification
        } else {    // if one parameter for command
            // This exception is not caught in generateNotification, so it reaches the caller of
            // that method.
            throw new NegativeArraySizeException();
        }
        logger.d("EmbiCoreAPI.extractLedControlCommand ended.");
    }

    /**
     * Extracts an String array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data String array from.
     */
    private void extractSerialNumber(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractSerialNumberFromCommand started.");
        //declare a byte array to get the bytes get in embi command data
        byte[] serialNumberInBytes = Arrays.copyOfRange(command, 5, command.length - 2);

        //declare a string that will receive the serial number
        String serialNumber = "";
        //get the serial number
        try {
            // UTF-8 is always supported by the platform, so this catch is not expected to run, and
            // the string then stays empty.
            serialNumber = new String(serialNumberInBytes, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            logger.w("UnsupportedEncodingException for get serial number" + serialNumberInBytes);
        }
        String[] StrResult = {serialNumber};
        embiCoreCommondsNotifierDTO.setResultStringArrayData(StrResult); //set String array for the notification
        logger.d("EmbiCoreAPI.extractSerialNumberFromCommand ended.");
    }

    private void extractBluetoothName(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractBluetoothNameFromCommand started.");
        //declare a byte array to get the bytes get in embi command data
        byte[] BluetoothNameInBytes = Arrays.copyOfRange(command, 5, command.length - 2);

        //declare a string that will receive the Bluetooth Name
        String BluetoothName = "";
        //get the bluetooth name
        try {
            BluetoothName = new String(BluetoothNameInBytes, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            logger.w("UnsupportedEncodingException for get Bluetooth Name 0x2B=>" + BluetoothNameInBytes);
        }
        String[] StrResult = {BluetoothName};
        embiCoreCommondsNotifierDTO.setResultStringArrayData(StrResult);//set String array for the notification
        logger.d("EmbiCoreAPI.extractBluetoothNameFromCommand ended.");
    }

    /**
     * Extracts an String array of information from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data String array from.
     */
    private void extractInformation(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractInformationFromCommand started.");
        // get the embi command information
        String command2 = EmbiCoreAPITools.byteToHexString(command);
        //get the len of the command
        int commandLen = (command[3] << 8 & 0xFF00) | command[4] & 0xFF;
        // Information informations received according embi version
        String[] infosReturn;
        if (commandLen <= 26) {
            infosReturn = new String[4];
        } else if (commandLen <= 38) {
            infosReturn = new String[5];
        } else {
            infosReturn = new String[6];
        }
        // Hardware version
        int versionHexaPosition = 5;
        try {
            // Two bytes printed as decimal. For example, 0x02, 0x05 give "2.5".
            infosReturn[0] = (Integer.parseInt(command2.substring(versionHexaPosition * 2, versionHexaPosition * 2 + 2), 16) + "." +
                    Integer.parseInt(command2.substring(versionHexaPosition * 2 + 2, versionHexaPosition * 2 + 4), 16));
        } catch (NumberFormatException numberFormatException) {
            infosReturn[0] = (command2.substring(versionHexaPosition * 2, versionHexaPosition * 2 + 2) + "." + command2.substring(versionHexaPosition * 2 + 2, versionHexaPosition * 2 + 4));
        }
        // Software version (ID)
        versionHexaPosition = 7;
        // Bytes 7 to 10 are printed as raw hex: two bytes, then one, then one. For example, 01 02
        // 03 04 gives "0102.03.04".
        infosReturn[1] = (command2.substring(versionHexaPosition * 2, versionHexaPosition * 2 + 4) + "." +
                command2.substring(versionHexaPosition * 2 + 4, versionHexaPosition * 2 + 6) + "." + command2.substring(versionHexaPosition * 2 + 6, versionHexaPosition * 2 + 8));
        // Serial number
        versionHexaPosition = 22;
        // Here the position is a hex-character index, not a byte index: characters 22 to 29 are
        // bytes 11 to 14.
        infosReturn[2] = (command2.substring(versionHexaPosition, versionHexaPosition + 8));
        //mac address
        StringBuilder macAddress = new StringBuilder();
        // Bytes 15 to 26 are 12 ASCII characters, with a colon after every second one except the
        // last. For example, "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6".
        for (int incrementMac = 0; incrementMac < 12; incrementMac++) {
            macAddress.append((char) command[15 + incrementMac]);
            if (incrementMac % 2 == 1 && incrementMac != 11) {
                macAddress.append(":");
            }
        }
        infosReturn[3] = macAddress.toString().toUpperCase();
        //if product name
        if (commandLen > 26) {
            String productName = "";
            // concatenating bytes into a string
            for (int incrementProductName = 0; incrementProductName < 16; incrementProductName++) {
                // Bytes 27 to 42 are copied one character per byte, padding included.
                productName += (char) command[27 + incrementProductName];
            }
            if (!"".equals(productName)) {    // if there's a product name get from embi command ...
                infosReturn[4] = productName; // set it to the infoReturn at index 4
            }
        }
        //if bluetooth name
        if (commandLen > 38) {
            String bluetoothName = "";
            for (int incrementbluetoothName = 0; incrementbluetoothName < 12; incrementbluetoothName++) {
                // Bytes 43 to 54 are copied one character per byte.
                bluetoothName += (char) command[43 + incrementbluetoothName];
            }
            if (!"".equals(bluetoothName)) {            // if there's a bluetooth name get from embi command ...
                infosReturn[5] = bluetoothName; // set it to the infoReturn at index 5
            }
        }
        embiCoreCommondsNotifierDTO.setResultStringArrayData(infosReturn);//set String array for the notification
        logger.d("EmbiCoreAPI.extractInformationFromCommand ended.");
    }

    /**
     * Extracts a String of foirmware version information from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data String array from.
     */
    private void extractFirmwareVersion(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractFirmwareVersionFromCommand started.");
        String firmwareVersion;
        // version of firmware
        int versionSWFirmwareLength = ((command[3] << 8 & 0xFF00) | command[4] & 0xFF);
        // A size of 2 or 3 gives "major.minor." with a trailing dot. A size of 4 adds a 2-byte
        // build number, for example 1, 2, 0x01, 0x2C gives "1.2.300". A size of 0 or 1 gives
        // "N/A".
        if (versionSWFirmwareLength > 1) {
            //get firmware version from the command
            int majorVersion = EmbiCoreAPITools.byteToInt(command[5]);
            int minorVersion = EmbiCoreAPITools.byteToInt(command[6]);
            StringBuffer firmWareVersionBuffer = new StringBuffer();
            //concatenate firmware informational data
            firmWareVersionBuffer.append(majorVersion).append(".").append(minorVersion).append(".");
            if (versionSWFirmwareLength == 4) {
                int buildNumber = ((command[7] << 8 & 0xFF00) | command[8] & 0xFF);
                firmWareVersionBuffer.append(buildNumber);
            }
            firmwareVersion = firmWareVersionBuffer.toString();//get firmware version in the notify callback
        } else {
            firmwareVersion = "N/A";
        }
        //get firmware version String array for the embi command notification
        embiCoreCommondsNotifierDTO.setResultStringArrayData(new String[]{firmwareVersion});
        logger.d("EmbiCoreAPI.extractFirmwareVersionFromCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractParameters(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractParametersFromCommand started.");
        int[] configParameter = new int[5];
        // Parameters are filled only when the status byte is 0. Otherwise no array is set on the
        // notification.
        if (command[2] == 0) {
            // The reading delay is big-endian over bytes 5 and 6. For example, 0x01, 0xF4 gives
            // 500.
            configParameter[0] = EmbiCoreAPITools.byteToInt(command[5]) * 256 + EmbiCoreAPITools.byteToInt(command[6]);// delay Between two readings (RFID & Barcode) ms
            configParameter[1] = EmbiCoreAPITools.byteToInt(command[7]);                              // sons autorisés en mode continu (RF)
            configParameter[2] = EmbiCoreAPITools.byteToInt(command[8]);                              // sons autorisés en mode continu (Barre Code)
            configParameter[3] = EmbiCoreAPITools.byteToInt(command[9]);                              // mode afficheur sept segment
            configParameter[4] = EmbiCoreAPITools.byteToInt(command[10])*256  + EmbiCoreAPITools.byteToInt(command[11]);  // delay before accelerometer informative
            embiCoreCommondsNotifierDTO.setResultIntegerArrayData(configParameter); //set integer array for the notification
        }
        logger.d("EmbiCoreAPI.extractParametersFromCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractHidSingleModeOutput(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractIntegerArrayForGetHidSingleModeOutputCommand started.");
        // Five unsigned bytes at indexes 5 to 9, in the order written by setHIDSingleModeOutput.
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(new int[]{EmbiCoreAPITools.byteToInt(command[5]), EmbiCoreAPITools.byteToInt(command[6]), EmbiCoreAPITools.byteToInt(command[7]), EmbiCoreAPITools.byteToInt(command[8]), EmbiCoreAPITools.byteToInt(command[9])});//set integer array for the notification
        logger.d("EmbiCoreAPI.extractIntegerArrayForGetHidSingleModeOutputCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractGpioConfiguration(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractIntegerArrayForGetGpioConfiguration started.");
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(new int[]{EmbiCoreAPITools.byteToInt(command[5]), EmbiCoreAPITools.byteToInt(command[6]), EmbiCoreAPITools.byteToInt(command[7])});//set integer array for the notification
        logger.d("EmbiCoreAPI.extractIntegerArrayForGetGpioConfiguration ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractCommunicationBaudrate(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractCommunicationBaudrateCommand started.");
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(new int[]{EmbiCoreAPITools.byteToInt(command[5]), EmbiCoreAPITools.byteToInt(command[6])});//set integer array for the notification
        logger.d("EmbiCoreAPI.extractCommunicationBaudrateCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractRfidConfiguration(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractIntegerArrayFromGetRfidConfigurationCommand started.");
        // The first three values are signed bytes, so 0x80 and above come out negative. The last
        // value is an unsigned 2-byte field.
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(new int[]{command[5], command[6], command[7], ((command[8] << 8 & 0xFF00) | command[9] & 0xFF)});//set integer array for the notification
        logger.d("EmbiCoreAPI.extractIntegerArrayFromGetRfidConfigurationCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractFrequencyList(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractIntegerArrayFromGetFrequencyListCommand started.");
        // The count is a signed byte. Each frequency is 4 big-endian bytes from index 6. For
        // example, a count of 2 reads indexes 6 to 13.
        int totalFrequencies = command[5];                    // number of frequencies
        int[] freqlist = new int[totalFrequencies];
        // put inside Bytes Array of frequency
        int freqIncrement = 0;
        int freqScale = 4;
        for (int count = 6; count < totalFrequencies * freqScale + 6; count += freqScale) {
            final byte[] byteArray = new byte[] { command[count], command[count+1], command[count+2], command[count+3] };

            String sFreq = EmbiCoreAPITools.byteToHexString(byteArray);
            // Parsed through hex and BigInteger and truncated to 32 bits, so this is the
            // big-endian value of the 4 bytes.
            int freq = new BigInteger(sFreq,16).intValue();

            freqlist[freqIncrement++] = (freq);
        }
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(freqlist);//set integer array for the notification
        logger.d("EmbiCoreAPI.extractIntegerArrayFromGetFrequencyListCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param bytesFromEmbi                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractAntennaConfiguration(byte[] bytesFromEmbi,
                                             EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractIntegerArrayForGetAntennaConfigurationCommand started.");
        //index for receiving parameter data
        int index = 5;
        // get embidata block size
        int embidataBlockSize = ((bytesFromEmbi[3] << 8) &
                0xFF00) | bytesFromEmbi[4] & 0xFF;
        //declare an array of antenna configuration
        AntennaConfigurationDTO[] antennaConfigurationDTOs = new AntennaConfigurationDTO[embidataBlockSize / 6];
        // number of antenna
        int countAntenna = 0;
        // RF Power (dBm)
        int rfPower;
        // RF Sensitivity (dbm)
        int rFSensitivity;
        // Get the Id of the antenna
        byte idOfAntenna;
        // Get that if the antenna is activated or not
        byte activatedField;
        //to add item into antennaConfigurationDTOs
        while (countAntenna < antennaConfigurationDTOs.length) {
            // get the Id of the antenna
            idOfAntenna = bytesFromEmbi[index];
            //get that if the antenna is activated or not
            activatedField = bytesFromEmbi[index + 1];
            // get RF Power
            rfPower = bytesFromEmbi[index + 2] << 8 & 0xFF00 | bytesFromEmbi[index + 3] & 0xFF;
            // get RF Sensitivity
            rFSensitivity = bytesFromEmbi[index + 4] << 8 & 0xFF00 | bytesFromEmbi[index + 5] & 0xFF;
            // Put inside the antennaConfiguration Dto on the index
            antennaConfigurationDTOs[countAntenna] = new AntennaConfigurationDTO(idOfAntenna, activatedField, rfPower, rFSensitivity);
            // for the next antenna index received data must be now set to index + 6
            index += 6; // index of the next antenna to get from embi command answer
            countAntenna++;
        }
        embiCoreCommondsNotifierDTO.setAntennaConfigurations(antennaConfigurationDTOs); //set antenna configurations for the notification
        logger.d("EmbiCoreAPI.extractIntegerArrayForGetAntennaConfigurationCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractRfidProfileParameters(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractIntegerArrayFromGetRfidProfileParametersCommand started.");
        // Command length
        byte commandLength = command[3];
        // Profile
        byte rfidProfile = command[4];
        // array which will be pass to embiCoreCommondsNotifierDTO.setResultIntegerArrayData
        int[] profile = new int[17];
        // Values without the & 0xFF mask keep the sign of the byte.
        profile[0] = command[5];                                            // Profile ID
        profile[1] = (command[6] << 8 & 0xFF00) | command[7] & 0xFF;        // Session (0-3) / Target (4-7) / Match  (8)
        profile[2] = (command[8] << 8 & 0xFF00) | command[9] & 0xFF;        // Inventory Q (0-3) / Min Q (4-7) / Max Q (8-11)
        profile[3] = (command[10] << 8 & 0xFF00) | command[11] & 0xFF;        // Initial Q (0-3) / Dynamic Q Toggle(4)  / Low Link Frequency (5-15)
        profile[4] = (command[12] << 8 & 0xFF00) | command[13] & 0xFF;        // EPC Size (0-3) / Reserved (4-15)
        profile[5] = (command[14] << 8 & 0xFF00) | command[15] & 0xFF;
        profile[6] = (command[16] << 8 & 0xFF00) | command[17] & 0xFF;        // Divide Ratio (0) / Q Adjust (1-3) / Max q adjust (4-7) / Reserved (8) / Fast Mode - Linear lock A/B (9) / Fast Mode - Dynamic q (10-11) / Fast Mode - Auto sub carrier (12) / Fast Mode - Mixed sessions (13)
        profile[7] = (command[18] << 8 & 0xFF00) | command[19] & 0xFF;
        profile[8] = (command[20] << 8 & 0xFF00) | command[21] & 0xFF;
        profile[9] = (command[22] << 8 & 0xFF00) | command[23] & 0xFF;
        profile[10] = (command[24] << 8 & 0xFF00) | command[25] & 0xFF;
        profile[11] = (command[26] << 8 & 0xFF00) | command[27] & 0xFF;
        profile[12] = (command[28] << 8 & 0xFF00) | command[29] & 0xFF;
        profile[13] = command[30];     // Weak Signal Fliter Value (0-7) / Noise Filter Value (8-15) / Antenna Hold Thresdhold (16-23)
        profile[14] = command[31];     // Weak Signal Fliter Mask R-S (0-7) / Noise Filter Mask R-S (8-15) / Antenna Hold Mask (16-23)
        profile[15] = command[32];    // Weak Signal Fliter Mask T-V (0-7) / Noise Filter Mask T-V (8-15) / Reserved A (16-23)
        profile[16] = command[33];     // Interference Filter Value (0-7) / Noise Filter Mask W (8) / EPC Origin (9) / Interference Source (11-12)
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(profile); //set integer array for the notification
        logger.d("EmbiCoreAPI.extractIntegerArrayFromGetRfidProfileParametersCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractWritePower(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractWritePowerFromCommand started.");
        int[] writePower = new int[1];                                                      // Write Power
        writePower[0] = (command[5] << 8 & 0xFF00) | command[6] & 0xFF;
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(writePower); //set integer array for the notification
        logger.d("EmbiCoreAPI.extractWritePowerFromCommand ended.");
    }

    /**
     * Extracts an int array result from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data int array from.
     */
    private void extractEpcAndBufferSize(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractEpcAndBufferSizeFromCommand started.");
        int[] epcConf = new int[1];                                                   // EPC Size and Buffer Size
        epcConf[0] = (command[5] << 8 & 0xFF00) | command[6] & 0xFF;
        embiCoreCommondsNotifierDTO.setResultIntegerArrayData(epcConf); //set integer array for the notification
        logger.d("EmbiCoreAPI.extractEpcAndBufferSizeFromCommand ended.");
    }

    /**
     * Extracts a String array result for a RFID mask from an embi command
     *
     * @param command                     embi command
     * @param embiCoreCommondsNotifierDTO object to extract the embi command informational data String array from.
     */
    private void extractGen2IdsData(byte[] command, EmbiNotificationDTO embiCoreCommondsNotifierDTO) {
        logger.d("EmbiCoreAPI.extractGEN2IDSDataFromCommand started.");
        String returnData = null;
        // Copies exactly the data block, from index 5, as one hex string. Nothing is set on the
        // notification when the block size is 0.
        int commandLength = (command[3] << 8 & 0xFF00) | command[4] & 0xFF;
        if (commandLength > 0) {
            byte[] returnedBytes = new byte[commandLength];
            for (int i = 0, j = 5; i < returnedBytes.length; i++, j++) {
                returnedBytes[i] = command[j];
            }
            returnData = EmbiCoreAPITools.byteToHexString(returnedBytes);
        }
        logger.d("EmbiCoreAPI.extractGEN2IDSDataFromCommand ended.");
        if (returnData != null) {
            embiCoreCommondsNotifierDTO.setResultStringArrayData(new String[]{returnData});
        }
    }

    /**
     * Extracts a GEN2Selectfilter object result for a RFID mask from an embi command
     *
     * @param command embi command
     * @return a GEN2SelectFilterDTO
     */
    private GEN2SelectFilterDTO extractGen2SelectFilter(byte[] command) {
        logger.d("EmbiCoreAPI.extractGen2SelectFilterDTOFromCommand started.");
        int commandLength = (command[3] << 8 & 0xFF00) | command[4] & 0xFF;
        if (commandLength > 0) {
            int invertSelectFilterInt = EmbiCoreAPITools.byteToInt(command[5]);
            boolean invertSelectFilter = invertSelectFilterInt == 1;
            int gen2MemoryBank = EmbiCoreAPITools.byteToInt(command[6]);
            // The bit pointer is 4 big-endian bytes at indexes 7 to 10.
            int gen2BitPointer = ((command[7] << 24 & 0xFF000000) | (command[8] << 16 & 0xFF0000)
                    | (command[9] << 8 & 0xFF00) | command[10] & 0xFF);
            int gen2BitMaskLength = (command[11] << 8 & 0xFF00) | command[12] & 0xFF;
            // Subtracts the 8 fixed bytes: invert flag 1, bank 1, pointer 4 and mask length 2. For
            // example, a block of 10 leaves a 2-byte mask at indexes 13 and 14. This is the
            // inverse of the length written by gen2SetSelectFilter.
            int lengthGen2BitMask = commandLength - 8;
            byte[] gen2BitMask = new byte[lengthGen2BitMask];
            for (int i = 0, commandIter = 13; i < gen2BitMask.length; i++, commandIter++) {
                gen2BitMask[i] = command[commandIter];
            }
            return new GEN2SelectFilterDTO(invertSelectFilter, gen2MemoryBank,
                    gen2BitPointer, gen2BitMaskLength, EmbiCoreAPITools.byteToHexString(gen2BitMask));
        }
        // Only reached when the block is empty, because the success path returns earlier.
        logger.d("EmbiCoreAPI.extractGen2SelectFilterDTOFromCommand ended.");
        return null;
    }

    //****************************//
    //   LOW LEVEL WRITE METHODS
    //****************************//

    /**
     * Write an embi command to the outputStream
     *
     * @param bytes bytes to send to bluetooth Device
     * @throws EmbiDeviceException
     */
    private synchronized void sendCommand(byte[] bytes) throws EmbiDeviceException {
        // The command id is recorded before the write, so it stays in the history even if the
        // write fails. The frame must have at least 2 bytes.
        commandHistory.add(bytes[1]);
        // Instantiates the command observable if not provided in the constructor
        if (null == commandObservable) {
            commandObservable = new EmbiCoreCommandObservableImpl();
        }
        // Observers see the frame before it is written, and also when the write then fails.
        commandObservable.notifyObserversWrite(bytes);
        //log the request command
        logger.i("Command Request : " + EmbiCoreAPITools.byteToHexString(bytes));
        // Write
        try {
            outputStream.write(bytes);
        } catch (IOException exception) {
            // IOException is wrapped with the ERROR state, and the cause is kept.
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "IOException during write", exception);
        }
    }

    /**
     * Write method
     *
     * @param bytes list of bytes to write to the embi device
     * @throws EmbiDeviceException
     */
    private void writeCollection(Collection<Byte> bytes) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.writeWithCRC(Collection<Byte> bytesList)<DEB>");
        // Get bytes into a table
        byte[] tabBytes = EmbiCoreAPITools.convertBytesListToByteArray(bytes);
        // Write command to the output stream
        writeWithCRC(tabBytes);
        logger.d("EmbiCoreAPI.writeWithCRC(Collection<Byte> bytesList)<FIN>");
    }

    /**
     * Write method
     *
     * @param out bytes to write to the embi device
     * @throws EmbiDeviceException
     */
    private void writeWithCRC(byte[] out) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.writeWithCRC(byte[] out)<DEB>");
        // Calculating new byte block (to add crc checks bytes)
        byte[] tabBytes = EmbiCoreAPITools.buildCRC(out);
        // Write it to outpputStream
        sendCommand(tabBytes);
        logger.d("EmbiCoreAPI.writeWithCRC(byte[] out)<FIN>");
    }

    //****************************//
    //   PUBLIC WRITE METHODS
    //****************************//

    /**
     * Send command to get the frequency list
     *
     * @throws EmbiDeviceException
     */
    public final void getFrequencyList() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getFrequencyList started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetFrequencyList());
        logger.d("EmbiCoreAPI.getFrequencyList ended.");
    }

    /**
     * Acquisition of an antenna configuration
     *
     * @param antennaIndex index of the antenna
     * @param antennaCount number of antennas
     * @throws EmbiDeviceException
     */
    public final void getAntennaConfiguration(int antennaIndex, int antennaCount) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getAntennaConfiguration started.");
        Collection<Byte> byteGetAntennaConfiguration = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGetAntennaConfiguration().length; i++) {
            byteGetAntennaConfiguration.add(EmbiCoreAPIConstants.getRktMsgGetAntennaConfiguration()[i]);
        }
        // The antenna index and the antenna count are one byte each, in that order.
        byteGetAntennaConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(antennaIndex, 1));
        byteGetAntennaConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(antennaCount, 1));
        writeCollection(byteGetAntennaConfiguration);
        logger.d("EmbiCoreAPI.getAntennaConfiguration ended.");
    }

    /**
     * Set command to configure sensor parameters.
     *
     * @param sensor boolean value to disable enable sensor
     * @throws EmbiDeviceException.
     */
    public final void setConfigSensor(int sensor) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setConfigSensor started.");
        Collection<Byte> byteBDV = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetSensorConfig().length; i++) {
            byteBDV.add(EmbiCoreAPIConstants.getRktMsgSetSensorConfig()[i]);
        }
        List<Byte> tBytesModeORSound = EmbiCoreAPITools.getBytesListFromIntParameter(sensor, 1); //set sensor state
        byteBDV.addAll(tBytesModeORSound);
        writeCollection(byteBDV);
        logger.d("EmbiCoreAPI.setConfigSensor ended.");
    }

    /**
     * Set command to configure sound parameters.
     *
     * @param Bsound boolean value to disable enable sound
     * @throws EmbiDeviceException.
     */
    public final void setConfigSound(int Bsound) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setConfigSound started.");
        Collection<Byte> bytesBsound = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetConfigSound().length; i++) {
            bytesBsound.add(EmbiCoreAPIConstants.getRktMsgSetConfigSound()[i]);
        }
        List<Byte> tBytesModeORSound = EmbiCoreAPITools.getBytesListFromIntParameter(Bsound, 1); //set sound state
        bytesBsound.addAll(tBytesModeORSound);
        writeCollection(bytesBsound);
        logger.d("EmbiCoreAPI.setConfigSound ended.");
    }

    /**
     * Set the configuration parameters
     *
     * @param readingDelay delay between two readings (2 bytes)
     * @param rfidSound    sound in continuous RFID mode
     * @param barcodeSound sound in continuous barcode mode
     * @param displayMode  display mode
     * @param sensorDelay  sensor delay (2 bytes)
     * @throws EmbiDeviceException
     */
    public final void setConfiguration(int readingDelay, int rfidSound, int barcodeSound, int displayMode, int sensorDelay) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.SetConfiguration started.");
        Collection<Byte> byteSetConfiguration = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetConfiguration().length; i++) {
            byteSetConfiguration.add(EmbiCoreAPIConstants.getRktMsgSetConfiguration()[i]);
        }
        // Layout after the header: delay (2 bytes), RFID sound (1), barcode sound (1), display
        // mode (1), sensor delay (2). This is the same order that extractParameters reads back.
        byteSetConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(readingDelay, 2));
        byteSetConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(rfidSound, 1));
        byteSetConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(barcodeSound, 1));
        byteSetConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(displayMode, 1));
        byteSetConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(sensorDelay, 2));
        writeCollection(byteSetConfiguration);
        logger.d("EmbiCoreAPI.SetConfiguration ended.");
    }

    /**
     * Set Bluetooth a pin code for bluetooth connexion
     *
     * @param newPinCode            new pin code
     * @param currentForgetPassword current password
     * @throws EmbiDeviceException.
     */
    public final void setBluetoothPinCode(String newPinCode, String currentForgetPassword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setBluetoothPinCode started.");
        Collection<Byte> byteDeviceID = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetBluetoothPinCode().length; i++) {
            byteDeviceID.add(EmbiCoreAPIConstants.getRktMsgSetBluetoothPinCode()[i]);
        }
        // A 2-byte length covering both strings plus their two 1-byte length prefixes. For
        // example, "1234" and "abcd" give 10. The lengths count chars, while the payload is
        // encoded in UTF-8.
        List<Byte> tBytesID = EmbiCoreAPITools.getBytesListFromIntParameter(newPinCode.length() + currentForgetPassword.length() + 2, 2);
        byteDeviceID.addAll(tBytesID);
        tBytesID = EmbiCoreAPITools.getBytesListFromIntParameter(newPinCode.length(), 1);
        byteDeviceID.addAll(tBytesID);
        byteDeviceID.addAll(Arrays.asList(EmbiCoreAPITools.byteToByte(newPinCode.getBytes(Charset.forName("UTF-8")))));
        tBytesID = EmbiCoreAPITools.getBytesListFromIntParameter(currentForgetPassword.length(), 1);
        byteDeviceID.addAll(tBytesID);
        byteDeviceID.addAll(Arrays.asList(EmbiCoreAPITools.byteToByte(currentForgetPassword.getBytes(Charset.forName("UTF-8")))));
        writeCollection(byteDeviceID);
        logger.d("EmbiCoreAPI.setBluetoothPinCode ended.");
    }

    /**
     * Set the button configuration
     *
     * @param ButtonConfig hex string of the button configuration
     * @throws EmbiDeviceException.
     */
    public final void setButtonConfig(String ButtonConfig) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setButtonConfig started.");
        Collection<Byte> configButton = new ArrayList<>();
        // An empty string sends nothing. A null string throws NullPointerException.
        if (!ButtonConfig.isEmpty()) {
            for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetButtonConfig().length; i++) {
                configButton.add(EmbiCoreAPIConstants.getRktMsgSetButtonConfig()[i]);
            }
            // The hex string is converted to raw bytes and appended as they are, with no length
            // prefix.
            byte[] tBytesID = EmbiCoreAPITools.getByteArray(ButtonConfig);
            for (int i = 0; i < tBytesID.length; i++) {
                configButton.add(tBytesID[i]);
            }
            writeCollection(configButton);
        }
        logger.d("EmbiCoreAPI.setButtonConfig ended.");
    }

    /**
     * Send command to get the battery level
     *
     * @throws EmbiDeviceException.
     */
    public final void getBatteryLevel() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getBatteryLevel started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetBatteryLevel());
        logger.d("EmbiCoreAPI.getBatteryLevel ended.");
    }

    /**
     * Send command to get the buffer contents
     *
     * @throws EmbiDeviceException.
     */
    public final void getBufferContent() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getBufferContent started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetBufferContents());
        logger.d("EmbiCoreAPI.getBufferContent ended.");
    }

    /**
     * Send command to get the button configuration
     *
     * @throws EmbiDeviceException.
     */
    public final void getButtonConfig() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getButtonConfig started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetButtonConfig());
        logger.d("EmbiCoreAPI.getButtonConfig ended.");
    }

    /**
     * Send command to get if the button is activated
     *
     * @throws EmbiDeviceException.
     */
    public final void getButtonStatus() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getButtonStatus started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetButtonStatus());
        logger.d("EmbiCoreAPI.getButtonStatus ended.");
    }

    /**
     * Send command to get the antenna change status.
     *
     * @throws EmbiDeviceException.
     */
    public final void getChangeAntenna() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getChangeAntenna started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetChangeAntenna());
        logger.d("EmbiCoreAPI.getChangeAntenna ended.");
    }

    /**
     * Send command to get the channel.
     *
     * @throws EmbiDeviceException.
     */
    public final void getChannel() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getChannel started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetChannel());
        logger.d("EmbiCoreAPI.getChannel ended.");
    }

    /**
     * Acquisition of the communication baudrate
     *
     * @param communicationFlag the flag of the command
     * @throws EmbiDeviceException.
     */
    public final void getCommunicationBaudrate(int communicationFlag) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getCommunicationBaudrate started.");
        Collection<Byte> bytesBaudrate = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGetCommunicationBaudrate().length; i++) {
            bytesBaudrate.add(EmbiCoreAPIConstants.getRktMsgGetCommunicationBaudrate()[i]);
        }
        List<Byte> communicationFlagBytes = EmbiCoreAPITools.getBytesListFromIntParameter(communicationFlag, 1);
        bytesBaudrate.addAll(communicationFlagBytes);
        writeCollection(bytesBaudrate);
        logger.d("EmbiCoreAPI.getCommunicationBaudrate ended.");
    }

    /**
     * Send command to get the communication mode.
     *
     * @throws EmbiDeviceException.
     */
    public final void getCommunicationMode() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getCommunicationMode started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetCommunicationMode());
        logger.d("EmbiCoreAPI.getCommunicationMode ended.");
    }

    /**
     * Send command to get the sensor configuration
     *
     * @throws EmbiDeviceException.
     */
    public final void getConfigSensor() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getConfigSensor started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetSensorConfig());
        logger.d("EmbiCoreAPI.getConfigSensor ended.");
    }

    /**
     * Send command to get the configuration sound parameters.
     *
     * @throws EmbiDeviceException.
     */
    public final void getConfigSound() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getConfigSound started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetConfigSound());
        logger.d("EmbiCoreAPI.getConfigSound ended.");
    }

    /**
     * Acquisition of configuration informations
     *
     * @throws EmbiDeviceException.
     */
    public final void getConfiguration() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getConfiguration started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetConfiguration());
        logger.d("EmbiCoreAPI.getConfiguration ended.");
    }

    /**
     * Get the epc size and Buffer Size
     *
     * @throws EmbiDeviceException.
     */
    public final void getEpcAndBufferSize() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getEpcAndBufferSize started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetEpcAndBufferSize());
        logger.d("EmbiCoreAPI.getEpcAndBufferSize ended.");
    }

    /**
     * Send command to get the firmware version
     *
     * @throws EmbiDeviceException.
     */
    public final void getFirmwareVersion() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getFirmwareVersion started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetFirmwareVersion());
        logger.d("EmbiCoreAPI.getFirmwareVersion started.");
    }

    /**
     * Acquisition of GPIO configuration
     *
     * @param GPIONumber the Gpio Number
     * @throws EmbiDeviceException.
     */
    public final void getGpioConfiguration(int GPIONumber) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getGpioConfiguration started.");
        Collection<Byte> byteGetGpioConfig = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGetGpioConfiguration().length; i++) {
            byteGetGpioConfig.add(EmbiCoreAPIConstants.getRktMsgGetGpioConfiguration()[i]);
        }
        List<Byte> tBytesID = EmbiCoreAPITools.getBytesListFromIntParameter(GPIONumber, 1);
        byteGetGpioConfig.addAll(tBytesID);
        writeCollection(byteGetGpioConfig);
        logger.d("EmbiCoreAPI.getGpioConfiguration ended.");
    }

    /**
     * Send command to get the mode HID
     *
     * @throws EmbiDeviceException
     */
    public final void getHIDMode() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getHIDMode started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetHIDMode());
        logger.d("EmbiCoreAPI.setHIDMode ended.");
    }

    /**
     * Acquisition of the HID separator for the multiple mode
     *
     * @throws EmbiDeviceException.
     */
    public final void getHIDMultipleModeSeparator() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getHIDMultipleModeSeparator started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetHidMultipleModeSeparator());
        logger.d("EmbiCoreAPI.getHIDMultipleModeSeparator ended.");
    }

    /**
     * Send command to get the HID single mode output
     *
     * @throws EmbiDeviceException.
     */
    public final void getHIDSingleModeOutput() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getHIDSingleModeOutput started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetHidSingleModeOutput());
        logger.d("EmbiCoreAPI.getHIDSingleModeOutput ended.");
    }

    /**
     * Acquisition of the HID separator for the single mode
     *
     * @throws EmbiDeviceException.
     */
    public final void getHIDSingleModeSeparator() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getHIDSingleModeSeparator started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetHidSingleModeSeparator());
        logger.d("EmbiCoreAPI.getHIDSingleModeSeparator ended.");
    }

    /**
     * get the HID carrier return status
     *
     * @throws EmbiDeviceException
     */
    public final void getHidCarrierReturn() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setHidCarrierReturn started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetHidCarrierReturn());
        logger.d("EmbiCoreAPI.setHidCarrierReturn ended.");
    }

    /**
     * Send command to get the device informations
     *
     * @throws EmbiDeviceException.
     */
    public final void getInformation() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getInformation started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetInformation());
        logger.d("EmbiCoreAPI.getInformation ended.");
    }

    /**
     * Send command to get the inventory buffer
     *
     * @throws EmbiDeviceException.
     */
    public final void getInventoryBuffer() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getInventoryBuffer started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetInventoryBuffer());
        logger.d("EmbiCoreAPI.getInventoryBuffer ended.");
    }

    /**
     * Send command to get the keyboard type
     *
     * @throws EmbiDeviceException.
     */
    public final void getKeyboardType() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getKeyboardType started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetKeyboardType());
        logger.d("EmbiCoreAPI.getKeyboardType ended.");
    }

    /**
     * Acquisition of a led status
     *
     * @param byteLed the led index
     * @throws EmbiDeviceException.
     */
    public final void getLedControl(int byteLed) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getLedControl started.");
        Collection<Byte> byteGetBaudrate = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGetLedControl().length; i++) {
            byteGetBaudrate.add(EmbiCoreAPIConstants.getRktMsgGetLedControl()[i]);
        }
        List<Byte> tBytesID = EmbiCoreAPITools.getBytesListFromIntParameter(byteLed, 1);
        byteGetBaudrate.addAll(tBytesID);
        writeCollection(byteGetBaudrate);
        logger.d("EmbiCoreAPI.getLedControl ended.");
    }

    /**
     * Send command to get the product name
     *
     * @throws EmbiDeviceException.
     */
    public final void getProductName() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getProductName started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetProductName());
        logger.d("EmbiCoreAPI.getProductName ended.");
    }

    /**
     * Acquisition of the UHF Region
     *
     * @throws EmbiDeviceException.
     */
    public final void getRegionUHF() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getRegionUHF started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetRegionUhf());
        logger.d("EmbiCoreAPI.getRegionUHF ended.");
    }

    /**
     * Acquisition of RFID configuration informations
     *
     * @throws EmbiDeviceException.
     */
    public final void getRfidConfiguration() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getRfidConfiguration started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetRfidConfiguration());
        logger.d("EmbiCoreAPI.getRfidConfiguration ended.");
    }

    /**
     * Acquisition of the  RFID profile
     *
     * @throws EmbiDeviceException.
     */
    public final void getRfidProfile() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getRfidProfile started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetRfidProfile());
        logger.d("EmbiCoreAPI.getRfidProfile ended.");
    }

    public final void getRfidProfileParameters(int parameters) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getRfidProfileParameters started.");
        Collection<Byte> bytesrfidProfileParameters = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGetRfidProfileParameters().length; i++) {
            bytesrfidProfileParameters.add(EmbiCoreAPIConstants.getRktMsgGetRfidProfileParameters()[i]);
        }
        List<Byte> parametersBytes = EmbiCoreAPITools.getBytesListFromIntParameter(parameters, 1);
        bytesrfidProfileParameters.addAll(parametersBytes);
        writeCollection(bytesrfidProfileParameters);
        logger.d("EmbiCoreAPI.getRfidProfileParameters ended.");
    }


    /**
     * Send command to get the sensor read time.
     *
     * @throws EmbiDeviceException.
     */
    public final void getSensorReadTime() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getSensorReadTime started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetSensorReadTime());
        logger.d("EmbiCoreAPI.getSensorReadTime ended.");
    }

    /**
     * Send command to get the sensor sensitivity
     *
     * @throws EmbiDeviceException.
     */
    public final void getSensorSensitivity() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getSensorSensitivity started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetSensorSensitivity());
        logger.d("EmbiCoreAPI.getSensorSensitivity ended.");
    }

    /**
     * Device serial number
     *
     * @throws EmbiDeviceException.
     */
    public final void getSerialNumber() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getSerialNumber started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetSerialNumber());
        logger.d("EmbiCoreAPI.getSerialNumber ended.");
    }

    /**
     * Send command to get the temperature
     *
     * @throws EmbiDeviceException.
     */
    public final void getTemperature() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getTemperature started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetTemperature());
        logger.d("EmbiCoreAPI.getTemperature ended.");
    }

    /**
     * Acquisition of the written power status
     *
     * @throws EmbiDeviceException.
     */
    public final void getWritePower() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getWritePower started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetWritePower());
        logger.d("EmbiCoreAPI.getWritePower ended.");
    }

    /**
     * Send command to get the UHF zone
     *
     * @throws EmbiDeviceException.
     */
    public final void getZoneUHF() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.getZoneUHF started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGetZoneUHF());
        logger.d("EmbiCoreAPI.getZoneUHF ended.");
    }

    public final void searchMultipleTag(List<String> listTags) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.searchMultipleTag started.");
        Collection<Byte> byteSearchMutipleTag = new ArrayList<>();
        Collection<Byte> byteSearchMutipleTagWithCodeSize = new ArrayList<>();
        byte[] tBytesSearchTag;
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSearchMutipleTag().length; i++) {
            byteSearchMutipleTag.add(EmbiCoreAPIConstants.getRktMsgSearchMutipleTag()[i]);
        }
        for (String tag : listTags) {
            // Each tag is sent as a 1-byte size followed by its bytes. Only the low byte of the
            // 2-byte size is kept.
            byte[] bytesFromCode = EmbiCoreAPITools.getByteArray(tag);
            tBytesSearchTag = EmbiCoreAPITools.intToByteArray(bytesFromCode.length, 2);
            byteSearchMutipleTagWithCodeSize.add(tBytesSearchTag[1]);
            for (int i = 0; i < bytesFromCode.length; i++) {
                byteSearchMutipleTagWithCodeSize.add(bytesFromCode[i]);
            }
        }
        // The payload length plus 1 for the tag-count byte. For example, two 12-byte tags give 2 ×
        // 13 + 1 = 27.
        byte[] tBytesLength = EmbiCoreAPITools.intToByteArray(byteSearchMutipleTagWithCodeSize.size() + 1, 2);
        byteSearchMutipleTag.add(tBytesLength[0]);
        byteSearchMutipleTag.add(tBytesLength[1]);
        // le nombre de tag sur un octet
        byteSearchMutipleTag.add(EmbiCoreAPITools.intToByteArray(listTags.size(), 2)[1]);
        byteSearchMutipleTag.addAll(byteSearchMutipleTagWithCodeSize);
        writeCollection(byteSearchMutipleTag);
        logger.d("EmbiCoreAPI.searchMultipleTag ended.");
    }

    /**
     * emit a single research in radio frequency
     *
     * @param rfidTagUII Data to be send
     * @throws EmbiDeviceException
     */
    public final void searchSingleTag(String rfidTagUII) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.searchSingleTag started.");
        Collection<Byte> byteSearchSingleTag = new ArrayList<>();
        byte[] bytesFromUII = EmbiCoreAPITools.getByteArray(rfidTagUII);
        byte[] tBytesSearchTag;
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSearchSingleTag().length; i++) {
            byteSearchSingleTag.add(EmbiCoreAPIConstants.getRktMsgSearchSingleTag()[i]);
        }
        tBytesSearchTag = EmbiCoreAPITools.intToByteArray(bytesFromUII.length, 2);
        // UII length plus 1 for the size byte. For example, a 12-byte UII gives 13.
        byte[] tBytesLength = EmbiCoreAPITools.intToByteArray(bytesFromUII.length + 1, 2);
        byteSearchSingleTag.add(tBytesLength[0]);
        byteSearchSingleTag.add(tBytesLength[1]);
        byteSearchSingleTag.add(tBytesSearchTag[1]);
        for (int i = 0; i < bytesFromUII.length; i++) {
            byteSearchSingleTag.add(bytesFromUII[i]);
        }
        writeCollection(byteSearchSingleTag);
        logger.d("EmbiCoreAPI.searchSingleTag ended.");
    }

    /**
     * Send a command to search a tag with a mask
     *
     * @param rfidMaskWithoutSize first hex data, its size is sent before it
     * @param rfidTagUII          second hex data
     * @throws EmbiDeviceException
     */
    public final void searchSingleTagWithMask(String rfidMaskWithoutSize, String rfidTagUII) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.searchSingleTagwWithMask started.");
        Collection<Byte> byteSearchSingleTagsWithMask = new ArrayList<>();
        // The first argument's bytes are sent first, after their 1-byte size. The second
        // argument's bytes follow with no size of their own.
        byte[] bytesFromUII = EmbiCoreAPITools.getByteArray(rfidMaskWithoutSize);
        byte[] bytesFromMask = EmbiCoreAPITools.getByteArray(rfidTagUII);
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSearchSingleTagWithMask().length; i++) {
            byteSearchSingleTagsWithMask.add(EmbiCoreAPIConstants.getRktMsgSearchSingleTagWithMask()[i]);
        }
        // Both byte counts plus 1 for the size byte. For example, masks of 2 and 12 bytes give 15.
        byte[] tBytesLength = EmbiCoreAPITools.intToByteArray(bytesFromUII.length + bytesFromMask.length + 1, 2);
        byte[] tBytesMaskLength = EmbiCoreAPITools.intToByteArray(bytesFromUII.length, 2);
        byteSearchSingleTagsWithMask.add(tBytesLength[0]);
        byteSearchSingleTagsWithMask.add(tBytesLength[1]);
        byteSearchSingleTagsWithMask.add(tBytesMaskLength[1]);
        for (int i = 0; i < bytesFromUII.length; i++) {
            byteSearchSingleTagsWithMask.add(bytesFromUII[i]);
        }
        for (int i = 0; i < bytesFromMask.length; i++) {
            byteSearchSingleTagsWithMask.add(bytesFromMask[i]);
        }
        writeCollection(byteSearchSingleTagsWithMask);
        logger.d("EmbiCoreAPI.searchSingleTagwWithMask ended.");
    }

    /**
     * Automatic antenna configuration
     *
     * @param antennaId       parameters concerning the ID of the antenna
     * @param activationField definition field activated
     * @param rfPower         definition RF Power
     * @param rFSensitivity   definition RF Sensitivity
     * @throws EmbiDeviceException
     */
    public final void setAntennaConfiguration(int antennaId, int activationField, int rfPower, int rFSensitivity) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setAntennaConfiguration started.");
        Collection<Byte> byteAntennaConfiguration = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetAntennaConfiguration().length; i++) {
            byteAntennaConfiguration.add(EmbiCoreAPIConstants.getRktMsgSetAntennaConfiguration()[i]);
        }
        // index of the antenna to set
        byteAntennaConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(antennaId, 1));
        // Activation field
        byteAntennaConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(activationField, 1));
        // set the power RF
        byteAntennaConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(rfPower, 2));
        // set the RF sensitivity
        byteAntennaConfiguration.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(rFSensitivity, 2));
        writeCollection(byteAntennaConfiguration);
        logger.d("EmbiCoreAPI.setAntennaConfiguration ended.");
    }

    /**
     * set the channel
     *
     * @param channel Data to be send
     * @throws EmbiDeviceException
     */
    public final void setChannel(int channel) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setChannel started.");
        Collection<Byte> byteChannel = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetChannel().length; i++) {
            byteChannel.add(EmbiCoreAPIConstants.getRktMsgSetChannel()[i]);
        }
        List<Byte> channelBytes = EmbiCoreAPITools.getBytesListFromIntParameter(channel, 1);
        byteChannel.addAll(channelBytes);
        writeCollection(byteChannel);
        logger.d("EmbiCoreAPI.setChannel ended.");
    }

    public final void setCommunicationBaudrate(int communicationFlag, int baudrate) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setCommunicationBaudrate started.");
        Collection<Byte> bytesBaudrate = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetCommunicationBaudrate().length; i++) {
            bytesBaudrate.add(EmbiCoreAPIConstants.getRktMsgSetCommunicationBaudrate()[i]);
        }
        List<Byte> communicationFlagBytes = EmbiCoreAPITools.getBytesListFromIntParameter(communicationFlag, 1);
        bytesBaudrate.addAll(communicationFlagBytes);
        // The baud rate is sent as a single byte, so it must be a code from 0 to 255, not a rate
        // in bits per second.
        List<Byte> baudrateBytes = EmbiCoreAPITools.getBytesListFromIntParameter(baudrate, 1);
        bytesBaudrate.addAll(baudrateBytes);
        writeCollection(bytesBaudrate);
        logger.d("EmbiCoreAPI.setCommunicationBaudrate ended.");
    }

    /**
     * Set the communication mode
     *
     * @param modeCommunication Mode to send
     * @throws EmbiDeviceException
     */
    public final void setCommunicationMode(int modeCommunication) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setCommunicationMode started.");
        Collection<Byte> byteSetHIDMode = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetCommunicationMode().length; i++) {
            byteSetHIDMode.add(EmbiCoreAPIConstants.getRktMsgSetCommunicationMode()[i]);
        }
        List<Byte> tBytesHIDModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(modeCommunication, 1);
        byteSetHIDMode.addAll(tBytesHIDModeValue);
        writeCollection(byteSetHIDMode);
        logger.d("EmbiCoreAPI.setCommunicationMode ended.");
    }


    /**
     * Set the sensor read time
     *
     * @param readTime sensor read time value
     * @throws EmbiDeviceException.
     */
    public final void setSensorReadTime(int readTime) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setSensorReadTime started.");
        Collection<Byte> byteSetSensorReadTime = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetSensorReadTime().length; i++) {
            byteSetSensorReadTime.add(EmbiCoreAPIConstants.getRktMsgSetSensorReadTime()[i]);
        }
        List<Byte> readTimeBytes = EmbiCoreAPITools.getBytesListFromIntParameter(readTime, 1);
        byteSetSensorReadTime.addAll(readTimeBytes);
        writeCollection(byteSetSensorReadTime);
        logger.d("EmbiCoreAPI.setSensorReadTime ended.");
    }

    /**
     * Set the write power
     *
     * @param writePower write power value
     * @throws EmbiDeviceException.
     */
    public final void setWritePower(int writePower) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setWritePower started.");
        Collection<Byte> byteSetWritePower = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetWritePower().length; i++) {
            byteSetWritePower.add(EmbiCoreAPIConstants.getRktMsgSetWritePower()[i]);
        }
        List<Byte> tBytersWritePowerValue = EmbiCoreAPITools.getBytesListFromIntParameter(writePower, 2);
        byteSetWritePower.addAll(tBytersWritePowerValue);
        writeCollection(byteSetWritePower);
        logger.d("EmbiCoreAPI.setWritePower ended.");
    }

    /**
     * Set the UHF zone
     *
     * @param zoneNumber parameters concerning the ID of the UHF Zone
     * @throws EmbiDeviceException.
     */
    public final void setZoneUHF(int zoneNumber) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setZoneUHF started.");
        Collection<Byte> byteSetZone = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetZoneUHF().length; i++) {
            byteSetZone.add(EmbiCoreAPIConstants.getRktMsgSetZoneUHF()[i]);
        }
        List<Byte> tBytesZoneValue = EmbiCoreAPITools.getBytesListFromIntParameter(zoneNumber, 1);
        byteSetZone.addAll(tBytesZoneValue);
        writeCollection(byteSetZone);
        logger.d("EmbiCoreAPI.setZoneUHF ended.");
    }

    /**
     * set the SpecialMode to other value
     *
     * @throws EmbiDeviceException
     */
    public final void setSpecialMode(int specialMode) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setSpecialMode started.");
        Collection<Byte> byteDataMask = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetSpecialMode().length; i++) {
            byteDataMask.add(EmbiCoreAPIConstants.getRktMsgSetSpecialMode()[i]);
        }
        List<Byte> specialModeBytes = EmbiCoreAPITools.getBytesListFromIntParameter(specialMode, 1);
        byteDataMask.addAll(specialModeBytes);
        writeCollection(byteDataMask);
        logger.d("EmbiCoreAPI.setSpecialMode ended.");
    }

    /**
     * set slave or master mode
     *
     * @param slaveMaster specify slave or master to activate
     * @throws EmbiDeviceException
     */
    public final void setSlaveOrMasterMode(int slaveMaster) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setSlaveOrMasterMode started.");
        Collection<Byte> byteDataMask = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetSlaveOrMasterMode().length; i++) {
            byteDataMask.add(EmbiCoreAPIConstants.getRktMsgSetSlaveOrMasterMode()[i]);
        }
        List<Byte> specialModeBytes = EmbiCoreAPITools.getBytesListFromIntParameter(slaveMaster, 1);
        byteDataMask.addAll(specialModeBytes);
        writeCollection(byteDataMask);
        logger.d("EmbiCoreAPI.setSlaveOrMasterMode ended.");
    }

    /**
     * stop the process to allow other write command
     *
     * @throws EmbiDeviceException
     */
    public final void stopOperation() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.stopOperation started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgStopOperation());
        logger.d("EmbiCoreAPI.stopOperation ended.");
    }

    /**
     * Send the start inventory command
     *
     * @throws EmbiDeviceException
     */
    public final void startInventory() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.startInventory started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgStartInventory());
        logger.d("EmbiCoreAPI.startInventory ended.");
    }

    /**
     * Send the start inventory v2 command
     *
     * @throws EmbiDeviceException
     */
    public final void startInventory2() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.startInventory2 started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgStartInventoryV2());
        logger.d("EmbiCoreAPI.startInventory2 ended.");
    }

    /**
     * Send the start multiple barcode command
     *
     * @throws EmbiDeviceException
     */
    public final void startMultipleBarcode() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.startMultipleBarcode started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgStartMultipleBarcode());
        logger.d("EmbiCoreAPI.startMultipleBarcode ended.");
    }

    /**
     * Start to search a list of tags
     *
     * @param listTags hex strings of the tags to search
     * @throws EmbiDeviceException
     */
    public final void startSearchTagList(List<String> listTags) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.startSearchTagList started.");
        List<byte[]> bytesTags = new ArrayList<>();
        for (String tag : listTags) {
            bytesTags.add(EmbiCoreAPITools.getByteArray(tag));
        }
        Collection<Byte> byteStartSearchTagList = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgStartSearchTagList().length; i++) {
            byteStartSearchTagList.add(EmbiCoreAPIConstants.getRktMsgStartSearchTagList()[i]);
        }
        // The length assumes 12 bytes per tag plus 1 count byte. For example, 3 tags give 37,
        // whatever the actual tag lengths.
        byteStartSearchTagList.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(listTags.size() * 12 + 1, 2));
        byteStartSearchTagList.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(listTags.size(), 1));
        for (int i = 0; i < bytesTags.size(); i++) {
            for (int j = 0; j < bytesTags.get(i).length; j++) {
                byteStartSearchTagList.add(bytesTags.get(i)[j]);
            }
        }
        writeCollection(byteStartSearchTagList);
        logger.d("EmbiCoreAPI.startSearchTagList ended.");
    }

    /**
     * Send the start single barcode command
     *
     * @throws EmbiDeviceException
     */
    public final void startSingleBarcode() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.startSingleBarcode started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgStartSingleBarcode());
        logger.d("EmbiCoreAPI.startSingleBarcode started.");
    }

    /**
     * Start to search data inside a RFID tag with a mask
     *
     * @param firstData  first hex data to send
     * @param secondData second hex data to send
     * @throws EmbiDeviceException
     */
    public final void startToSearchDataInsideRFIDtag(String firstData, String secondData) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.startToSearchDataInsideRFIDtag started.");
        Collection<Byte> byteStartSearchTagWithMask = new ArrayList<>();
        byte[] bytesFirstData = EmbiCoreAPITools.getByteArray(firstData);
        byte[] bytesSecondData = EmbiCoreAPITools.getByteArray(secondData);
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgStartSearchTagWithMask().length; i++) {
            byteStartSearchTagWithMask.add(EmbiCoreAPIConstants.getRktMsgStartSearchTagWithMask()[i]);
        }
        // Both hex strings are appended raw, with no length bytes.
        for (int i = 0; i < bytesFirstData.length; i++) {
            byteStartSearchTagWithMask.add(bytesFirstData[i]);
        }
        for (int i = 0; i < bytesSecondData.length; i++) {
            byteStartSearchTagWithMask.add(bytesSecondData[i]);
        }
        writeCollection(byteStartSearchTagWithMask);
        logger.d("EmbiCoreAPI.startToSearchDataInsideRFIDtag ended.");
    }

    /**
     * Start to search one RFID tag
     *
     * @param rfidTagUII hex string of the tag to search
     * @throws EmbiDeviceException
     */
    public final void startToSearchOneRFIDTag(String rfidTagUII) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.startToSearchOneRFIDTag started.");
        Collection<Byte> byteStartSearchTag = new ArrayList<>();
        byte[] bytesFromUII = EmbiCoreAPITools.getByteArray(rfidTagUII);
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgStartSearchTag().length; i++) {
            byteStartSearchTag.add(EmbiCoreAPIConstants.getRktMsgStartSearchTag()[i]);
        }
        // The UII bytes follow the header directly, with no length field.
        for (int i = 0; i < bytesFromUII.length; i++) {
            byteStartSearchTag.add(bytesFromUII[i]);
        }
        writeCollection(byteStartSearchTag);
        logger.d("EmbiCoreAPI.startToSearchOneRFIDTag ended.");
    }

    /**
     * Send the stop barcode command
     *
     * @throws EmbiDeviceException
     */
    public final void stopBarcode() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.stopBarcode started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgStopBarcode());
        logger.d("EmbiCoreAPI.stopBarcode ended.");
    }

    /**
     * Set the antenna change configuration
     *
     * @param configuration antenna configuration value
     * @throws EmbiDeviceException
     */
    public final void setChangeAntenna(int configuration) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setChangeAntenna started.");
        Collection<Byte> byteChangeAntenna = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetChangeAntenna().length; i++) {
            byteChangeAntenna.add(EmbiCoreAPIConstants.getRktMsgSetChangeAntenna()[i]);
        }
        List<Byte> changeAntennaBytes = EmbiCoreAPITools.getBytesListFromIntParameter(configuration, 1);
        byteChangeAntenna.addAll(changeAntennaBytes);
        writeCollection(byteChangeAntenna);
        logger.d("EmbiCoreAPI.setChangeAntenna ended.");
    }

    /**
     * Set the epc and buffer size
     *
     * @param epcSize size of epc
     * @throws EmbiDeviceException
     */
    public final void setEpcAndBufferSize(int epcSize) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setEpcAndBufferSize started.");
        Collection<Byte> byteEpcBuffer = new ArrayList<>();
        // basic param for command
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetHIDMode().length; i++) {
            byteEpcBuffer.add(EmbiCoreAPIConstants.getRktMsgSetEpcAndBufferSize()[i]);
        }
        List<Byte> byteNumGPIO = EmbiCoreAPITools.getBytesListFromIntParameter(epcSize, 2);
        // adding epc size
        byteEpcBuffer.addAll(byteNumGPIO);
        writeCollection(byteEpcBuffer);
        logger.d("EmbiCoreAPI.setEpcAndBufferSize ended.");
    }

    /**
     * set inventory Buffer
     *
     * @param inventoryBuffer wanted size for the buffer
     * @throws EmbiDeviceException
     */
    public final void setInventoryBuffer(int inventoryBuffer) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setInventoryBuffer started.");
        Collection<Byte> byteInventoryBuffer = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetInventoryBuffer().length; i++) {
            byteInventoryBuffer.add(EmbiCoreAPIConstants.getRktMsgSetInventoryBuffer()[i]);
        }
        List<Byte> inventoryBufferBytes = EmbiCoreAPITools.getBytesListFromIntParameter(inventoryBuffer, 1);
        byteInventoryBuffer.addAll(inventoryBufferBytes);
        writeCollection(byteInventoryBuffer);
        logger.d("EmbiCoreAPI.setInventoryBuffer ended.");
    }

    /**
     * setInventoryMode
     *
     * @param inventoryMode
     * @throws EmbiDeviceException
     */
    public final void setInventoryMode(int inventoryMode) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setInventoryMode started.");
        Collection<Byte> byteSetInventoryMode = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetInventoryMode().length; i++) {
            byteSetInventoryMode.add(EmbiCoreAPIConstants.getRktMsgSetInventoryMode()[i]);
        }
        List<Byte> bytesInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(inventoryMode, 1);
        byteSetInventoryMode.addAll(bytesInventoryModeValue);
        writeCollection(byteSetInventoryMode);
        logger.d("EmbiCoreAPI.setInventoryMode ended.");
    }

    /**
     * Set the keyboard type
     *
     * @param keyboardType value of the keyboard type
     * @throws EmbiDeviceException
     */
    public final void setKeyboardType(Integer keyboardType) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setKeyboardType started.");
        Collection<Byte> byteKeyboardType = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetKeyboardType().length; i++) {
            byteKeyboardType.add(EmbiCoreAPIConstants.getRktMsgSetKeyboardType()[i]);
        }
        byteKeyboardType.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(keyboardType, 1));
        writeCollection(byteKeyboardType);
        logger.d("EmbiCoreAPI.setKeyboardType ended.");
    }

    /**
     * Set the HID single mode separator
     *
     * @param hidSingleModeSeparator value of the single mode separator
     * @throws EmbiDeviceException
     */
    public final void setHIDSingleModeSeparator(int hidSingleModeSeparator) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setHIDSingleModeSeparator started.");
        Collection<Byte> byteHIDsingleModSeparator = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetHidSingleModeSeparator().length; i++) {
            byteHIDsingleModSeparator.add(EmbiCoreAPIConstants.getRktMsgSetHidSingleModeSeparator()[i]);
        }
        List<Byte> hidSingleModSeparatorBytes = EmbiCoreAPITools.getBytesListFromIntParameter(hidSingleModeSeparator, 1);
        byteHIDsingleModSeparator.addAll(hidSingleModSeparatorBytes);
        writeCollection(byteHIDsingleModSeparator);
        logger.d("EmbiCoreAPI.setHIDSingleModeSeparator ended.");
    }

    /**
     * Set the HID multiple mode separator
     *
     * @param hidMultipleModeSeparator value of the multiple mode separator
     * @throws EmbiDeviceException
     */
    public final void setHIDMultipleModeSeparator(int hidMultipleModeSeparator) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setHIDMultipleModeSeparator started.");
        Collection<Byte> byteHIDMultipleMode = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetHidMultipleModeSeparator().length; i++) {
            byteHIDMultipleMode.add(EmbiCoreAPIConstants.getRktMsgSetHidMultipleModeSeparator()[i]);
        }
        List<Byte> hidMultipleModSeparatorBytes = EmbiCoreAPITools.getBytesListFromIntParameter(hidMultipleModeSeparator, 1);
        byteHIDMultipleMode.addAll(hidMultipleModSeparatorBytes);
        writeCollection(byteHIDMultipleMode);
        logger.d("EmbiCoreAPI.setHIDMultipleModeSeparator ended.");
    }

    /**
     * Modify the UHF region
     *
     * @param region_UHF value of the region
     * @throws EmbiDeviceException
     */
    public final void setRegion(int region_UHF) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setRegion started.");
        Collection<Byte> byteRegionUhf = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetRegionUhf().length; i++) {
            byteRegionUhf.add(EmbiCoreAPIConstants.getRktMsgSetRegionUhf()[i]);
        }
        // Uses a 1-byte conversion, so only region codes from 0 to 255 fit.
        byte datas[] = EmbiCoreAPITools.intToByteArray(region_UHF, 1);

        for (int i = 0; i < datas.length; i++) {
            byteRegionUhf.add(datas[i]);
        }
        writeCollection(byteRegionUhf);
        logger.d("EmbiCoreAPI.setRegion ended.");
    }


    /**
     * Set the RFID configuration
     *
     * @param commandTarget  value of the reader for ids command
     * @param writeCommand   write command value
     * @param serviceCommand service command value
     * @param sizeCommand    size value (2 bytes)
     * @throws EmbiDeviceException
     */
    public final void setRfidConfiguration(int commandTarget, int writeCommand, int serviceCommand, int sizeCommand) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setRfidConfiguration started.");
        Collection<Byte> byteCommandTarget = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetRfidConfiguration().length; i++) {
            byteCommandTarget.add(EmbiCoreAPIConstants.getRktMsgSetRfidConfiguration()[i]);
        }
        // adding parameters cammand
        List<Byte> numCommandParameter = EmbiCoreAPITools.getBytesListFromIntParameter(commandTarget, 1);
        byteCommandTarget.addAll(numCommandParameter);
        numCommandParameter = EmbiCoreAPITools.getBytesListFromIntParameter(writeCommand, 1);
        byteCommandTarget.addAll(numCommandParameter);
        numCommandParameter = EmbiCoreAPITools.getBytesListFromIntParameter(serviceCommand, 1);
        byteCommandTarget.addAll(numCommandParameter);
        numCommandParameter = EmbiCoreAPITools.getBytesListFromIntParameter(sizeCommand, 2);
        byteCommandTarget.addAll(numCommandParameter);
        writeCollection(byteCommandTarget);
        logger.d("EmbiCoreAPI.setRfidConfiguration ended.");
    }

    /**
     * Set the RFID profile
     *
     * @param rfidProfile value of the profile
     * @throws EmbiDeviceException
     */
    public final void setRfidProfile(int rfidProfile) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setRfidProfile started.");
        Collection<Byte> byteRfidProfile = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetRfidProfile().length; i++) {
            byteRfidProfile.add(EmbiCoreAPIConstants.getRktMsgSetRfidProfile()[i]);
        }
        byteRfidProfile.addAll(EmbiCoreAPITools.getBytesListFromIntParameter(rfidProfile, 1));
        writeCollection(byteRfidProfile);
        logger.d("EmbiCoreAPI.setRfidProfile ended.");
    }

    /**
     * reflash the card from bootloader mode
     *
     * @throws EmbiDeviceException
     */
    public final void triggerBootloader() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.triggerBootloader started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgTriggerBootloader());
        logger.d("EmbiCoreAPI.triggerBootloader ended.");
    }

    /**
     * reset the device
     *
     * @throws EmbiDeviceException
     */
    public final void setDeviceReset() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setDeviceReset started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgSetDeviceReset());
        logger.d("EmbiCoreAPI.setDeviceReset ended.");
    }

    public final void setHIDMode(int sounds) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setHIDMode started.");
        Collection<Byte> byteSetHIDMode = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetHIDMode().length; i++) {
            byteSetHIDMode.add(EmbiCoreAPIConstants.getRktMsgSetHIDMode()[i]);
        }
        List<Byte> tBytesHIDModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(sounds, 1);
        byteSetHIDMode.addAll(tBytesHIDModeValue);
        writeCollection(byteSetHIDMode);
        logger.d("EmbiCoreAPI.setHIDMode ended.");
    }

    public final void setHidCarrierReturn(int carrierReturn) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setHidCarrierReturn started.");
        Collection<Byte> byteCarrierReturn = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetHidCarrierReturn().length; i++) {
            byteCarrierReturn.add(EmbiCoreAPIConstants.getRktMsgSetHidCarrierReturn()[i]);
        }
        List<Byte> carrierReturnBytes = EmbiCoreAPITools.getBytesListFromIntParameter(carrierReturn, 1);
        byteCarrierReturn.addAll(carrierReturnBytes);
        writeCollection(byteCarrierReturn);
        logger.d("EmbiCoreAPI.setHidCarrierReturn ended.");
    }

    /**
     * Send command to configure GPIO Configuration
     *
     * @throws EmbiDeviceException.
     */
    public final void setGpioConfiguration(int gpioAExchange, int gpioBExchange, int gpioTriggerExtern) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setGpioConfiguration started.");
        Collection<Byte> byteSetGpio = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetGpioConfiguration().length; i++) {
            byteSetGpio.add(EmbiCoreAPIConstants.getRktMsgSetGpioConfiguration()[i]);
        }
        List<Byte> tBytesModeORSound = EmbiCoreAPITools.getBytesListFromIntParameter(gpioAExchange, 1);  //valeur GPIOA
        // on ajoute les données
        byteSetGpio.addAll(tBytesModeORSound);
        tBytesModeORSound = EmbiCoreAPITools.getBytesListFromIntParameter(gpioBExchange, 1);      // valeur GPIOB
        byteSetGpio.addAll(tBytesModeORSound);
        tBytesModeORSound = EmbiCoreAPITools.getBytesListFromIntParameter(gpioTriggerExtern, 1);      // valeur GPIO TRIGGER EXTERNE
        byteSetGpio.addAll(tBytesModeORSound);
        writeCollection(byteSetGpio);
        logger.d("EmbiCoreAPI.setGpioConfiguration ended.");
    }

    /**
     * Set the product name
     *
     * @param productName string for custom product name
     * @throws EmbiDeviceException.
     */
    public final void setProductName(String productName) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setProductName started.");
        Collection<Byte> configName = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetProductName().length; i++) {
            configName.add(EmbiCoreAPIConstants.getRktMsgSetProductName()[i]);
        }
        // The name is sent with a 2-byte UTF-8 byte count. For example, "abc" gives 0x0003
        // followed by 3 bytes. A null name sends only the header.
        if (productName != null) {
            List<Byte> tBytesID = Arrays.asList(EmbiCoreAPITools.byteToByte(productName.getBytes(Charset.forName("UTF-8"))));
            configName.addAll(Arrays.asList(EmbiCoreAPITools.byteToByte(EmbiCoreAPITools.intToByteArray(tBytesID.size(), 2))));
            configName.addAll(tBytesID);
        }
        writeCollection(configName);
        logger.d("EmbiCoreAPI.setProductName ended.");
    }


    /**
     * Set the HID single mode output
     *
     * @param sounds Data to be send
     * @throws EmbiDeviceException.
     */
    public final void setHIDSingleModeOutput(int sounds, int led, int beep_long, int beep_Short, int vibration) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setHIDSingleModeOutput started.");
        Collection<Byte> byteSetHIDMode = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetHidSingleModeOutput().length; i++) {
            byteSetHIDMode.add(EmbiCoreAPIConstants.getRktMsgSetHidSingleModeOutput()[i]);
        }
        // One byte each: sound, led, long beep, short beep, vibration
        List<Byte> tBytesHIDModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(sounds, 1);
        byteSetHIDMode.addAll(tBytesHIDModeValue);
        tBytesHIDModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(led, 1);
        byteSetHIDMode.addAll(tBytesHIDModeValue);
        tBytesHIDModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(beep_long, 1);
        byteSetHIDMode.addAll(tBytesHIDModeValue);
        tBytesHIDModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(beep_Short, 1);
        byteSetHIDMode.addAll(tBytesHIDModeValue);
        tBytesHIDModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(vibration, 1);
        byteSetHIDMode.addAll(tBytesHIDModeValue);
        writeCollection(byteSetHIDMode);
        logger.d("EmbiCoreAPI.setHIDSingleModeOutput ended.");
    }

    /**
     * Set the led control
     *
     * @param ledOn the led On index
     * @param ledTo the led To index
     * @throws EmbiDeviceException.
     */
    public final void setLedControl(int ledOn, int ledTo) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setLedControl started.");
        Collection<Byte> byteGetBaudrate = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetLedControl().length; i++) {
            byteGetBaudrate.add(EmbiCoreAPIConstants.getRktMsgSetLedControl()[i]);
        }
        // adding parameters for Led One
        List<Byte> tBytesID = EmbiCoreAPITools.getBytesListFromIntParameter(ledOn, 1);
        byteGetBaudrate.addAll(tBytesID);
        // adding parameters for Led Two
        tBytesID = EmbiCoreAPITools.getBytesListFromIntParameter(ledTo, 1);
        byteGetBaudrate.addAll(tBytesID);
        writeCollection(byteGetBaudrate);
        logger.d("EmbiCoreAPI.setLedControl ended.");
    }

    /**
     * Set the sensor sensitivity
     *
     * @param sensitivityNumber value of the sensitivity
     * @throws EmbiDeviceException
     */
    public final void setSensorSensitivity(int sensitivityNumber) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.setSensorSensitivity started.");
        Collection<Byte> byteSensitivityAccel = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgSetSensorSensitivity().length; i++) {
            byteSensitivityAccel.add(EmbiCoreAPIConstants.getRktMsgSetSensorSensitivity()[i]);
        }
        List<Byte> tBytesAccelValue = EmbiCoreAPITools.getBytesListFromIntParameter(sensitivityNumber, 1);
        byteSensitivityAccel.addAll(tBytesAccelValue);
        writeCollection(byteSensitivityAccel);
        logger.d("EmbiCoreAPI.setSensorSensitivity ended.");
    }

    /**
     * Edit the data mask of the reader to get access to the gen2 fifo
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param IndexFIFO
     * @param PasswordToCheck
     * @param TimeOut
     */
    public final void gen2IDSSL900AAccessFifoRead(int FilterItem, String PasswordEnable, String GPMode, int IndexFIFO, String PasswordToCheck, int TimeOut) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AAccessFifoRead started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aAccessFifoRead().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aAccessFifoRead()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(IndexFIFO, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(PasswordToCheck);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TimeOut, 1);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AAccessFifoRead ended.");
    }

    public final void gen2IDSSL900AAccessFifoStatus(int FilterItem, String PasswordEnable, String GPMode, int IndexFIFO, String PasswordToCheck) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AAccessFifoStatus started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aAccessFifoStatus().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aAccessFifoStatus()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(IndexFIFO, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(PasswordToCheck);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AAccessFifoStatus ended.");
    }

    public final void gen2IDSSL900AAccessFifoWrite(int FilterItem, String PasswordEnable, String GPMode, int IndexFIFO, String PasswordToCheck, String Data, int TimeOut) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AAccessFifoWrite started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aAccessFifoWrite().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aAccessFifoWrite()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(4 + EmbiCoreAPITools.getByteArray(PasswordEnable).length + EmbiCoreAPITools.getByteArray(GPMode).length + EmbiCoreAPITools.getByteArray(PasswordToCheck).length + EmbiCoreAPITools.getByteArray(Data).length, 2);
        // adding parameters cammand
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(IndexFIFO, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(PasswordToCheck);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(Data);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TimeOut, 2);

        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AAccessFifoWrite ended.");
    }

    /**
     * Edit the data mask of the reader to get end the log process
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param IdPassword
     * @param Pasword
     */
    public final void gen2IDSSL900AEndLog(int FilterItem, String PasswordEnable, String GPMode, int IdPassword, String Pasword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AEndLog started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aEndLog().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aEndLog()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(IdPassword, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(Pasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AEndLog ended.");
    }

    /**
     * Edit the data mask of the reader to get battery level
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param Vbat
     * @param Password
     */
    public final void gen2IDSSL900AGetBatteryLevel(int FilterItem, String PasswordEnable, String GPMode, int Vbat, String Password, int Address) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetBatteryLevel started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetBatteryLevel().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetBatteryLevel()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Vbat, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(Password);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Address, 1);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetBatteryLevel ended.");
    }

    /**
     * Edit the data mask of the reader to get calibration data
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     */
    public final void gen2IDSSL900AGetCalibrationData(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetCalibrationData started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetCalibrationData().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetCalibrationData()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetCalibrationData ended.");
    }

    /**
     * Edit the data mask of the reader to get log state
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     */
    public final void gen2IDSSL900AGetLogState(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetLogState started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetLogState().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetLogState()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);
        listByte.addAll(byteInventoryModeValue);

        byte[] datas = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetLogState ended.");
    }

    /**
     * Edit the data mask of the reader to get Measurement setup
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     */
    public final void gen2IDSSL900AGetMeasurementSetup(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetMeasurementSetup started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetMeasurementSetup().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetMeasurementSetup()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte[] datas = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetMeasurementSetup started.");
    }

    /**
     * Edit the data mask of the reader to get Sensor's value
     *
     * @param filterItem
     * @param passwordEnable
     * @param GpMode
     * @param Temperature_humidity
     * @param Password
     * @param TipID
     */
    public final void gen2IDSSL900AGetSensorValue(int filterItem, String passwordEnable, String GpMode, int Temperature_humidity, String Password, int TipID) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetSensorValue started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetSensorValue().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aGetSensorValue()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(filterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte[] datas = EmbiCoreAPITools.getByteArray(passwordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        datas = EmbiCoreAPITools.getByteArray(GpMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Temperature_humidity, 1);
        listByte.addAll(byteInventoryModeValue);

        datas = EmbiCoreAPITools.getByteArray(Password);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TipID, 1);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AGetSensorValue ended.");
    }

    /**
     * Edit the data mask of the reader to get SL900A intialize
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     * @param VbatMode
     * @param VbatLowerLimitYear
     * @param Reserved1
     * @param VbatUnder2V4AYear
     * @param VbatUnder2V4AMonth
     */
    public final void gen2IDSSL900AInitialize(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword, int VbatMode, int VbatLowerLimitYear, int Reserved1, int VbatUnder2V4AYear, int VbatUnder2V4AMonth) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AInitialize started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aInitialize().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aInitialize()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(VbatMode, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(VbatLowerLimitYear, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved1, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(VbatUnder2V4AYear, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(VbatUnder2V4AMonth, 1);
        listByte.addAll(byteInventoryModeValue);

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AInitialize ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A set calibration data
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     * @param SRH
     * @param HA
     * @param HB
     * @param HC
     * @param HD
     * @param HE
     * @param HF
     * @param HG
     * @param HH
     * @param Reserved1
     * @param Reserved2
     * @param Temp
     * @param TA
     * @param TB
     * @param TC
     * @param TD
     * @param TE
     */
    public final void gen2IDSSL900ASetCalibrationData(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword, int SRH, int HA, int HB, int HC, int HD, int HE, int HF, int HG, int HH, int Reserved1, int Reserved2, int Temp, int TA, int TB, int TC, int TD, int TE) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetCalibrationData started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetCalibrationData().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetCalibrationData()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        // SRH takes 8 bytes, while every other calibration field is a single byte.
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(SRH, 8);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HA, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HB, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HC, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HD, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HE, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HF, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HG, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HH, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved1, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved2, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Temp, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TA, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TB, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TC, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TD, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TE, 1);
        listByte.addAll(byteInventoryModeValue);

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetCalibrationData ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A set log limit
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     * @param BatteryLevelMode
     * @param BatteryLevelTime
     * @param SensorMesureMode
     * @param SensorMesureTime
     */
    public final void gen2IDSSL900ASetLogLimit(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword, int BatteryLevelMode, int BatteryLevelTime, int SensorMesureMode, int SensorMesureTime) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetLogLimit started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetLogLimit().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetLogLimit()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(BatteryLevelMode, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(BatteryLevelTime, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(SensorMesureMode, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(SensorMesureTime, 2);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetLogLimit ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A set log mode
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     * @param BatteryLevelMode
     * @param BatteryLevelCount
     * @param BatteryLevelTime
     * @param BatteryLevelMemory
     * @param SensorMesureMode
     * @param SensorMesureCount
     * @param SensorMesureTime
     */
    public final void gen2IDSSL900ASetLogMode(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword, int BatteryLevelMode, int BatteryLevelCount, int BatteryLevelTime, int BatteryLevelMemory, int SensorMesureMode, int SensorMesureCount, int SensorMesureTime) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetLogMode started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetLogMode().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetLogMode()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(BatteryLevelMode, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(BatteryLevelCount, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(BatteryLevelTime, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(BatteryLevelMemory, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(SensorMesureMode, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(SensorMesureCount, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(SensorMesureTime, 2);
        listByte.addAll(byteInventoryModeValue);

        writeCollection(listByte);

        logger.d("EmbiCoreAPI.gen2IDSSL900ASetLogMode ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A set password
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPasword
     * @param PasswordIndex
     * @param PasswordTab
     */
    public final void gen2IDSSL900ASetPassword(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPasword, int PasswordIndex, String PasswordTab) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetPassword started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetPassword().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetPassword()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPasword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(PasswordIndex, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(PasswordTab);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetPassword started.");
    }

    /**
     * Edit the data mask of the reader to SL900A set sfe parameters
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param NbChannel
     * @param Spacing
     * @param Dwell
     * @param HoppingSeq
     * @param CiLice
     * @param NbChannelPassLicense
     * @param NbPowerChange
     * @param RxRspAlt
     * @param ByPassRxRsp
     * @param Reserved1
     * @param Reserved2
     */
    public final void gen2IDSSL900ASetSFEParameters(int FilterItem, String PasswordEnable, int NbChannel, int Spacing, int Dwell, int HoppingSeq, int CiLice, int NbChannelPassLicense, int NbPowerChange, int RxRspAlt, int ByPassRxRsp, int Reserved1, int Reserved2) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetSFEParameters started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetSfeParameters().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetSfeParameters()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(NbChannel, 4);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Spacing, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Dwell, 4);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(HoppingSeq, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(CiLice, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(NbChannelPassLicense, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(NbPowerChange, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(RxRspAlt, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(ByPassRxRsp, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved1, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved2, 1);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetSFEParameters ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A set shelf life
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param GPMode
     * @param G_Password
     * @param IdPassword
     * @param AccessFlag
     * @param ShelfLife
     * @param Reserved
     * @param Reserved1
     * @param Reserved2
     * @param Reserved3
     * @param FirstUsedMax0s
     * @param FirstUsedTh0s
     * @param FirstUsedThBfr0s
     * @param Reserved4
     * @param Reserved5
     */
    public final void gen2IDSSL900ASetShelfLife(int FilterItem, String PasswordEnable, String GPMode, int G_Password, String IdPassword, int AccessFlag, int ShelfLife, int Reserved, int Reserved1, int Reserved2, int Reserved3, int FirstUsedMax0s, int FirstUsedTh0s, int FirstUsedThBfr0s, int Reserved4, int Reserved5) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetShelfLife started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetShelfLife().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aSetShelfLife()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);

        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }
        datas = EmbiCoreAPITools.getByteArray(GPMode);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(G_Password, 1);
        listByte.addAll(byteInventoryModeValue);
        datas = EmbiCoreAPITools.getByteArray(IdPassword);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }


        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(AccessFlag, 4);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(ShelfLife, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved1, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved2, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved3, 4);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FirstUsedMax0s, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FirstUsedTh0s, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FirstUsedThBfr0s, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved4, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Reserved5, 1);
        listByte.addAll(byteInventoryModeValue);

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900ASetShelfLife ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A start inventory
     */
    public final void gen2IDSSL900AStartInventory() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AStartInventory started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aStartInventory());
        logger.d("EmbiCoreAPI.gen2IDSSL900AStartInventory ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A start log
     *
     * @param FilterItem
     * @param PasswordEnable
     * @param ShelfLife
     * @param T
     * @param TT
     */
    public final void gen2IDSSL900AStartLog(int FilterItem, String PasswordEnable, int ShelfLife, int T, int TT) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AStartLog started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aStartLog().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aStartLog()[i]);
        }
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(FilterItem, 1);
        listByte.addAll(byteInventoryModeValue);

        byte[] datas = EmbiCoreAPITools.getByteArray(PasswordEnable);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(ShelfLife, 4);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(T, 1);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(TT, 4);
        listByte.addAll(byteInventoryModeValue);

        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2IDSSL900AStartLog ended.");
    }

    /**
     * Edit the data mask of the reader to SL900A stop inventory
     */
    public final void gen2IDSSL900AStopInventory() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2IDSSL900AStopInventory started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGen2IdsSl900aStopInventory());
        logger.d("EmbiCoreAPI.gen2IDSSL900AStopInventory ended.");
    }

    /**
     * Edit the data mask of the reader to set select filter
     *
     * @param invertSelectFilter true to invert the option
     * @param gen2MemoryBank     gen2MemoryBank value
     * @param bitPointer         bitPointer value
     * @param bitMaskLength      bitMaskLength value
     * @param bitMeask           bit mask to specify
     */
    public final void gen2SetSelectFilter(boolean invertSelectFilter, int gen2MemoryBank, int bitPointer, int bitMaskLength, String bitMeask) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2SetSelectFilter started.");
        Collection<Byte> listByte = new ArrayList<>();
        List<Byte> byteInventoryModeValue;
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2SetSelectFilter().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2SetSelectFilter()[i]);
        }
        // Assumes two hex characters per byte. The length is 8 fixed bytes plus the mask, so
        // "AABB" gives 10, which extractGen2SelectFilter undoes by subtracting 8.
        int sizeParam = bitMeask.length() / 2;
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(8 + sizeParam, 2);
        // adding parameters cammand
        listByte.addAll(byteInventoryModeValue);
        // The invert flag is sent as 1 or 0, and is read back as true only when it equals 1.
        int Checked = invertSelectFilter ? 1 : 0;
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(Checked, 1);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(gen2MemoryBank, 1);
        listByte.addAll(byteInventoryModeValue);

        // A 4-byte bit pointer, read back big-endian from indexes 7 to 10.
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(bitPointer, 4);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(bitMaskLength, 2);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(bitMeask);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2SetSelectFilter ended.");
    }

    /**
     * Edit the data mask of the reader to get Select filter informations
     */
    public final void gen2GetSelectFilter() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2GetSelectFilter started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgGEN2GetSelectFilter());
        logger.d("EmbiCoreAPI.gen2GetSelectFilter ended.");
    }

    /**
     * Edit the data mask of the reader to start Continuous Kill operation
     */
    public final void gen2StartContinuousKill(String killPassword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2StartContinuousKill started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2ContinuousKill().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2ContinuousKill()[i]);
        }

        // The parameter length is 4, matching a kill password of 8 hex characters.
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(4, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(killPassword);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2StartContinuousKill ended.");
    }

    /**
     * Edit the data mask of the reader to start Continuous Lock operation
     */
    public final void gen2StartContinuousLock(String properties, String killPassword, String accessPassword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2StartContinuousLock started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2ContinuousLock().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2ContinuousLock()[i]);
        }

        // The parameter length is 8, meant to cover the properties and both passwords.
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(8, 2);
        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(properties);
        for (int i = 0; i < datas.length; i++) {
            listByte.add(datas[i]);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(killPassword);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(accessPassword);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2StartContinuousLock ended.");
    }

    /**
     * Edit the data mask of the reader to start Continuous Read operation
     */
    public final void gen2StartContinuousRead(String accessPassword, int memoryBank, String wordAddress, int specificTagEnabled) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2StartContinuousRead started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2ContinuousRead().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2ContinuousRead()[i]);
        }

        // 10 = a 4-byte password, a 1-byte bank, a 4-byte word address and a 1-byte flag, when
        // both hex strings are 8 characters.
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(10, 2);
        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(accessPassword);
        for (byte data : datas) {
            listByte.add(data);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(memoryBank, 1);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(wordAddress);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(specificTagEnabled, 1);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2StartContinuousRead ended.");
    }

    /**
     * Edit the data mask of the reader to start Continuous Write operation
     */
    public final void gen2StartContinuousWrite(String password, int memoryBank, String wordAddress, String dataToWrite) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2StartContinuousWrite started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2ContinuousWrite().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2ContinuousWrite()[i]);
        }
        // Assumes two hex characters per byte. 11 = password 4, bank 1, address 4 and a 2-byte
        // data count. For example, "AABBCCDD" gives 15.
        int nbBytes = dataToWrite.length() / 2;
        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(11 + nbBytes, 2);
        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(password);
        for (byte data : datas) {
            listByte.add(data);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(memoryBank, 1);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(wordAddress);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(nbBytes, 2);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(dataToWrite);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2StartContinuousWrite ended.");
    }

    /**
     * Edit the data mask of the reader to start Unitary read operation
     *
     * @param password   access password of the tag
     * @param memoryBank memory bank operation
     * @param address    address of memory
     * @param nbWord     number of word to get
     */
    public final void gen2UnitaryReadOperation(String password, int memoryBank, String address, int nbWord) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2UnitaryReadOperation started.");
        Collection<Byte> listByte = new ArrayList<>();
        List<Byte> byteInventoryModeValue;
        // Lengths are checked before the null test, so a null argument passes these checks and is
        // rejected further down with "at least one parameter is null".
        if (password != null && password.length() != 8) {
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "accessPassword is incorrect", null);
        }
        if (address != null && address.length() != 8) {
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "wordAddress is incorrect", null);
        }
        if (password != null && address != null) {
            for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2UnitaryRead().length; i++) {
                listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2UnitaryRead()[i]);
            }
            //lenght of paramater array
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(10, 2);
            listByte.addAll(byteInventoryModeValue);
            //password inside
            byte datas[] = EmbiCoreAPITools.getByteArray(password);
            for (byte data : datas) {
                listByte.add(data);
            }
            //memory bank
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(memoryBank, 1);
            listByte.addAll(byteInventoryModeValue);
            //added wordAddress
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(address);
            listByte.addAll(byteInventoryModeValue);
            //value for the number of word read
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(nbWord, 1);
            listByte.addAll(byteInventoryModeValue);
            writeCollection(listByte);
        } else {
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "at least one parameter is null", null);
        }
        logger.d("EmbiCoreAPI.gen2UnitaryReadOperation ended.");
    }

    /**
     * Edit the data mask of the reader to start Unitary kill operation
     */
    public final void gen2UnitaryKillOperation(String killPassword) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2UnitaryKillOperation started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2UnitaryKill().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2UnitaryKill()[i]);
        }

        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(4, 2);
        listByte.addAll(byteInventoryModeValue);
        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(killPassword);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2UnitaryKillOperation ended.");
    }

    /**
     * Edit the data mask of the reader to start Unitary lock operation
     */
    public final void gen2UnitaryLockOperation(String killPassword, String mask, String action) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2UnitaryLockOperation started.");
        Collection<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2UnitaryLock().length; i++) {
            listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2UnitaryLock()[i]);
        }

        List<Byte> byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(8, 2);
        listByte.addAll(byteInventoryModeValue);
        byte datas[] = EmbiCoreAPITools.getByteArray(killPassword);
        for (byte data : datas) {
            listByte.add(data);
        }

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(mask);
        listByte.addAll(byteInventoryModeValue);

        byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(action);
        listByte.addAll(byteInventoryModeValue);
        writeCollection(listByte);
        logger.d("EmbiCoreAPI.gen2UnitaryLockOperation ended.");
    }

    /**
     * Edit the data mask of the reader to start Unitary write operation
     *
     * @param RfidPasswordWord  RFID tags password
     * @param genMemoryBanks    gen2 memory banks
     * @param rfidWordAddresses word address
     * @param dataToWrite       data inside
     */
    public final void gen2UnitaryWriteOperation(String RfidPasswordWord, int genMemoryBanks, String rfidWordAddresses, String dataToWrite) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.gen2UnitaryWriteOperation started.");
        Collection<Byte> listByte;
        List<Byte> byteInventoryModeValue;
        if (RfidPasswordWord != null && RfidPasswordWord.length() != 8) {
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "accessPassword is incorrect", null);
        }
        if (rfidWordAddresses != null && rfidWordAddresses.length() != 8) {
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "wordAddress is incorrect", null);
        }
        // Data must be whole 16-bit words, which is 4 hex characters each. An empty string passes
        // and writes 0 bytes.
        if (dataToWrite != null && dataToWrite.length() % 4 != 0) {
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "datatoWrite length is incorrect", null);
        }
        if (RfidPasswordWord != null && rfidWordAddresses != null && dataToWrite != null) {
            listByte = new ArrayList<>();
            for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgGEN2UnitaryWrite().length; i++) {
                listByte.add(EmbiCoreAPIConstants.getRktMsgGEN2UnitaryWrite()[i]);
            }

            //lenght of paramater array
            int nbBytes = dataToWrite.length() / 2;
            // For example, "AABBCCDD" gives nbBytes 4 and a parameter length of 15: password 4,
            // bank 1, address 4 and count 2.
            int paramLength = nbBytes + 11;
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(paramLength, 2);
            listByte.addAll(byteInventoryModeValue);
            //password inside
            byte datas[] = EmbiCoreAPITools.getByteArray(RfidPasswordWord);
            for (byte data : datas) {
                listByte.add(data);
            }

            //memory bank
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(genMemoryBanks, 1);
            listByte.addAll(byteInventoryModeValue);

            //wordAdress
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(rfidWordAddresses);
            listByte.addAll(byteInventoryModeValue);

            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromIntParameter(nbBytes, 2);
            listByte.addAll(byteInventoryModeValue);

            //Data
            byteInventoryModeValue = EmbiCoreAPITools.getBytesListFromHexStringParameter(dataToWrite);
            listByte.addAll(byteInventoryModeValue);
            writeCollection(listByte);
        } else {
            throw new EmbiDeviceException(EmbiCoreAPIState.ERROR, "at least one parameter is null", null);
        }
        logger.d("EmbiCoreAPI.gen2UnitaryWriteOperation ended.");
    }

    //****************************//
    //   OBSERVABLE IMPLEMENTATION
    //****************************//

    /**
     * Notifies observers with the actual data contained in the generated answer
     *
     * @param bytes bytes received from embi device
     */
    public EmbiNotificationDTO generateNotification(byte[] bytes) {
        EmbiNotificationDTO embiCoreCommondsNotifierDTO = new EmbiNotificationDTO();
        embiCoreCommondsNotifierDTO.setCommand(bytes[1]);// set command for the generated answer
        // Any non-zero status marks the reply as failed and skips all payload extraction.
        if (bytes[2] == 0) {//test if the embi command is success
            embiCoreCommondsNotifierDTO.setSuccess(true); //set success for the notification
        } else {
            logger.d("Flag answer error !");
            embiCoreCommondsNotifierDTO.setSuccess(false); //set failure for the notification
        }
        if (embiCoreCommondsNotifierDTO.isSuccess()) {                   //when the embi command is success
            // bytes[1] is already a byte, so the cast changes nothing.
            if ((byte) bytes[1] == EmbiCoreAPICommand.GET_FIRMWARE_VERSION.getCommand())            // firmware request
            {
                extractFirmwareVersion(bytes,embiCoreCommondsNotifierDTO);
            } else if ((byte) bytes[1] == EmbiCoreAPICommand.GET_INFORMATION.getCommand())      //INFORMATIONS
            {
                extractInformation(bytes, embiCoreCommondsNotifierDTO);
            } else if ((byte) bytes[1] == EmbiCoreAPICommand.GET_CONFIGURATION.getCommand()) {
                extractParameters(bytes, embiCoreCommondsNotifierDTO);
            } else if ((bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_ACCESS_FIFO_READ.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_BATTERY_LEVEL.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_CALIBRATION_DATA.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_LOG_STATE.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_MEASUREMENT_SETUP.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_GET_SENSOR_VALUE.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_ACCESS_FIFO_STATUS.getCommand())
            ) {
                // extract gen2 ids datas
                extractGen2IdsData(bytes, embiCoreCommondsNotifierDTO);
            } else if ((byte) bytes[1] == EmbiCoreAPICommand.GET_PRODUCT_NAME.getCommand())       // get Name Bluetooth
            {
                extractBluetoothName(bytes, embiCoreCommondsNotifierDTO);
            } else if ((byte) bytes[1] == EmbiCoreAPICommand.GET_SERIAL_NUMBER.getCommand())     // get Serial number
            {
                extractSerialNumber(bytes, embiCoreCommondsNotifierDTO);
            } else if ((bytes[1] == EmbiCoreAPICommand.GET_BATTERY_LEVEL.getCommand())      //GET BATTERY LEVEL
                    || (bytes[1] == EmbiCoreAPICommand.GET_BUTTON_STATUS.getCommand())      //GET button Status
                    || (bytes[1] == EmbiCoreAPICommand.GET_CONFIG_SOUND.getCommand())      //GET CONFIG SOUND
                    || (bytes[1] == EmbiCoreAPICommand.GET_CONFIG_SENSOR.getCommand())     //GET Sensor's State
                    || (bytes[1] == EmbiCoreAPICommand.GET_TEMPERATURE.getCommand())      //GET Temperature
                    || (bytes[1] == EmbiCoreAPICommand.GET_BUTTON_CONFIG.getCommand())      //GET Button config
                    || (bytes[1] == EmbiCoreAPICommand.GET_REGION_UHF.getCommand())      //GET UHF Region
                    || (bytes[1] == EmbiCoreAPICommand.GET_COMMUNICATION_MODE.getCommand())      //GET CONFIG Communication mode
                    || (bytes[1] == EmbiCoreAPICommand.GET_SENSOR_SENSITIVITY.getCommand())      //GET sensor Sensitivity
                    || (bytes[1] == EmbiCoreAPICommand.GET_INVENTORY_BUFFER.getCommand())      //GET Inventory buffer
                    || (bytes[1] == EmbiCoreAPICommand.GET_KEYBOARD_TYPE.getCommand())      // GET KEYBOARD TYPE
                    || (bytes[1] == EmbiCoreAPICommand.GET_CHANGE_ANTENNA.getCommand())      // GET ANTENNA CHANGE STATUS
                    || (bytes[1] == EmbiCoreAPICommand.GET_HID_MODE.getCommand())     // GET HID Mode
                    || (bytes[1] == EmbiCoreAPICommand.GET_ZONE_UHF.getCommand())      //GET UHF Zone
                    || (bytes[1] == EmbiCoreAPICommand.GET_CHANNEL.getCommand())      //GET Channel
                    || (bytes[1] == EmbiCoreAPICommand.GET_RFID_PROFILE.getCommand())      //GET Rfid Profile
                    || (bytes[1] == EmbiCoreAPICommand.GET_HID_CARRIER_RETURN.getCommand())
            ) {
                // extract single command integer data information
                extractSingleIntResult(bytes, embiCoreCommondsNotifierDTO);
            } else if ((byte) bytes[1] == EmbiCoreAPICommand.START_INVENTORY.getCommand() || (byte) bytes[1] == EmbiCoreAPICommand.START_INVENTORY_v2.getCommand() || ((byte) bytes[1] == EmbiCoreAPICommand.START_SINGLE_BARCODE.getCommand()) || ((byte) bytes[1] == EmbiCoreAPICommand.START_MULTIPLE_BARCODE.getCommand()) || bytes[1] == EmbiCoreAPICommand.GEN2_IDS_SL900A_START_INVENTORY.getCommand() || (byte) bytes[1] == EmbiCoreAPICommand.GET_BUFFER_CONTENTS.getCommand())     //to extract code and barcode tags
            {
                // DTO object that we will set on the method setTagDTOArray after
                EmbiTagDTO[] embiCoreCommondsNotifierDTOTemp = extractTagDTOArray(bytes);
                // set tag DTO array
                embiCoreCommondsNotifierDTO.setTagDTOArray(embiCoreCommondsNotifierDTOTemp);
            } else if (bytes[1] == EmbiCoreAPICommand.GEN2_GET_SELECT_FILTER.getCommand()) {
                // set Gen2
                embiCoreCommondsNotifierDTO.setGen2SelectFilterDTO(extractGen2SelectFilter(bytes));
            } else if ((bytes[1] == EmbiCoreAPICommand.GEN2_CONTINUOUS_READ_OPERATION.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_CONTINUOUS_WRITE_OPERATION.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_CONTINUOUS_LOCK_OPERATION.getCommand())
                    || (bytes[1] == EmbiCoreAPICommand.GEN2_CONTINUOUS_KILL_OPERATION.getCommand())
            ) {
                // to extract tags from gen2 Continuous  commands
                EmbiTagDTO[] readOperationDTO;
                // This can return null when the reply's data block is empty.
                readOperationDTO = extractGen2TagDTOArrayFromContinuous(bytes);
                embiCoreCommondsNotifierDTO.setTagDTOArray(readOperationDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GEN2_UNITARY_READ_OPERATION.getCommand()) {
                EmbiTagDTO[] unitaryReadOperationDTO;
                // This can return null when the reply's data block is empty.
                unitaryReadOperationDTO = extractGen2TagDTOArrayFromUnitary(bytes);
                embiCoreCommondsNotifierDTO.setTagDTOArray(unitaryReadOperationDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_LED_CONTROL.getCommand()) {
                // to extract integer data array from a None Trig Commande
                extractLedControl(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_COMMUNICATION_BAUDRATE.getCommand()) {
                extractCommunicationBaudrate(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_EPC_SIZE_AND_BUFFER_SIZE.getCommand()) {
                extractEpcAndBufferSize(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_WRITE_POWER.getCommand()) {
                extractWritePower(bytes, embiCoreCommondsNotifierDTO);
            } else if ((byte) bytes[1] == EmbiCoreAPICommand.START_SEARCH_TAG_LIST.getCommand() || (byte) bytes[1] == EmbiCoreAPICommand.START_SEARCH_TAG.getCommand()
                    || (byte) bytes[1] == EmbiCoreAPICommand.START_SEARCH_TAG_WITH_MASK.getCommand()) {
                // set tag DTO array
                embiCoreCommondsNotifierDTO.setTagDTOArray(extractStartSearchTagInformation(bytes));
            } else if ((byte) bytes[1] == EmbiCoreAPICommand.SEARCH_SINGLE_TAG_WITH_MASK.getCommand() || (byte) bytes[1] == EmbiCoreAPICommand.SEARCH_MULTIPLE_TAG.getCommand()
                    || (byte) bytes[1] == EmbiCoreAPICommand.SEARCH_SINGLE_TAG.getCommand()) {
                // set tag DTO array
                embiCoreCommondsNotifierDTO.setTagDTOArray(extractTagSearchInformation(bytes));
            } else if (bytes[1] == EmbiCoreAPICommand.GET_FREQUENCY_LIST.getCommand()) {
                extractFrequencyList(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_RFID_CONFIGURATION.getCommand()) {
                extractRfidConfiguration(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_ANTENNA_CONFIGURATION.getCommand()) {
                extractAntennaConfiguration(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_HID_SINGLE_MODE_OUTPUT.getCommand()) {
                extractHidSingleModeOutput(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_HID_SINGLE_MODE_SEPARATOR.getCommand()
                    || bytes[1] == EmbiCoreAPICommand.GET_HID_MULTIPLE_MODE_SEPARATOR.getCommand()) {
                extractSingleIntResult(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_GPIO_CONFIGURATION.getCommand()) {
                extractGpioConfiguration(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_SENSOR_READ_TIME.getCommand()) {
                extractSingleIntResult(bytes, embiCoreCommondsNotifierDTO);
            } else if (bytes[1] == EmbiCoreAPICommand.GET_RFID_PROFILE_PARAMETERS.getCommand()) {
                // to extract integer data array from a None Trig Commande
                extractRfidProfileParameters(bytes, embiCoreCommondsNotifierDTO);
            }
        }
        return embiCoreCommondsNotifierDTO;
    }

    //****************************//
    //   PUBLIC MISCELLANEOUS
    //****************************//

    /**
     * Get the facade version
     *
     * @return facade version as a string beacuse of the possibility to get
     * intergers and chars in the version
     */
    public String getApiCoreVersion() {
        return EmbiCoreAPITools.getAPICoreVersion();
    }

    public final void ping() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.ping started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgPing());
        logger.d("EmbiCoreAPI.ping ended.");
    }

    /**
     * Ask for a single beep to be emitted by the generator
     *
     * @throws EmbiDeviceException.
     */
    public final void beepRequest() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.beepRequest started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgBeepRequest());
        logger.d("EmbiCoreAPI.beepRequest ended.");
    }

    /**
     * Send custom hex data to the device
     *
     * @param customDataToSend hex data to be send
     * @throws EmbiDeviceException
     */
    public final void customOperation(String customDataToSend) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.customOperation started.");
        // The hex string must hold the whole command, header included. Only the CRC is added.
        Collection<Byte> collectionToSend = EmbiCoreAPITools.getBytesListFromHexStringParameter(customDataToSend);
        writeCollection(collectionToSend);
        logger.d("EmbiCoreAPI.customOperation ended.");
    }

    /**
     * erase tag list from terminal memory
     *
     * @throws EmbiDeviceException
     */
    public final void eraseTagList() throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.eraseTagList started.");
        writeWithCRC(EmbiCoreAPIConstants.getRktMsgEraseTagList());
        logger.d("EmbiCoreAPI.eraseTagList ended.");
    }

    /**
     * Erase a selection of tags from terminal memory
     *
     * @param mySelectedTag list of tags in hex, each sent with its size before it
     * @throws EmbiDeviceException
     */
    public final void eraseTagSelection(List<String> mySelectedTag) throws EmbiDeviceException {
        logger.d("EmbiCoreAPI.eraseTagSelection started.");
        List<byte[]> myBytesTag = new ArrayList<>();
        List<Byte> myBytesTest = new ArrayList<>();
        if (mySelectedTag != null) {
            for (String bytesHexaTag : mySelectedTag) {
                myBytesTag.add(EmbiCoreAPITools.getByteArray(bytesHexaTag));
            }
        }
        for (int i = 0; i < EmbiCoreAPIConstants.getRktMsgEraseTagSelection().length; i++) {
            myBytesTest.add(EmbiCoreAPIConstants.getRktMsgEraseTagSelection()[i]);
        }
        int lenghtDataBytes = 0;
        List<Byte> lenghtDataTESTBytes = new ArrayList<>();
        int tempLength;
        byte[] tBytesSearchTag;
        for (byte[] bytesSingleTag : myBytesTag) {
            tempLength = bytesSingleTag.length + 1;// +1 for the epc size byte
            lenghtDataBytes += tempLength;
            tBytesSearchTag = EmbiCoreAPITools.intToByteArray(bytesSingleTag.length, 2);
            lenghtDataTESTBytes.add(tBytesSearchTag[1]);
            for (byte tRfidDatas : bytesSingleTag) {
                lenghtDataTESTBytes.add(tRfidDatas);
            }
        }
        // Sum of (tag length + 1) plus 2 for the count field. For example, two 12-byte tags give
        // 26 + 2 = 28.
        byte[] tBytesLength = EmbiCoreAPITools.intToByteArray(lenghtDataBytes + 2, 2);
        myBytesTest.add(tBytesLength[0]);
        myBytesTest.add(tBytesLength[1]);
        // Unlike the per-tag size, the tag count keeps both bytes.
        tBytesLength = EmbiCoreAPITools.intToByteArray(myBytesTag.size(), 2);
        myBytesTest.add(tBytesLength[0]);
        myBytesTest.add(tBytesLength[1]);
        myBytesTest.addAll(lenghtDataTESTBytes);
        writeCollection(myBytesTest);
        logger.d("EmbiCoreAPI.eraseTagSelection ended.");
    }
}
