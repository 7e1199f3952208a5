/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapFault (the library is not served by any registry
 * here): a SOAP fault received as a reply's body; its message is the fault's reason text.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String reason) {
        super(reason);
    }
}
