/*
 * Runs the Settings screen's connection test against StandInServer over SOAP and over REST, and
 * against a port with nothing listening. saveSettings creates the preferences row that chooses
 * host, port and transport. The SOAP test runs through AsyncTaskManager with a listener like the
 * screen's. The REST test runs through TestConnectionWs, and its outcome is read from the latest
 * toast. waitFor polls the main looper, where the listeners and toasts run.
 */
package abs.la.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.webservice.AsyncTaskManager;
import abs.la.webservice.OnAsyncTaskCompleteListener;
import abs.la.webservices.rest.TestConnectionWs;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The Settings screen's connection test, over SOAP and REST, against the stand-in server and a closed port. */
@RunWith(RobolectricTestRunner.class)
public class TestConnectionTest {

    private StandInServer server;
    private int port;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // Called before any Retrofit builder is made, so REST callbacks come back on the main
        // thread, where toasts can be shown.
        AndroidRetrofitPlatform.use();
        server = new StandInServer(Paths.get("stubs/server/data.json"), Files.createTempFile("uploads", ".jsonl"));
        // The bound port is kept so that saveSettings can point the app at it.
        port = server.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        DatabaseHelper.getInstance().close();
        DatabaseHelper.getInstance().releaseHelper();
    }

    /** The settings as the Settings screen saves them before it tests the connection. */
    private void saveSettings(int port, boolean rest) {
        DevicePreferences preferences = new DevicePreferences();
        preferences.setHostIP("127.0.0.1");
        preferences.setPortNumber(port);
        preferences.setRestWebService(rest);
        // Each call creates a new row; the closed-port test changes its row with update instead of
        // calling this again.
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().create(preferences);
        LinenAssistantApp.getDevicePreferences();
    }

    /** Runs the SOAP connection test as SettingsActivity does and waits for its listener. */
    private Object soapTestConnection() throws Exception {
        TestConnectionWebService service = new TestConnectionWebService(activity);
        AtomicReference<Object> outcome = new AtomicReference<>();
        new AsyncTaskManager().executeTask(service, service.createRequest(), "test",
                new OnAsyncTaskCompleteListener<String>() {
                    @Override
                    public void onTaskFailed(Exception e) {
                        // The error is turned into its toast first, so the closed-port test can
                        // read the connectivity message.
                        ErrorCodes.showConnectionErrorsOnTaskFail(e);
                        outcome.set(e);
                    }

                    @Override
                    public void onTaskCompleteSuccess(String data) {
                        outcome.set(data);
                    }
                });
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Runs the REST connection test of the Settings screen and waits for its toast. */
    private String restTestConnection() throws Exception {
        // Cleared first so that the toast waited for comes from this call, not an earlier one.
        ShadowToast.reset();
        TestConnectionWs.testConnection(activity);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return latestToastText();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 400 polls of 25 ms, about ten seconds; it also returns on timeout, so the callers'
        // assertions decide the result.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String latestToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage)).getText().toString();
    }

    private static int closedPort() throws Exception {
        // Binds a free port and closes it at once, so a connection to the returned port is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void soapTestConnectionAnswersOk() throws Exception {
        saveSettings(port, false);

        assertEquals(ErrorCodes.CODE_OK, soapTestConnection());
    }

    @Test
    public void restTestConnectionAnswersOk() throws Exception {
        saveSettings(port, true);

        assertEquals(activity.getString(R.string.CODE_TEST_CONNECTION_OK), restTestConnection());
    }

    @Test
    public void anUnreachablePortFailsWithTheConnectivityMessage() throws Exception {
        String message = activity.getString(R.string.CODE_DEVICE_CONNECTIVITY);
        saveSettings(closedPort(), false);

        // SOAP reports the refused connection as ConnectException, and the toast comes from
        // showConnectionErrorsOnTaskFail.
        assertTrue(soapTestConnection() instanceof ConnectException);
        assertEquals(message, latestToastText());

        DevicePreferences preferences = LinenAssistantApp.getDevicePreferences();
        // The same closed port is then tried over REST by turning on the flag in the saved row;
        // both transports must show the same connectivity message.
        preferences.setRestWebService(true);
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(preferences);
        LinenAssistantApp.getDevicePreferences();
        assertEquals(message, restTestConnection());
    }
}
