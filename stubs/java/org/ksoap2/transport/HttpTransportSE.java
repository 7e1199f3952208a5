/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (the library is not served by
 * any registry here): POSTs the envelope's request to the URL as SOAP 1.2 with HttpURLConnection,
 * with the given headers, and parses the reply into the envelope's bodyIn. A SOAP fault (HTTP 500)
 * becomes a SoapFault body; any other HTTP error status throws HttpResponseException.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    protected final String url;
    protected final int timeout;
    /** When set, each call keeps its request and reply text in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws HttpResponseException, IOException,
            XmlPullParserException {
        send(soapAction, envelope, null, null);
    }

    public List call(String soapAction, SoapEnvelope envelope, List headers) throws HttpResponseException,
            IOException, XmlPullParserException {
        return send(soapAction, envelope, headers, null);
    }

    /** As the three-argument call; the reply is also written to the file when one is given. */
    public List call(String soapAction, SoapEnvelope envelope, List headers, File file) throws HttpResponseException,
            IOException, XmlPullParserException {
        return send(soapAction, envelope, headers, file);
    }

    /** Returns the reply's headers as HeaderProperty items. */
    private List<HeaderProperty> send(String soapAction, SoapEnvelope envelope, List<?> headers, File file)
            throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
        // Opens the connection directly; ksoap2 gets it through getServiceConnection(), which a
        // subclass can override, and this stub has no such hook.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Sends no User-Agent or gzip Accept-Encoding header of its own and never unzips a
            // reply; ksoap2's transport adds both headers and decompresses gzip replies.
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            if (headers != null) {
                for (Object header : headers) {
                    HeaderProperty property = (HeaderProperty) header;
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            byte[] reply = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (debug) {
                requestDump = new String(request, StandardCharsets.UTF_8);
                responseDump = new String(reply, StandardCharsets.UTF_8);
            }
            if (file != null) {
                Files.write(file.toPath(), reply);
            }
            if (status >= 400) {
                envelope.bodyIn = null;
                if (status == 500) {
                    try {
                        envelope.parse(new ByteArrayInputStream(reply));
                    } catch (XmlPullParserException | IOException e) {
                        envelope.bodyIn = null;
                    }
                }
                if (!(envelope.bodyIn instanceof SoapFault)) {
                    throw new HttpResponseException(status);
                }
            } else {
                envelope.parse(new ByteArrayInputStream(reply));
            }
            List<HeaderProperty> replyHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                for (String value : header.getValue()) {
                    replyHeaders.add(new HeaderProperty(header.getKey(), value));
                }
            }
            return replyHeaders;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        return bytes.toByteArray();
    }
}
