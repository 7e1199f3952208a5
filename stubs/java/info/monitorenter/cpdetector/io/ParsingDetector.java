/*
 * Stand-in for cpdetector's ParsingDetector (info.monitorenter.cpdetector): reads the charset
 * that an XML or HTML text declares, as in encoding="UTF-8" or charset=ISO-8859-1.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingDetector implements ICodepageDetector {

    private static final Pattern DECLARATION = Pattern.compile("(?:encoding|charset)\\s*=\\s*[\"']?([A-Za-z0-9._:-]+)");

    /**
     * @param verbose whether to report the parsing; there is nothing to report here
     */
    public ParsingDetector(boolean verbose) {
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        Matcher declaration = DECLARATION.matcher(new String(ICodepageDetector.read(in, length), StandardCharsets.ISO_8859_1));
        if (declaration.find() && Charset.isSupported(declaration.group(1))) {
            return Charset.forName(declaration.group(1));
        }
        return null;
    }
}
