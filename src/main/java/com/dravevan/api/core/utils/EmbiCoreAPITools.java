package com.dravevan.api.core.utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class EmbiCoreAPITools {

    private final static String TAG = "EmbiCoreAPITools";

    public static byte[] buildCRC(byte[] message) {

        // The first byte of the message is left out of the CRC; an empty message makes this size
        // negative and throws.
        byte[] input = new byte[message.length - 1];

        for(int i = 0; i < input.length; i++) {
            input[i] = message[i + 1];
        }

        //initialize at FFFF
        int CRC = 0xFFFF;

        for(int i = 0; i < input.length; i++) {
            // Bits are fed most significant first: mask 0x80 down to 0x01.
            int mask = 0x0080;
            for(int j = 0; j < 8; j++) {
                //backup the 1st bit
                // true if = 1000 0000 0000 0000
                boolean bool = (CRC & 0x8000) == 0x8000;
                //shift left
                CRC = CRC << 1;
                //create a mask shifted for their bit
                int data = input[i] & mask;
                //invert it
                data ^= 0xFF;
                //if the bit == 1, add one binary
                if(data != 0xFF)
                    CRC++;
                //If the first bit was 1
                if(bool)
                    CRC = CRC ^ 0x1021;
                //shift mask
                mask = mask >> 0x01;
            }
        }

        // The full message, including the skipped first byte, is copied and two CRC bytes are
        // appended, high byte first.
        byte[] message_with_crc = new byte[message.length + 2];

        for(int i = 0; i < message.length; i++)
            message_with_crc[i] = message[i];

        message_with_crc[message_with_crc.length - 2] = (byte)(CRC >> 8);
        // CRC is never masked to 16 bits, so only its low byte is kept here by the cast; CRC % 256
        // is non-negative because CRC only grows through positive shifts.
        message_with_crc[message_with_crc.length - 1] = (byte)(CRC % 256);

        return message_with_crc;
    }

    public static Byte[] byteToByte(byte[] input) {
        Byte[] output = new Byte[input.length];

        {
            // Boxes each byte into the output array in order.
            int k = 0;
            for (byte b : input) {
                output[k] = b;
                k++;
            }
        }

        // Writes the boxed values back into the input, leaving it unchanged.
        int k = 0;
        for (byte b : output) {
            input[k] = (byte) b;
            k++;
        }

        return output;
    }

    public static String byteToHexString(byte[] data) {

        if(data != null && data.length >= 1) {
            StringBuilder sb = new StringBuilder(data.length * 2);

            for(int i = 0; i < data.length; i++) {
                // Masks with 0xF0 before shifting so a negative byte yields a nibble in 0..15.
                sb.append("0123456789ABCDEF".charAt((data[i] & 0xF0) >> 4));
                sb.append("0123456789ABCDEF".charAt((data[i]) & 0x0F));
            }

            // The builder already holds exactly two characters per byte, so this substring keeps
            // the whole string.
            return sb.toString().substring(0, data.length * 2);
        }
        else
            return "";
    }

    public static int byteToInt(byte i) {
        // After masking, j is always 0..255, so the j < 0 branch never runs and 0x10 never gives j
        // == 0; the result equals the unsigned value.
        int j = (i & 0xFF);

        if (j < 0) {
            j += 128;
        } else if (j == 0) {
            if (i == 0x10) {
                j = 128;
            } else {
                j = 0;
            }
        }
        return j;
    }

    public static Byte[] charstoBytes(char[] chars) {
        // Two bytes per char, big-endian: 'A' (0x0041) becomes 0x00, 0x41.
        byte[] bytes = new byte[chars.length << 1];

        for (int i = 0; i < chars.length; i++) {

            final int bpos = i << 1;
            char c = chars[i];

            bytes[bpos] = (byte) ((c&0xFF00)>>8);
            bytes[bpos + 1] = (byte) (c&0x00FF);

        }

        return byteToByte(bytes);
    }

    public static byte[] checkArraySize(byte[] input) {
        byte[] data = input.clone();

        // Result is always exactly 12 bytes: shorter input is zero-padded, longer input truncated
        // to its first 12 bytes.
        if (data.length < 12) {
            int length = data.length;
            // Grows the copy to 12 bytes before zero-padding it
            data = Arrays.copyOf(input, 12);
            for (int i = 0; i < 12 - length; i++) {
                data[length + i] = 0;
            }
        } else if (data.length > 12) {
            data = new byte[12];
            for (int i = 0; i < 12; i++) {
                data[i] = input[i];
            }
        }

        return data;
    }

    /**
     * Checks if a flag command input data contain an error.
     *
     * @param input_data flag command input data
     * @return true if no error flagged, false otherwise
     */
    public static boolean checkFlagResult(byte[] input_data, GenericLogger logger) {

        if (input_data != null) {

            // Needs at least three bytes; a shorter array throws ArrayIndexOutOfBoundsException.
            byte flagError = input_data[2];

            if (flagError != 0x00) {

                // Logs the error on command access
                if (logger != null) {

                    logger.d("Flag answer error !");
                }

                return false;
            } else {

                return true;
            }
        } else {

            if (logger != null) {

                // input_data is null here, so byteToHexString prints an empty string.
                logger.d("Answer (" + EmbiCoreAPITools.byteToHexString(input_data) + ") is not correct.");
            }

            return false;
        }
    }

    public static String convertByteArrayToHexString(byte[] arrayBytes) {

        StringBuilder stringBuilder = new StringBuilder(arrayBytes.length * 2);
        for (byte arrayByte : arrayBytes) {

            // Masking avoids sign extension, so -1 prints as "FF".
            stringBuilder.append(String.format("%02X", arrayByte & 0xff));
        }
        return stringBuilder.toString();
    }

    public static byte[] convertBytesListToByteArray(Collection<Byte> bytesList) {

        // Transforms the given bytes collection to an array
        Byte[] bytes = bytesList.toArray(new Byte[bytesList.size()]);

        // Converts the byte array to a primitive bytes array
        byte[] primitivesBytes = new byte[bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            primitivesBytes[i] = bytes[i];
        }

        return primitivesBytes;
    }

    /**
     * An odd-length string drops its last character; a non-hex pair makes BigInteger throw
     * NumberFormatException.
     */
    public static byte[] convertHexaStringToByteArray(String s) {

        // Prepares the byte array to store the converted integer array
        byte[] array = new byte[s.length() / 2];

        // Determines the first cell to begin evaluating the parameter
        int index = 0;

        // Iterates all the characters of the parameter
        for (int i = 0; i < s.length() - 1; i += 2) {

            // Takes the two characters to analyse
            String subString = s.substring(i, i + 2);

            // Convert the two characters into integer
            byte[] intValue = new BigInteger(subString, 16).toByteArray();

            // toByteArray may add a leading sign byte (e.g. "FF" gives 0x00, 0xFF), so only the
            // last byte is kept.
            array[index] = intValue[intValue.length - 1];
            index++;
        }

        return array;
    }

    public static String getAPICoreVersion() {

        return "1.17.4019";
    }

    /**
     * Converts a hexadecimal string (trimmed and upper-cased first) to a byte array.
     *
     * @param s hexadecimal String.
     * @return byte array.
     */
    public static byte[] getByteArray(String s) {

        // Locale.getDefault() can change upper-casing in some locales; Character.digit accepts
        // either case anyway.
        return getByteArrayFromHexString(s.trim().toUpperCase(Locale.getDefault()));
    }

    public static byte[] getByteArrayFromHexString(String hex) {

        int len = hex.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {

            // An odd length throws at charAt(i + 1); a non-hex character gives digit -1 and
            // produces a wrong byte without any error.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }

        return data;
    }

    public static byte[] getByteTabFromCharTab(char[] input) {

        byte[] bytes = new byte[input.length];

        for (int i = 0; i < input.length; i++) {

            // Keeps only the low 8 bits of each char.
            bytes[i] = (byte) input[i];
        }

        return bytes;
    }

    public static List<Byte> getBytesListFromHexStringParameter(String s) {

        // Prepares an bytes array that will be filled with the integer values and returned
        List<Byte> bytesList = new ArrayList<>();

        // Converts the hexadecimal string to a byte array
        byte[] array = getByteArray(s);

        // Fills the bytes array with the bytes of the converted byte array
        for (int i = 0; i < array.length; i++) {

            bytesList.add(array[i]);
        }

        return bytesList;
    }

    public static List<Byte> getBytesListFromIntParameter(int n, int minBytes) {

        // Prepares an bytes array that will be returned, and fills it with the given intParameter
        List<Byte> bytesList = new ArrayList<>();

        // Converts the int to a byte array
        byte[] array = intToByteArray(n, minBytes);

        // Fills the byte array with the bytes of the converted int
        for (int i = 0; i < array.length; i++) {

            bytesList.add(array[i]);
        }

        return bytesList;
    }

    public static byte[] intToByteArray(int value, int byteNum) {

        byte[] ret = new byte[byteNum];

        for (int i = 0; i < byteNum; i++) {

            // Big-endian; intToByteArray(0x1234, 3) gives 0x00, 0x12, 0x34. byteNum above 4 makes
            // the shift wrap modulo 32.
            ret[i] = (byte) ((value >>> ((byteNum - 1 - i) * 8)) & 0xFF);
        }

        return ret;
    }

    public static int toInt(byte[] b) {

        int i = 0;

        for (int j = 0; j < 4; j++) {

            i = i << 8;
            // Adds each byte as an unsigned value, giving a plain big-endian decode; b needs at
            // least four bytes.
            i = i + (b[j] & 0xFF);
        }

        return i;
    }
}
