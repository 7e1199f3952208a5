/*
 * Stand-in for cpdetector's CodepageDetectorProxy (info.monitorenter.cpdetector): asks its
 * detectors in the order they were added and takes the first answer.
 */
package info.monitorenter.cpdetector.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CodepageDetectorProxy implements ICodepageDetector {

    private static final CodepageDetectorProxy INSTANCE = new CodepageDetectorProxy();

    private final List<ICodepageDetector> detectors = new CopyOnWriteArrayList<>();

    public static CodepageDetectorProxy getInstance() {
        return INSTANCE;
    }

    public boolean add(ICodepageDetector detector) {
        return detectors.add(detector);
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        // Reads the stream once and gives each detector its own copy; cpdetector's proxy instead
        // rejects a stream that does not support mark.
        byte[] bytes = ICodepageDetector.read(in, length);
        for (ICodepageDetector detector : detectors) {
            Charset charset = detector.detectCodepage(new ByteArrayInputStream(bytes), bytes.length);
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }
}
