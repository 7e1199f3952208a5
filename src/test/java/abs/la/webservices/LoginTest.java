/*
 * Starts StandInServer on a free port with the JSON data file and stores its address as the device
 * preferences. Each test then logs a web user in over SOAP through AsyncTaskManager and over REST
 * through Retrofit, switching the transport by the preferences' REST flag. The expected customers
 * are read straight from the server's data, so the assertions follow the data file. The tests also
 * cover a wrong password, which both transports answer with WU005 and a toast, and a SOAP fault
 * raised by an operation the server does not serve.
 */
package abs.la.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.Customer;
import abs.la.dao.DevicePreferences;
import abs.la.dao.LAResponse;
import abs.la.dao.rest.LALoginRequestDTO;
import abs.la.db.DatabaseHelper;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservice.WebServiceUtil;
import abs.la.webservices.rest.RetrofitClient;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Logging in against the stand-in server over SOAP and over REST, as the app's upload chains do. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // Called before any Retrofit builder is made, so calls made through RetrofitClient return
        // their callbacks on the main thread.
        AndroidRetrofitPlatform.use();
        // Uploads go to a fresh temp file; start(0) returns the port the server actually bound.
        server = new StandInServer(Paths.get("stubs/server/data.json"), Files.createTempFile("uploads", ".jsonl"));
        int port = server.start(0);
        DevicePreferences preferences = new DevicePreferences();
        preferences.setHostIP("127.0.0.1");
        preferences.setPortNumber(port);
        // The preferences row is created here; useRest later changes only its REST flag.
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().create(preferences);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        DatabaseHelper.getInstance().close();
        DatabaseHelper.getInstance().releaseHelper();
    }

    private void useRest(boolean rest) throws Exception {
        // The flag is set on the preferences the app returns and written back, so the next request
        // picks SOAP or REST from it.
        DevicePreferences preferences = LinenAssistantApp.getDevicePreferences();
        preferences.setRestWebService(rest);
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(preferences);
        LinenAssistantApp.getDevicePreferences();
    }

    /** The stored credentials of the upload web user, as the app reads them back. */
    private LALoginRequestDTO lastLogin(String username, String password) throws Exception {
        // getLastLogin builds the request from these stored credentials, so setting them first
        // decides what is sent.
        LinenAssistantApp.setUploadWebUserUsername(username);
        LinenAssistantApp.setUploadWebUserPassword(password);
        return WebServiceUtil.getLastLogin(activity);
    }

    /** Runs the SOAP login task as UploadSoapProcessor does and waits for its listener. */
    private Object soapLogin(String username, String password) throws Exception {
        useRest(false);
        LALoginRequestDTO login = lastLogin(username, password);
        DownloadLoginDataWebService service = new DownloadLoginDataWebService(activity);
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The request takes the app version and credentials from the stored login; the listener
        // stores either the exception or the response.
        new AsyncTaskManager().executeTask(service,
                service.createRequest(login.getAppVersion(), login.getWebUserLoginName(), login.getWebUserPassword()),
                "login", new OnAsyncTaskCompleteListener<LAResponse>() {
                    @Override
                    public void onTaskFailed(Exception e) {
                        outcome.set(e);
                    }

                    @Override
                    public void onTaskCompleteSuccess(LAResponse data) {
                        outcome.set(data);
                    }
                });
        // Up to 200 polls of 25 ms, about five seconds, idling the main looper where the listener
        // runs; null comes back if neither callback was reached.
        for (int i = 0; i < 200 && outcome.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    /** The REST login as UploadRestProcessor makes it. */
    private LAResponse restLogin(String username, String password) throws Exception {
        useRest(true);
        // execute() runs the call on this thread; the body is then turned into the login response
        // by its own getRestLAResponseForLogin.
        LAResponse body = RetrofitClient.getApiRestService()
                .loginWebUserAndRetrieveData(LinenAssistantApp.getWSPath(), lastLogin(username, password)).execute().body();
        return body.getRestLAResponseForLogin(body);
    }

    /** The names of the server's customers of that web user, in the data file's order. */
    private List<String> customerNamesOf(String username) {
        List<String> names = new ArrayList<>();
        // Matches users by UN, then for each customer id in the user's order adds the CN of every
        // customer with that CU; a user listing [3, 1] yields the name for 3 before the one for 1.
        for (JsonElement user : server.data().getAsJsonArray("webUsers")) {
            if (user.getAsJsonObject().get("UN").getAsString().equals(username)) {
                for (JsonElement id : user.getAsJsonObject().getAsJsonArray("customers")) {
                    for (JsonElement customer : server.data().getAsJsonArray("customers")) {
                        JsonObject record = customer.getAsJsonObject();
                        if (record.get("CU").getAsLong() == id.getAsLong()) {
                            names.add(record.get("CN").getAsString());
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * The comparison includes order, so the names must match the data file's list element by
     * element.
     */
    private static void assertLoggedInWithCustomers(LAResponse response, String username, List<String> customerNames) {
        assertEquals("OK", response.getErrorCode());
        assertEquals(username, response.getWebUser().getUsername());
        List<String> names = new ArrayList<>();
        for (Customer customer : response.getWebUser().getCustomers()) {
            names.add(customer.getCustomerName());
        }
        assertEquals(customerNames, names);
    }

    private static String latestToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage)).getText().toString();
    }

    @Test
    public void soapLoginReturnsTheUserWithItsCustomers() throws Exception {
        Object outcome = soapLogin("anna", "anna123");

        assertLoggedInWithCustomers((LAResponse) outcome, "anna", customerNamesOf("anna"));
    }

    @Test
    public void restLoginReturnsTheUserWithItsCustomers() throws Exception {
        assertLoggedInWithCustomers(restLogin("anna", "anna123"), "anna", customerNamesOf("anna"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheAppsMessage() throws Exception {
        String message = activity.getString(R.string.CODE_LOGIN_INVALID_WEB_USER);

        LAResponse soap = (LAResponse) soapLogin("anna", "wrong");
        assertEquals("WU005", soap.getErrorCode());
        // performLoginValidationResponse rejects WU005 and shows the message as a toast, read back
        // from its txtToastMessage view.
        assertFalse(WebServiceUtil.performLoginValidationResponse(activity, soap));
        assertEquals(message, latestToastText());

        // Cleared so that the REST check cannot pass on the SOAP toast.
        ShadowToast.reset();
        LAResponse rest = restLogin("anna", "wrong");
        assertEquals("WU005", rest.getErrorCode());
        assertFalse(WebServiceUtil.performLoginValidationResponse(activity, rest));
        assertEquals(message, latestToastText());
    }

    @Test
    public void aSoapFaultReachesHandleSOAPFaultException() throws Exception {
        useRest(false);
        AtomicReference<SoapFault> fault = new AtomicReference<>();
        // An operation the server does not know: it answers with a SOAP fault.
        DownloadCustomerDataWebService service = new DownloadCustomerDataWebService(activity, "customerRetrieveNothingLA") {
            @Override
            public LAResponse handleSOAPFaultException(SoapFault soapFault) {
                fault.set(soapFault);
                return super.handleSOAPFaultException(soapFault);
            }
        };

        // performTaskInBackground is called straight on the test thread, with no AsyncTask and no
        // looper wait.
        LAResponse response = service.performTaskInBackground(service.createRequest("901", 1, 1));

        assertNotNull(fault.get());
        assertEquals("Unknown operation customerRetrieveNothingLA", fault.get().getMessage());
        assertEquals("GENERICERROR", response.getErrorCode());
    }
}
