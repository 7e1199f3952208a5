/*
 * Logs a web user in through a single SOAP operation and stores the returned data in the local
 * database. createRequest encrypts the password, saves the credentials app-wide and fills the
 * request. performTaskInBackground sends it, logs the response dump, and either parses a
 * SoapObject body inside a database transaction or turns a SoapFault into a response through the
 * superclass. The parsed result travels back through the laResponse field. The progress hooks show
 * and dismiss the inherited dialog.
 */
package abs.la.webservices;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.LAResponse;
import abs.la.db.DatabaseHelper;
import abs.la.util.ABSCripto;
import abs.la.util.Utils;
import abs.la.webservice.AbstractProgressableAsyncTask;
import abs.la.webservice.AuthenticationCredentials;
import abs.la.webservice.HttpTransportSeSecured;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.io.EOFException;
import java.net.SocketException;
import java.util.concurrent.Callable;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class DownloadLoginDataWebService extends AbstractProgressableAsyncTask<SoapObject, LAResponse> {
    private static final String TAG = "DownloadAllDataWebService";
    private final Context sourceActivity;
    public static final String OPERATION_LOGIN_WEB_USER = "loginWebUserAndRetrieveData";
    /**
     * Set inside the transaction callback and returned by parseSOAPResponse; an anonymous class
     * can assign a field but not an enclosing local.
     */
    private LAResponse laResponse;
    /**
     * Lets the anonymous Callable pass this task, rather than itself, to getDTOFromSoap.
     */
    private final AbstractProgressableAsyncTask thisTaskInstance;

    public DownloadLoginDataWebService(Context context) {
        super(OPERATION_LOGIN_WEB_USER, context);
        this.sourceActivity = context;
        this.requesterContext = context;
        this.thisTaskInstance = this;
    }


    /**
     * The credentials are stored in LinenAssistantApp before anything is sent, so they are in
     * place even if the call later fails. The password appears only in encrypted form, both in the
     * stored credentials and in arg3. arg1 carries the event code and arg4 the device id.
     */
    public SoapObject createRequest(String eventCode, String username, String password) throws Exception {
        /** build the request data structure for SOAP request */
        SoapObject request = new SoapObject("http://absws4mobile.webservices.absgroup/", wsMethodName);
        /** set WSDL parameters for the operation */
        AuthenticationCredentials credentials = new AuthenticationCredentials();
        credentials.setUsername(username);
        credentials.setPassword(ABSCripto.encryptPassword(password));
        LinenAssistantApp.setAuthenticationCredentials(credentials);
        request.addProperty("arg1", eventCode);
        request.addProperty("arg2", credentials.getUsername());
        request.addProperty("arg3", credentials.getPassword());
        // Casts the context to Activity, so this task must be constructed with an Activity or this
        // line throws ClassCastException.
        request.addProperty("arg4", Utils.getDeviceId((Activity) sourceActivity));
        return request;
    }

    /**
     * Returns the parsed response, a response built from a SoapFault, or null for any other body.
     * A failure of the retried call is not caught and propagates.
     */
    @Override
    protected LAResponse performTaskInBackground(SoapObject request) throws Exception {


        /** prepare the soap envelope */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        envelope.setOutputSoapObject(request);

        LAResponse result;

        envelope.implicitTypes = true;
        /** Building the SOAP transport */
        String strWSDL = LinenAssistantApp.getWSDL_URL();
        HttpTransportSeSecured androidHttpTransport = new HttpTransportSeSecured(strWSDL, 30000);
        // Debug mode keeps the transport dumps; only the response dump is logged below.
        androidHttpTransport.debug = true;

        /** CALL the web service*/
        LaLog.d(TAG, "Start TIME of web service CALL: " + Utils.getTsLong(), null);
        // on failure the call is retried once
        try {
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        } catch (EOFException e) {

            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        } catch (SocketException e) {

            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        } catch (Exception e) {
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelope);
        }
        LaLog.d(TAG, "END TIME of web service CALL - TRANSFER TIME: " + Utils.getTsLong(), null);

        /** PROCESS RESPONSE **/
        LaLog.d(TAG, "HTTP RESPONSE:\n" + androidHttpTransport.responseDump, null);
        if (envelope.bodyIn instanceof SoapObject) {
            SoapObject resp = (SoapObject) envelope.bodyIn;
            LaLog.d(TAG, "Start TIME of parsing + saving DATA in DB" + Utils.getTsLong(), null);

            /** parsing the SOAP response and save the main DTO */
            result = parseSOAPResponse(resp);
            LaLog.d(TAG, "End TIME of parsing + saving DATA in DB" + Utils.getTsLong(), null);
        } else if (envelope.bodyIn instanceof SoapFault) {
            SoapFault resp = (SoapFault) envelope.bodyIn;
            /** create the DTO from the SOAP fault */
            result = handleSOAPFaultException(resp);
        } else {
            result = null;
        }

        return result;
    }


    /**
     * wrapping in a TRANSACTION the parse of webservice
     */
    private LAResponse parseSOAPResponse(final SoapObject resp) throws Exception {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        final ConnectionSource cs = dbHelper.getConnectionSource();
        // The callback runs in one ORMLite transaction, so every write made by getDTOFromSoap is
        // committed together or rolled back when it throws.
        TransactionManager.callInTransaction(cs, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // There is one operation here, so no name check is needed before parsing.
                laResponse = LAResponse.getDTOFromSoap(resp, OPERATION_LOGIN_WEB_USER, sourceActivity, thisTaskInstance);
                return null;
            }
        });

        return laResponse;
    }

    @Override
    public void onStartProgress() {

        if (materialProgressDialog != null) {
            materialProgressDialog.show();
        }
    }

    /**
     * Exceptions from dismissing the dialog are logged and swallowed, so stopping progress cannot
     * fail the task.
     */
    @Override
    public void onStopProgress() {

        if (materialProgressDialog != null) {
            try {
                materialProgressDialog.dismiss();
            } catch (Exception e) {
                materialProgressDialog.getContext();
                LaLog.e(TAG, "Error on onStartProgress"
                                + e.getMessage()
                                + materialProgressDialog.getContext(),
                        e);
            }
        }
    }
}
