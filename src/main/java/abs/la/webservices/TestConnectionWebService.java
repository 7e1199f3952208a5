/*
 * Checks that the SOAP service answers by calling its testConnection operation with no arguments.
 * The address is built from the host, port, path and scheme given through the setters, or comes
 * from the app-wide WSDL URL when no host is set. The setters must therefore be called before the
 * task runs. A SoapObject reply yields the service's test string or CODE_OK, a SoapFault is
 * rethrown as an Exception, and any other body yields null.
 */
package abs.la.webservices;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.webservice.AbstractProgressableAsyncTask;

import android.content.Context;

import java.io.EOFException;
import java.net.SocketException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TestConnectionWebService extends AbstractProgressableAsyncTask<SoapObject, String> {
    private static final String TAG = "TestConnectionWebService";
    /**
     * When null, the app-wide URL is used and portNo, customPath and isSecure are ignored.
     */
    private String ipAddress;
    /**
     * Defaults to 0 when setPortNo is never called, and is written into the address as is.
     */
    private int portNo;
    private String customPath;
    private boolean isSecure;

    public TestConnectionWebService(Context ctx) {
        super("testConnection", ctx);
    }

    @Override
    public SoapObject createRequest() {
        // The operation takes no properties, so the request carries only the namespace and the
        // method name.
        return new SoapObject("http://absws4mobile.webservices.absgroup/", wsMethodName);
    }

    @Override
    protected String performTaskInBackground(SoapObject request) throws Exception {

        /** prepare the soap envelope */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        envelope.setOutputSoapObject(request);

        String result;
        /** Building the SOAP transport */
        String strWSDL;
        // Example: host srv, port 8080, not secure and an empty customPath give the http scheme,
        // then srv:8080, the default absws4mobileapps segment and absws4mobile?wsdl.
        if (ipAddress != null) {
            strWSDL = (isSecure() ? "https" : "http") + "://"
                    + ipAddress + ":"
                    + portNo
                    + "/"
                    + (customPath != null && !customPath.equals("")
                    ? customPath
                    : "absws4mobileapps")
                    + "/absws4mobile?wsdl";
        } else {
            strWSDL = LinenAssistantApp.getWSDL_URL();
        }

        // remove all whitespaces from the url
        strWSDL = strWSDL.replaceAll("\\s+", "");
        // Uses the plain ksoap2 transport with a 10000 ms timeout; the scheme chosen above decides
        // whether it connects over HTTPS.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(strWSDL, 10000);
        androidHttpTransport.debug = true;

        /** CALL the web service*/
        // on failure the call is retried once
        try {
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        } catch (EOFException e) {
            // The retry is not wrapped in a try, so a second failure becomes the task's failure.
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        } catch (SocketException e) {

            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        } catch (Exception e) {
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        }

        /** PROCESS RESPONSE **/
        LaLog.d(TAG, "HTTP REQUEST:\n" + androidHttpTransport.requestDump, null);
        LaLog.d(TAG, "HTTP RESPONSE:\n" + androidHttpTransport.responseDump, null);
        // Stays null when the body is neither a SoapObject nor a SoapFault.
        result = null;
        if (envelope.bodyIn instanceof SoapObject) {
            SoapObject resp = (SoapObject) envelope.bodyIn;
            /** parsing the SOAP response */

            result = parseSOAPResponse(resp);
        } else if (envelope.bodyIn instanceof SoapFault) {
            SoapFault resp = (SoapFault) envelope.bodyIn;
            // A fault becomes an exception carrying the fault message instead of a returned
            // result.
            throw new Exception(resp.getMessage());
        }

        return result;
    }

    /**
     * Returns the testConnectionResponse property as a string when present, otherwise CODE_OK, so
     * a reply without that property still counts as success.
     */
    private String parseSOAPResponse(final SoapObject resp) throws Exception {

        if (resp.hasProperty("testConnectionResponse")) {
            return resp.getPrimitivePropertySafelyAsString("testConnectionResponse");
        } else {
            return ErrorCodes.CODE_OK;
        }
    }

    @Override
    public void onStartProgress() {

        if (materialProgressDialog != null) {
            materialProgressDialog.show();
        }
    }

    /**
     * Dismiss errors are logged and swallowed, so stopping progress cannot fail the task.
     */
    @Override
    public void onStopProgress() {

        if (materialProgressDialog != null) {
            try {
                materialProgressDialog.dismiss();
            } catch (Exception e) {
                LaLog.e(TAG, "Error on onStartProgress"
                                + e.getMessage()
                                + materialProgressDialog.getContext(),
                        e);
            }
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPortNo() {
        return portNo;
    }

    public void setPortNo(int portNo) {
        this.portNo = portNo;
    }

    public String getCustomPath() {
        return customPath;
    }

    public void setCustomPath(String customPath) {
        this.customPath = customPath;
    }

    public boolean isSecure() {
        return isSecure;
    }

    public void setSecure(boolean isSecure) {
        this.isSecure = isSecure;
    }
}
