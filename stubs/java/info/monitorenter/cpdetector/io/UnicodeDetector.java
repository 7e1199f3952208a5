/*
 * Stand-in for cpdetector's UnicodeDetector (info.monitorenter.cpdetector): the Unicode charset
 * that a byte order mark names.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class UnicodeDetector implements ICodepageDetector {

    private static final UnicodeDetector INSTANCE = new UnicodeDetector();

    public static UnicodeDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] bom = ICodepageDetector.read(in, Math.min(length, 3));
        if (bom.length == 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
            return StandardCharsets.UTF_8;
        } else if (bom.length >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
            return StandardCharsets.UTF_16BE;
        } else if (bom.length >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
            return StandardCharsets.UTF_16LE;
        }
        return null;
    }
}
