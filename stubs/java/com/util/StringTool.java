/*
 * Stand-in for the serial-module library's StringTool (the vendor's Serialport-module jar): byte
 * helpers for the modules' packages.
 */
package com.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class StringTool {

    public static byte[] asciiStringToBytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The bytes from begin (inclusive) to end (exclusive).
     */
    public static byte[] subBytes(byte[] src, int begin, int end) {
        return Arrays.copyOfRange(src, begin, end);
    }

    /**
     * @return the offset of the first sub at or after from in src, or -1
     */
    public static int subBytesContains(byte[] src, byte[] sub, int from) {
        for (int i = Math.max(from, 0); i + sub.length <= src.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(src, i, i + sub.length), sub)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The bytes from offset, at most length of them, in hex separated by spaces: "02 4D 0D".
     */
    public static String byteArrayToString(byte[] bytes, int offset, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = Math.max(offset, 0); i < Math.min(offset + length, bytes.length); i++) {
            text.append(String.format("%02X ", bytes[i]));
        }
        return text.toString().trim();
    }

    public static boolean compareBytes(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
