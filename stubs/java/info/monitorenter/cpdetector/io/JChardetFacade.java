/*
 * Stand-in for cpdetector's JChardetFacade (info.monitorenter.cpdetector): hands the detection to
 * jchardet (net.sourceforge.jchardet), the charset detector of Mozilla.
 */
package info.monitorenter.cpdetector.io;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsPSMDetector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class JChardetFacade implements ICodepageDetector {

    private static final JChardetFacade INSTANCE = new JChardetFacade();

    public static JChardetFacade getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] bytes = ICodepageDetector.read(in, length);
        nsDetector detector = new nsDetector(nsPSMDetector.ALL);
        final String[] found = new String[1];
        detector.Init(charset -> found[0] = charset);
        if (detector.isAscii(bytes, bytes.length)) {
            return StandardCharsets.US_ASCII;
        }
        detector.DoIt(bytes, bytes.length, false);
        detector.DataEnd();
        if (found[0] != null && Charset.isSupported(found[0])) {
            return Charset.forName(found[0]);
        }
        for (String probable : detector.getProbableCharsets()) {
            if (Charset.isSupported(probable)) {
                return Charset.forName(probable);
            }
        }
        return null;
    }
}
