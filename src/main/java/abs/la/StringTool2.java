/*
 * Guesses the character set of a byte array with the cpdetector library and returns its name,
 * falling back to "utf-8", and copies a slice of a byte array.
 */
package abs.la;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Detectors are added to the shared proxy instance once, when the class is loaded.
 */
public class StringTool2 {
	static {
		CodepageDetectorProxy detector = CodepageDetectorProxy
				.getInstance();
		detector.add(new ParsingDetector(false));
		detector.add(JChardetFacade.getInstance()); // 使用JChardet探测字符集
		detector.add(ASCIIDetector.getInstance());
		detector.add(UnicodeDetector.getInstance());
	}

	public static String charsetName(byte[] bytes) throws IOException {
		ByteArrayInputStream fis = new ByteArrayInputStream(bytes);
		Charset charset = null;
		CodepageDetectorProxy detector = CodepageDetectorProxy
				.getInstance();

		// The proxy runs the detectors registered in the static block over the whole array; when
		// none reports a charset, "utf-8" is returned.
		charset = detector.detectCodepage(fis, bytes.length);
		if (charset != null)
			return charset.name();
		else
			return "utf-8";
	}


    /**
     * Copies src from begin up to but not including end, so begin 2 and end 5 give 3 bytes. An end
     * below begin throws NegativeArraySizeException, and a range past src throws
     * IndexOutOfBoundsException.
     */
    public static byte[] subBytes(byte[] src, int begin, int end) {
        byte[] des = new byte[end - begin];
        System.arraycopy(src, begin, des, 0, end - begin);
        return des;
    }

}
