/*
 * Takes the sync screen (ChooseSyncActionActivity) through a real login against a local
 * StandInServer and covers download, the upload of stored counts and of sequence changes, and what
 * Start opens. startServer builds a preferences object that points at the server but stores it
 * only in openCustomer, once the test has chosen SOAP or REST. Assertions compare database rows
 * and screen text with server.data() and with server.uploads(name), which holds the rows the
 * server recorded for one upload call. Tests that add rows after a download pause and resume the
 * controller, so the screen picks the rows up before the upload button is pressed.
 */
package abs.la.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import abs.la.R;
import abs.la.activity.inventory.SelectDepartmentActivity;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DevicePreferences;
import abs.la.dao.ProductSeqChangeTransaction;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.db.DatabaseHelper;
import abs.la.webservices.AndroidRetrofitPlatform;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The sync hub against the stand-in server: download, upload and Start, as a user drives them from the login. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private StandInServer server;
	private final DevicePreferences preferences = new DevicePreferences();

	@Before
	public void startServer() throws Exception {
		AndroidRetrofitPlatform.use();
		// ORMLite's object cache outlives the database of an earlier test, and with it a customer downloaded there.
		DatabaseHelper.getInstance().clearAllCache();
		server = new StandInServer(Paths.get("stubs/server/data.json"), Files.createTempFile("uploads", ".jsonl"));
		preferences.setHostIP("127.0.0.1");
		// server.start(0) returns the port it bound to, and that port goes straight into the
		// preferences.
		preferences.setPortNumber(server.start(0));
		preferences.setCustomURL(true);
		preferences.setMultiread(true);
		preferences.setReceiveFromLaundry(DevicePreferences.RL_MANUALLY_SELECT_DN);
		preferences.setDownloadStockRotationInfo(1);
	}

	@After
	public void stopServer() {
		server.stop();
		// Closing and releasing the helper drops this test's database, so the next test starts
		// empty.
		DatabaseHelper.getInstance().close();
		DatabaseHelper.getInstance().releaseHelper();
	}

	/**
	 * Same loop as in the login tests: at most 400 idles, 25 ms apart, returning quietly on
	 * timeout.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs anna in, as the login screen does, and taps the server's customer of hers at the position. */
	private ActivityController<ChooseSyncActionActivity> openCustomer(boolean rest, int position) throws Exception {
		// Stored here rather than in startServer because the REST flag is known only now; a second
		// call in one test creates the row again from the same object.
		preferences.setRestWebService(rest);
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().create(preferences);
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editUserName)).setText("anna");
		((EditText) login.findViewById(R.id.editPassword)).setText("anna123");
		// No toast is awaited, unlike the login tests, so a failed login leaves the next step with
		// no intent.
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		// The position is the row in the customer list, counted from 0.
		StoredCustomer.tap((ListView) customers.findViewById(R.id.listCustomers), position);
		// Returns the controller already set up, so tests can pause and resume the sync screen
		// later.
		return Robolectric.buildActivity(ChooseSyncActionActivity.class, shadowOf(customers).getNextStartedActivity()).setup();
	}

	private static ChooseSyncActionActivity download(ChooseSyncActionActivity sync) throws Exception {
		// The start button turning enabled marks the end of a download; if the download fails, the
		// wait runs out and the caller's assertions fail.
		sync.findViewById(R.id.base_data_download_button).performClick();
		waitFor(() -> sync.findViewById(R.id.start_inventory_button).isEnabled());
		return sync;
	}

	private static String text(ChooseSyncActionActivity sync, int id) {
		return ((TextView) sync.findViewById(id)).getText().toString();
	}

	/**
	 * Queries again on every call, so each caller gets the row as it is stored at that moment.
	 */
	private static Customer customer() {
		return DatabaseHelper.getInstance().getCustomerDbManager().queryForId(1L);
	}

	private JsonObject serverCustomer() {
		return server.data().getAsJsonArray("customers").get(0).getAsJsonObject();
	}

	/** The ids (under key) of a list of the server's data that belong to its first customer. */
	private TreeSet<Long> serverIds(String list, String key) {
		TreeSet<Long> ids = new TreeSet<>();
		for (JsonElement row : server.data().getAsJsonArray(list)) {
			// Rows are matched on the first customer's CU value; the TreeSet sorts the ids and
			// collapses repeats, so the order in the data file does not matter.
			if (row.getAsJsonObject().get("CU").equals(serverCustomer().get("CU"))) {
				ids.add(row.getAsJsonObject().get(key).getAsLong());
			}
		}
		return ids;
	}

	/**
	 * Reads every stored row, not one customer's, so these checks hold only while a single
	 * customer has been downloaded.
	 */
	private void assertStoresTheServersDataOfTheFirstCustomer(ChooseSyncActionActivity sync) {
		DatabaseHelper db = DatabaseHelper.getInstance();
		TreeSet<Long> products = new TreeSet<>();
		for (CustomerProduct product : db.getCustomerProductDbManager().queryForAll()) {
			if (product.getCustomerProductId() > 0) { // not the placeholder of unknown tags
				products.add(product.getCustomerProductId());
			}
		}
		TreeSet<Long> departments = new TreeSet<>();
		for (ConsumptionPoint department : db.getConsumptionPointDbManager().queryForAll()) {
			departments.add(department.getConsumptionPointId());
		}
		TreeSet<Long> schedules = new TreeSet<>();
		for (ReplenishmentSchedule schedule : db.getReplenishmentScheduleDbManager().queryForAll()) {
			schedules.add(schedule.getReplenishmentScheduleId());
		}
		assertEquals(serverIds("productsList", "CP"), products);
		assertEquals(serverIds("cpList", "CI"), departments);
		assertEquals(serverIds("replSchedList", "RI"), schedules);
		// The department count on screen must equal the number of stored departments.
		assertEquals(String.valueOf(departments.size()), text(sync, R.id.tvDownloadedDep));
		// Any last-download date text passes except nothingDownloadedYet.
		assertNotEquals(sync.getString(R.string.nothingDownloadedYet), text(sync, R.id.lsdDate));
	}

	/** A stock count order of the product in the customer's first department, as the count screens store it. */
	private static CountTransaction count(long customerProductId, long quantity) throws Exception {
		// Stored against the first of customer 1's departments, with a requested delivery 86400000
		// ms (one day) after now.
		CountTransaction count = new CountTransaction();
		count.setCustomer(customer());
		count.setConsumptionPoint(DatabaseHelper.getInstance().getConsumptionPointDbManager()
				.getConsumptionPointsForCustomer(customer()).get(0));
		count.setCustomerProductId(customerProductId);
		count.setEnteredQuantity(quantity);
		count.setTransactionType((short) 2);
		count.setRequestedDelDate(System.currentTimeMillis() + 86400000L);
		count.setTransactionTimestamp(System.currentTimeMillis());
		DatabaseHelper.getInstance().getCountTransactionDbManager().create(count);
		return count;
	}

	@Test
	public void aSoapDownloadStoresTheCustomersData() throws Exception {
		ChooseSyncActionActivity sync = download(openCustomer(false, 0).get());

		assertStoresTheServersDataOfTheFirstCustomer(sync);
	}

	@Test
	public void aRestDownloadStoresTheCustomersData() throws Exception {
		ChooseSyncActionActivity sync = download(openCustomer(true, 0).get());

		assertStoresTheServersDataOfTheFirstCustomer(sync);
	}

	@Test
	public void anUploadSendsTheCountsAndMarksThemExported() throws Exception {
		ActivityController<ChooseSyncActionActivity> controller = openCustomer(true, 0);
		ChooseSyncActionActivity sync = download(controller.get());
		// The counts are stored after the download, so the screen sees them only after the pause
		// and resume below.
		List<CountTransaction> counts = List.of(count(101, 5), count(102, 3));
		controller.pause().resume();
		assertEquals("2", text(sync, R.id.tvNoCounts));

		sync.findViewById(R.id.transactions_upload_button).performClick();
		// The pending count reaching "0" marks the end of the upload.
		waitFor(() -> text(sync, R.id.tvNoCounts).equals("0"));

		// Each count becomes "id x quantity" (product 101 with quantity 5 gives "101x5"), and the
		// server's CP and EQ fields give the same form, so both lists must match in content and
		// order.
		List<String> sent = new ArrayList<>();
		for (CountTransaction count : counts) {
			sent.add(count.getCustomerProductId() + "x" + count.getEnteredQuantity());
		}
		List<String> stored = new ArrayList<>();
		for (JsonObject row : server.uploads("uploadCountsLA")) {
			stored.add(row.get("CP").getAsLong() + "x" + row.get("EQ").getAsLong());
		}
		assertEquals(sent, stored);
		// With the second argument 1, both counts are now found; the failing-login test finds its
		// pending count with 0.
		assertEquals(2, DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionNo(customer(), 1));
		// With nothing left to send, the upload button is disabled.
		assertFalse(sync.findViewById(R.id.transactions_upload_button).isEnabled());
	}

	@Test
	public void aRestUploadOfASequenceChangeSendsTheDepartmentsProducts() throws Exception {
		ActivityController<ChooseSyncActionActivity> controller = openCustomer(true, 0);
		ChooseSyncActionActivity sync = download(controller.get());
		ConsumptionPoint department = DatabaseHelper.getInstance().getConsumptionPointDbManager()
				.getConsumptionPointsForCustomer(customer()).get(0);
		// As the stock count screen stores a reorder of the department's products:
		ProductSeqChangeTransaction change = new ProductSeqChangeTransaction();
		change.setConsumptionPoint(department);
		change.setCustomer(customer());
		change.setTransactionTimestamp(System.currentTimeMillis());
		DatabaseHelper.getInstance().getProductSeqChangeDbManager().create(change);
		// Together with the stored change, the customer's last sequence number is set to 1.
		customer().setLastProdSeqNo(1);
		DatabaseHelper.getInstance().getCustomerDbManager().update(customer());
		// The resume lets the screen see the change before the upload.
		controller.pause().resume();

		sync.findViewById(R.id.transactions_upload_button).performClick();
		// Waits for rows under uploadProdSeqChgsLA rather than for any change on screen.
		waitFor(() -> !server.uploads("uploadProdSeqChgsLA").isEmpty());

		// The expected list follows plpdList order: for each assignment of the department (CI
		// equal to its consumption point id), the PI of the product row with the same CP. The
		// upload must send exactly these PI values, in this order.
		List<Long> products = new ArrayList<>();
		for (JsonElement assignment : server.data().getAsJsonArray("plpdList")) {
			if (assignment.getAsJsonObject().get("CI").getAsLong() == department.getConsumptionPointId()) {
				for (JsonElement product : server.data().getAsJsonArray("productsList")) {
					if (product.getAsJsonObject().get("CP").equals(assignment.getAsJsonObject().get("CP"))) {
						products.add(product.getAsJsonObject().get("PI").getAsLong());
					}
				}
			}
		}
		List<Long> sent = new ArrayList<>();
		for (JsonObject row : server.uploads("uploadProdSeqChgsLA")) {
			sent.add(row.get("PI").getAsLong());
		}
		assertEquals(products, sent);
	}

	@Test
	public void anUploadWhoseLoginFailsKeepsTheCountsPending() throws Exception {
		ActivityController<ChooseSyncActionActivity> controller = openCustomer(false, 0);
		ChooseSyncActionActivity sync = download(controller.get());
		count(101, 5);
		controller.pause().resume();
		// The password was changed on the server since the login.
		server.data().getAsJsonArray("webUsers").get(0).getAsJsonObject().addProperty("password", "changed");

		sync.findViewById(R.id.transactions_upload_button).performClick();
		// Any toast ends the wait; its text is checked below.
		waitFor(() -> ShadowToast.shownToastCount() > 0);

		assertEquals(sync.getString(R.string.CODE_LOGIN_INVALID_WEB_USER),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage)).getText().toString());
		// Nothing reached uploadCountsLA, and the count is still found with 0 and still shown as
		// one pending.
		assertEquals(List.of(), server.uploads("uploadCountsLA"));
		assertEquals(1, DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransactionNo(customer(), 0));
		assertEquals("1", text(sync, R.id.tvNoCounts));
	}

	@Test
	public void startIsRefusedBeforeADownload() throws Exception {
		// No download here: the screen is used straight after the customer is chosen.
		ChooseSyncActionActivity sync = openCustomer(false, 0).get();
		View start = sync.findViewById(R.id.start_inventory_button);

		assertFalse(start.isEnabled());
		// performClick calls the listener even on a disabled view, so this checks that the
		// screen's own handler refuses and shows msgPleaseDonwloadFreshDataFirst.
		start.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sync.getString(R.string.msgPleaseDonwloadFreshDataFirst),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage)).getText().toString());
		assertNull(shadowOf(sync).getNextStartedActivity());
	}

	@Test
	public void startAfterADownloadOpensTheMainMenuWithTheCustomersActions() throws Exception {
		// RA and SL are switched off on the server before the download, so the menu must hide
		// those two buttons whatever the data file holds.
		serverCustomer().addProperty("RA", false);
		serverCustomer().addProperty("SL", false);
		ChooseSyncActionActivity sync = download(openCustomer(false, 0).get());

		sync.findViewById(R.id.start_inventory_button).performClick();
		waitFor(() -> shadowOf(sync).peekNextStartedActivity() != null);
		Intent next = shadowOf(sync).getNextStartedActivity();
		assertEquals(ChooseActionActivity.class.getName(), next.getComponent().getClassName());
		ChooseActionActivity menu = Robolectric.buildActivity(ChooseActionActivity.class, next).setup().get();

		// flags[i] pairs with buttons[i]. Each button must be visible exactly when the customer's
		// flag is true, and the flag name serves as the assertion message.
		String[] flags = {"IN", "SC", "RA", "SL", "RL"};
		int[] buttons = {R.id.inventory_button, R.id.StockCountOrderButton, R.id.AllocateButton,
				R.id.SendToLaundryButton, R.id.ReceiveFromLaundryButton};
		for (int i = 0; i < flags.length; i++) {
			assertEquals(flags[i], serverCustomer().get(flags[i]).getAsBoolean(), menu.findViewById(buttons[i]).getVisibility() == View.VISIBLE);
		}
		// Back on the menu starts the sync screen again.
		menu.onBackPressed();
		assertEquals(ChooseSyncActionActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startForACustomerWithInventoryAloneOpensItsDepartments() throws Exception {
		// Position 1 is the second customer in anna's list.
		ChooseSyncActionActivity sync = download(openCustomer(false, 1).get());

		// For this customer, Start opens the department list instead of the main menu.
		sync.findViewById(R.id.start_inventory_button).performClick();
		waitFor(() -> shadowOf(sync).peekNextStartedActivity() != null);
		Intent next = shadowOf(sync).getNextStartedActivity();
		assertEquals(SelectDepartmentActivity.class.getName(), next.getComponent().getClassName());
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class, next).setup().get();
		ListView list = departments.findViewById(R.id.listDepartments);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ConsumptionPoint) list.getAdapter().getItem(i)).getDepartmentName());
		}
		// The names are checked in the order the department list shows them.
		assertEquals(List.of("Basement store", "First floor", "Second floor"), names);
	}

	@Test
	public void aDownloadWithoutDeliveryNotesStoresTheCustomerWhileAnotherCustomersNotesAreStored() throws Exception {
		// the first customer receives from the laundry, so its delivery notes are stored with its data
		download(openCustomer(false, 0).get());
		// After the first customer's download, its packing note headers are in the database.
		assertFalse(DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().queryForAll().isEmpty());

		// A second login and download in the same test; the customer stored under id 2 must get
		// its three departments.
		download(openCustomer(false, 1).get());
		TreeSet<String> departments = new TreeSet<>();
		for (ConsumptionPoint department : DatabaseHelper.getInstance().getConsumptionPointDbManager()
				.getConsumptionPointsForCustomer(DatabaseHelper.getInstance().getCustomerDbManager().queryForId(2L))) {
			departments.add(department.getDepartmentName());
		}
		assertEquals(new TreeSet<>(List.of("Basement store", "First floor", "Second floor")), departments);
	}
}
