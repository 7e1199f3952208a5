/*
 * Stand-in for cpdetector's ICodepageDetector (info.monitorenter.cpdetector, not served by any
 * registry here): guesses the charset of some bytes.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public interface ICodepageDetector {

    /**
     * @return the charset of the first length bytes, or null when this detector cannot tell
     */
    Charset detectCodepage(InputStream in, int length) throws IOException;

    /**
     * The first length bytes of in, fewer if it ends before.
     */
    static byte[] read(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int n = 0;
        while (n < length) {
            int read = in.read(bytes, n, length - n);
            if (read < 0) {
                break;
            }
            n += read;
        }
        return Arrays.copyOf(bytes, n);
    }
}
