/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is not served by any registry
 * here): a SOAP 1.2 envelope with the body sent (bodyOut) and the body received (bodyIn). The
 * subclass writes the request and reads the reply; HttpTransportSE carries them over HTTP.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

    public static final int VER12 = 120;
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";

    /** The reply's body element: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    public Object bodyOut;

    /** Only VER12 is spoken: the request is always written as SOAP 1.2. */
    public SoapEnvelope(int version) {
    }

    /** The whole request document, XML declaration included. */
    public abstract String write();

    /** Reads a reply document into bodyIn (null when the document has no body element). */
    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
