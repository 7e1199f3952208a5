/*
 * Drives the login screen through Robolectric against a local StandInServer loaded from
 * stubs/server/data.json, then checks what follows: the customer list, a failed login, a refresh
 * and the settings password dialog. Each test gets a new server on a free port and a preferences
 * row that points at it, both made in startServer. stopServer closes the database helper, so every
 * test starts with an empty database. Expected values are read from server.data(), the live JSON
 * the server answers from, so a test that edits it changes what the app receives. logIn,
 * customersScreen and waitFor hold the steps the tests share.
 */
package abs.la.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.Customer;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.SettingsPasswordDialog;
import abs.la.webservices.AndroidRetrofitPlatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The start path: the login screen against the stand-in server, the customer list and the way into Settings. */
@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

	private StandInServer server;
	private int port;

	@Before
	public void startServer() throws Exception {
		AndroidRetrofitPlatform.use();
		server = new StandInServer(Paths.get("stubs/server/data.json"), Files.createTempFile("uploads", ".jsonl"));
		// Port 0 lets start pick a free port; the port it returns is kept for changePreferences
		// and for the port assertions.
		port = server.start(0);
		DevicePreferences preferences = new DevicePreferences();
		preferences.setHostIP("127.0.0.1");
		preferences.setPortNumber(port);
		preferences.setCustomURL(true);
		// The row is stored before any screen is built, so every screen built in a test finds the
		// local host and this port.
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().create(preferences);
	}

	@After
	public void stopServer() {
		server.stop();
		// Closing and releasing the helper drops the database between tests;
		// settingsSavedInEditModeLastAfterARestart uses the same pair to force a fresh read.
		DatabaseHelper.getInstance().close();
		DatabaseHelper.getInstance().releaseHelper();
	}

	/**
	 * Changes the app's current preferences object and writes it back, so a switch to REST or a
	 * wrong port is in place before the next screen is built.
	 */
	private static void changePreferences(boolean rest, int port) {
		DevicePreferences preferences = LinenAssistantApp.getDevicePreferences();
		preferences.setRestWebService(rest);
		preferences.setPortNumber(port);
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(preferences);
	}

	/**
	 * Polls up to 400 times, 25 ms apart (about 10 seconds), and idles the main looper after each
	 * sleep so results posted from background work get delivered. On timeout it returns quietly,
	 * and the assertions that follow report the failure.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views and menu are ready
	 * when it returns.
	 */
	private static LogInActivity loginScreen(Intent intent) {
		return Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
	}

	/** Types the credentials into the login screen, taps Log in and waits for the answer. */
	private static LogInActivity logIn(LogInActivity activity, String username, String password) throws Exception {
		((EditText) activity.findViewById(R.id.editUserName)).setText(username);
		((EditText) activity.findViewById(R.id.editPassword)).setText(password);
		// Toasts and started intents are cleared first, so the wait below can only end on this
		// click's outcome: an intent on success, a toast on failure.
		ShadowToast.reset();
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		return activity;
	}

	/**
	 * Pops the intent the login started, so a second call finds nothing; a login that started no
	 * screen fails here on the null intent.
	 */
	private static CustomersActivity customersScreen(LogInActivity login) {
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(CustomersActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CustomersActivity.class, intent).setup().get();
	}

	/**
	 * Names come from the adapter in its order, so comparing them with serverCustomers also checks
	 * the order.
	 */
	private static List<String> shownCustomers(Activity customers) {
		ListAdapter adapter = ((ListView) customers.findViewById(R.id.listCustomers)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Customer) adapter.getItem(i)).getCustomerName());
		}
		return names;
	}

	/**
	 * Returns null for an unknown username, and serverCustomers then throws.
	 */
	private JsonObject serverUser(String username) {
		for (JsonElement user : server.data().getAsJsonArray("webUsers")) {
			if (user.getAsJsonObject().get("UN").getAsString().equals(username)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** The server's customers of the user, in its data file's order. */
	private List<String> serverCustomers(String username) {
		List<String> names = new ArrayList<>();
		for (JsonElement customer : server.data().getAsJsonArray("customers")) {
			// Membership uses JsonElement equality of the CU values, so the user's list and the
			// customer row must hold the same number. The result follows the order of the
			// customers array, not the order of the user's list.
			if (serverUser(username).getAsJsonArray("customers").contains(customer.getAsJsonObject().get("CU"))) {
				names.add(customer.getAsJsonObject().get("CN").getAsString());
			}
		}
		return names;
	}

	/**
	 * The text comes from the toast's custom view (txtToastMessage); this throws when no toast was
	 * shown.
	 */
	private static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage)).getText().toString();
	}

	@Test
	public void aSoapLoginShowsTheUsersCustomers() throws Exception {
		// startServer never sets the REST flag, so this login uses the preferences exactly as they
		// were first stored.
		LogInActivity login = logIn(loginScreen(new Intent()), "anna", "anna123");

		assertTrue(login.isFinishing());
		assertEquals(serverCustomers("anna"), shownCustomers(customersScreen(login)));
		assertEquals("anna", LinenAssistantApp.getLastLoggedInWebUser().getUsername());
	}

	@Test
	public void aRestLoginShowsTheUsersCustomers() throws Exception {
		// Only the REST flag changes; the port stays the server's.
		changePreferences(true, port);

		assertEquals(serverCustomers("ben"), shownCustomers(customersScreen(logIn(loginScreen(new Intent()), "ben", "ben456"))));
	}

	@Test
	public void aWrongPasswordStaysOnTheLoginScreen() throws Exception {
		LogInActivity login = logIn(loginScreen(new Intent()), "anna", "wrong");

		assertEquals(login.getString(R.string.CODE_LOGIN_INVALID_WEB_USER), latestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void refreshShowsACustomerAddedOnTheServer() throws Exception {
		CustomersActivity customers = customersScreen(logIn(loginScreen(new Intent()), "anna", "anna123"));
		// The new customer copies the first one's fields and gets CU 3 and its own name. Adding 3
		// to anna's list makes serverCustomers expect it as well.
		JsonObject added = server.data().getAsJsonArray("customers").get(0).getAsJsonObject().deepCopy();
		added.addProperty("CU", 3);
		added.addProperty("CN", "Lakeside Clinic");
		server.data().getAsJsonArray("customers").add(added);
		serverUser("anna").getAsJsonArray("customers").add(3);

		// The refresh has to ask the server again, because the new customer exists only in
		// server.data().
		shadowOf(customers).clickMenuItem(R.id.action_refresh);
		// Waits until the list holds three rows; if the count never reaches three, the wait times
		// out and the assertion below shows the difference.
		waitFor(() -> shownCustomers(customers).size() == 3);

		assertEquals(serverCustomers("anna"), shownCustomers(customers));
	}

	@Test
	public void theSettingsPasswordOpensEditMode() throws Exception {
		// A first successful login stores anna as the last logged-in user; its started intent is
		// dropped and a fresh login screen is opened for the dialog.
		shadowOf(logIn(loginScreen(new Intent()), "anna", "anna123")).clearNextStartedActivities();
		LogInActivity login = loginScreen(new Intent());
		shadowOf(login).clickMenuItem(R.id.action_settings);
		shadowOf(Looper.getMainLooper()).idle();
		// The idle above lets the fragment transaction run; the dialog is taken as the login
		// screen's first fragment.
		Dialog dialog = ((SettingsPasswordDialog) login.getSupportFragmentManager().getFragments().get(0)).getDialog();
		// Edit mode is chosen before either password is entered, so a right password must open the
		// settings screen with access mode 2.
		dialog.findViewById(R.id.radioEditMode).performClick();

		((EditText) dialog.findViewById(R.id.passwordSettings)).setText("wrong");
		// A wrong password shows msgInvalidPassword and starts nothing; the same dialog is then
		// reused for the SP value of anna's server entry.
		dialog.findViewById(R.id.btnQYes).performClick();
		assertEquals(login.getString(R.string.msgInvalidPassword), latestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		((EditText) dialog.findViewById(R.id.passwordSettings)).setText(serverUser("anna").get("SP").getAsString());
		dialog.findViewById(R.id.btnQYes).performClick();
		Intent settings = shadowOf(login).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// The default of 0 makes a missing extra fail this check.
		assertEquals(2, settings.getIntExtra("PARAM_ACCESS_MODE", 0));
		assertTrue(login.isFinishing());
	}

	@Test
	public void settingsSavedInEditModeLastAfterARestart() throws Exception {
		// SOAP and port 1 are stored first, so the later login reaches the server only if the port
		// typed and saved in settings is the one read back.
		changePreferences(false, 1);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra("PARAM_ACCESS_MODE", 2)).setup().get();
		// Lets the settings screen's posted work run before the port field is edited.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.editPort)).setText(String.valueOf(port));
		shadowOf(settings).clickMenuItem(R.id.action_saveSettings);
		// The intent started by saving is kept, and the next login screen is built from it.
		Intent saved = shadowOf(settings).getNextStartedActivity();
		// Dropping the helper here makes the new login screen and the login read their preferences
		// from the database again.
		DatabaseHelper.getInstance().close();
		DatabaseHelper.getInstance().releaseHelper();

		LogInActivity login = loginScreen(saved);
		// Built from the saved intent, the login screen shows msgAllConfigSaved.
		assertEquals(login.getString(R.string.msgAllConfigSaved), latestToast());
		logIn(login, "anna", "anna123");

		assertEquals(port, LinenAssistantApp.getDevicePreferences().getPortNumber());
		assertEquals(serverCustomers("anna"), shownCustomers(customersScreen(login)));
	}
}
