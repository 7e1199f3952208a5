/*
 * Runs one of seven customer-data SOAP operations in the background and stores the reply in the
 * local database. The operation name given to the constructor picks the operation. A caller builds
 * the request with createRequest, whose arguments depend on that name. performTaskInBackground
 * then sends it, logs the dumps, and either hands a SoapObject body to parseSOAPResponse or turns
 * a SoapFault into a response through the superclass. Parsing runs inside one database transaction
 * and leaves its result in the laResponse field, which the background step returns. The progress
 * hooks show and dismiss the inherited dialog.
 */
package abs.la.webservices;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.LAResponse;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;
import abs.la.webservice.AbstractProgressableAsyncTask;
import abs.la.webservice.HttpTransportSeSecured;
import abs.la.webservice.SSLConnection;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.io.EOFException;
import java.net.SocketException;
import java.util.concurrent.Callable;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class DownloadCustomerDataWebService extends AbstractProgressableAsyncTask<SoapObject, LAResponse> {

    private static final String TAG = "DonwloadCustomerData";
    /**
     * Context handed to LAResponse.getDTOFromSoap while parsing; it is the same object passed to
     * the superclass constructor.
     */
    private final Context sourceActivity;
    public static final String OPERATION_RETRIEVE_CUSTOMERS = "refreshCustomersDataLA";
    public static final String OPERATION_RETRIEVE_UI = "customerRetrieveUIDataLA";
    public static final String OPERATION_RETRIEVE_DEPARTMENT = "customerRetrieveDepartmentDataLA";
    public static final String OPERATION_RETRIEVE_PRODUCTS = "customerRetrieveProductsDataLA";
    public static final String OPERATION_RETRIEVE_PLPD = "customerRetrievePLPDDataLA";
    public static final String OPERATION_RETRIEVE_REPLENISHMENT_SCHEDULE = "customerRetrieveReplSchedDataLA";
    public static final String OPERATION_RETRIEVE_DELIVERY_DATA = "customerRetrieveDeliveryDataLA";
    /**
     * Written from inside the transaction callback, where a local variable could not be assigned,
     * and read back by parseSOAPResponse. On a fresh instance it stays null if wsMethodName
     * matches none of the seven names.
     */
    private LAResponse laResponse;
    /**
     * Holds this task so the anonymous Callable in parseSOAPResponse can pass it to
     * getDTOFromSoap; inside that Callable, this would refer to the Callable instead.
     */
    private final AbstractProgressableAsyncTask thisTaskInstance;

    public DownloadCustomerDataWebService(Context context, String operationName) {
        super(operationName, context);
        this.sourceActivity = context;
        this.requesterContext = context;
        this.thisTaskInstance = this;
    }

    /**
     * Builds the request for the operation in wsMethodName from positional properties arg1 onward,
     * so the order of the values must match what each operation expects. A name matching none of
     * the branches yields a request with no properties.
     */
    public SoapObject createRequest(String password, long webUserId, long customerId) throws Exception {
        SoapObject request = new SoapObject("http://absws4mobile.webservices.absgroup/", wsMethodName);
        /** set WSDL parameters for the operations */
        if (wsMethodName.equals(OPERATION_RETRIEVE_UI)
                || wsMethodName.equals(OPERATION_RETRIEVE_PRODUCTS)
                || wsMethodName.equals(OPERATION_RETRIEVE_DEPARTMENT)
                || wsMethodName.equals(OPERATION_RETRIEVE_PLPD)
                || wsMethodName.equals(OPERATION_RETRIEVE_DELIVERY_DATA)) {
            request.addProperty("arg1", password);
            request.addProperty("arg2", webUserId);
            request.addProperty("arg3", customerId);
            // Only the UI operation sends arg4, read from the last customer; if no last customer
            // is set, this call throws.
            if (wsMethodName.equals(OPERATION_RETRIEVE_UI)) {
                request.addProperty("arg4", LinenAssistantApp.getLastCustomer().isLastDownloadWIthDaysYN());
            }
        }
        // The customers refresh is not tied to one customer, so only password and web user id are
        // sent.
        if (wsMethodName.equals(OPERATION_RETRIEVE_CUSTOMERS)) {
            request.addProperty("arg1", password);
            request.addProperty("arg2", webUserId);
        }
        // Here customer id comes before web user id, the reverse of the order in the first branch.
        if (wsMethodName.equals(OPERATION_RETRIEVE_REPLENISHMENT_SCHEDULE)) {
            request.addProperty("arg1", password);
            request.addProperty("arg2", customerId);
            request.addProperty("arg3", webUserId);
        }
        return request;
    }

    /**
     * Sends the request and maps the reply. A SoapObject body is parsed and saved, a SoapFault
     * becomes a response through the inherited handleSOAPFaultException, and any other body gives
     * null.
     */
    @Override
    protected LAResponse performTaskInBackground(SoapObject request) throws Exception {

        /** prepare the soap envelope */
        SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        envelop.setOutputSoapObject(request);

        LAResponse result;

        // With implicit types on, ksoap2 writes no xsi:type attributes for the outgoing
        // properties.
        envelop.implicitTypes = true;

        /** Building the SOAP transport */
        String strWSDL = LinenAssistantApp.getWSDL_URL();
        SSLConnection.useDefaultCertificateChecks();
        HttpTransportSeSecured androidHttpTransport = new HttpTransportSeSecured(strWSDL, 600000);
        // Debug mode makes the transport keep requestDump and responseDump, which are logged after
        // the call.
        androidHttpTransport.debug = true;

        /** CALL the web service*/
        LaLog.d(TAG, "Start TIME of web service CALL: " + Utils.getTsLong(), null);

        // on failure the call is retried once
        try {
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelop);
        } catch (EOFException e) {
            // The retry reuses the same envelope and transport and is not wrapped in a try, so a
            // second failure leaves this method as its exception.
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelop);
        } catch (SocketException e) {
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelop);
        } catch (Exception e) {
            androidHttpTransport.call("http://absws4mobile.webservices.absgroup/" + wsMethodName, envelop);
        }
        LaLog.d(TAG, "END TIME of web service CALL - TRANSFER TIME: " + Utils.getTsLong(), null);

        /** PROCESS RESPONSE **/
        LaLog.d(TAG, "HTTP REQUEST:\n" + androidHttpTransport.requestDump, null);
        LaLog.d(TAG, "HTTP RESPONSE:\n" + androidHttpTransport.responseDump, null);

        if (envelop.bodyIn instanceof SoapObject) {

            SoapObject resp = (SoapObject) envelop.bodyIn;
            LaLog.d(TAG, "Start TIME of parsing + saving DATA in DB" + Utils.getTsLong(), null);

            /** parsing the SOAP response and save the main DTO */
            result = parseSOAPResponse(resp);
            LaLog.d(TAG, "End TIME of parsing + saving DATA in DB" + Utils.getTsLong(), null);
        } else if (envelop.bodyIn instanceof SoapFault) {
            SoapFault resp = (SoapFault) envelop.bodyIn;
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
        // Every database write made by getDTOFromSoap runs in one ORMLite transaction, so the
        // writes are committed together or rolled back together when it throws, and the failure
        // propagates to performTaskInBackground.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        final ConnectionSource cs = dbHelper.getConnectionSource();
        TransactionManager.callInTransaction(cs, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The seven literals equal the OPERATION_ constants, so at most one branch
                // matches. The matching branch passes the same name on to getDTOFromSoap.
                if ("customerRetrieveUIDataLA".equals(wsMethodName)) {
                    laResponse = LAResponse.getDTOFromSoap(resp, "customerRetrieveUIDataLA", sourceActivity, thisTaskInstance);
                }
                if ("customerRetrieveProductsDataLA".equals(wsMethodName)) {
                    laResponse = LAResponse.getDTOFromSoap(resp, "customerRetrieveProductsDataLA", sourceActivity, thisTaskInstance);
                }
                if ("customerRetrieveDepartmentDataLA".equals(wsMethodName)) {
                    laResponse = LAResponse.getDTOFromSoap(resp, "customerRetrieveDepartmentDataLA", sourceActivity, thisTaskInstance);
                }
                if ("customerRetrievePLPDDataLA".equals(wsMethodName)) {
                    laResponse = LAResponse.getDTOFromSoap(resp, "customerRetrievePLPDDataLA", sourceActivity, thisTaskInstance);
                }
                if ("refreshCustomersDataLA".equals(wsMethodName)) {
                    laResponse = LAResponse.getDTOFromSoap(resp, "refreshCustomersDataLA", sourceActivity, thisTaskInstance);
                }
                if ("customerRetrieveReplSchedDataLA".equals(wsMethodName)) {
                    laResponse = LAResponse.getDTOFromSoap(resp, "customerRetrieveReplSchedDataLA", sourceActivity, thisTaskInstance);
                }
                if ("customerRetrieveDeliveryDataLA".equals(wsMethodName)) {
                    laResponse = LAResponse.getDTOFromSoap(resp, "customerRetrieveDeliveryDataLA", sourceActivity, thisTaskInstance);
                }

                return null;
            }
        });

        // Returns what the callback stored, because callInTransaction itself only yields the
        // Callable's null.
        return laResponse;
    }

    /**
     * Shows the inherited dialog only if one exists; without it the task runs with no visible
     * progress.
     */
    @Override
    public void onStartProgress() {

        if (materialProgressDialog != null) {
            materialProgressDialog.show();
        }
    }

    /**
     * Any exception from dismissing the dialog is logged and swallowed, so stopping progress never
     * fails the task.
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
}
