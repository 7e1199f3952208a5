/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpResponseException (the library is not
 * served by any registry here): the server answered a call with an HTTP error status.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    /**
     * The status is kept only in the message; ksoap2's class also returns it from getStatusCode.
     */
    public HttpResponseException(int statusCode) {
        super("HTTP request failed, HTTP status: " + statusCode);
    }
}
