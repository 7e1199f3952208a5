/*
 * Robolectric tests of the stock count screens on a customer that StoredCustomer writes to the
 * database. Most tests go from the list of the day's schedules to a schedule's departments, then
 * one department's products, then the count of a product, and check what is stored. Other tests
 * cover the occupancy question before a department opens, automatic sync against StandInServer fed
 * with another user's upload, a scanned department code, and a TSL reader tag. After every test
 * the reader is released and the shared database helper is closed.
 */
package abs.la.activity.stockcount;

import static abs.la.activity.StoredCustomer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.StoredCustomer;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.ScanTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.reading.UIContainer;
import abs.la.reading.UIProductInfoHolder;
import abs.la.util.Utils;
import abs.la.webservices.AndroidRetrofitPlatform;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import server.StandInServer;

/** Stock count: a schedule of the day, its departments, the products of one and the count of a product. */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest {

	@After
	public void closeDatabase() {
		StoredCustomer.releaseTheReader();
		DatabaseHelper.getInstance().close();
		DatabaseHelper.getInstance().releaseHelper();
	}

	/** Picks the schedule in the schedule list of today and opens its departments. */
	private static ActivityController<SelectDepartmentForStockCountActivity> departmentsOf(ReplenishmentSchedule schedule) {
		// Taps every schedule row whose id matches and takes the intent started for a result. The
		// schedule screen is paused before the department screen is set up and stopped after it,
		// in the order Android uses when one activity covers another. The controller is returned
		// so callers can drive its lifecycle.
		ActivityController<SelectCountScheduleActivity> controller = Robolectric.buildActivity(SelectCountScheduleActivity.class).setup();
		SelectCountScheduleActivity schedules = controller.get();
		ListView list = schedules.findViewById(R.id.listCountSchedules);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ReplenishmentSchedule) list.getAdapter().getItem(i)).getReplenishmentScheduleId() == schedule.getReplenishmentScheduleId()) {
				tap(list, i);
			}
		}
		// If no row matched, no activity was started, and reading the intent throws.
		Intent intent = shadowOf(schedules).getNextStartedActivityForResult().intent;
		assertEquals(SelectDepartmentForStockCountActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause();
		ActivityController<SelectDepartmentForStockCountActivity> departments = Robolectric.buildActivity(SelectDepartmentForStockCountActivity.class, intent).setup();
		controller.stop();
		return departments;
	}

	@Test
	public void aCountInAScheduledDepartmentIsStoredForTheScheduleDate() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		SelectDepartmentForStockCountActivity departments = departmentsOf(data.morningRound).get();
		ListView list = departments.findViewById(R.id.listDepartments);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(data.ward.getConsumptionPointId(), ((ConsumptionPoint) list.getAdapter().getItem(0)).getConsumptionPointId());
		tap(list, 0);
		ShadowActivity.IntentForResult toProducts = shadowOf(departments).getNextStartedActivityForResult();
		assertEquals(1, toProducts.requestCode);
		assertEquals(ProductsStockCountActivity.class.getName(), toProducts.intent.getComponent().getClassName());

		ProductsStockCountActivity products = Robolectric.buildActivity(ProductsStockCountActivity.class, toProducts.intent).setup().get();
		ListView productList = products.findViewById(R.id.listProducts);
		ListAdapter adapter = productList.getAdapter();
		// The towel is found by id rather than by its place in the product list.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((CustomerProduct) adapter.getItem(i)).getCustomerProductId() == data.towel.getCustomerProductId()) {
				tap(productList, i);
			}
		}
		Intent toCount = shadowOf(products).getNextStartedActivity();
		CountProductsStockCountActivity count = Robolectric.buildActivity(CountProductsStockCountActivity.class, toCount).setup().get();
		((EditText) count.findViewById(R.id.editNoProdOnStock)).setText("4");
		shadowOf(count).clickMenuItem(R.id.action_saveCount);

		// The count is looked up as a type 2 transaction of the ward and towel with today's
		// midnight as date, and holds the 4 entered.
		long today = Utils.getTodayAtMidnightTimestamp();
		CountTransaction stored = DatabaseHelper.getInstance().getCountTransactionDbManager()
				.getCountTransactionForStockCount(data.customer, data.ward, today, data.towel, 2);
		assertEquals(4, stored.getEnteredQuantity());
		assertEquals(today, stored.getRequestedDelDate());

		// Back opens the schedules of the same day again.
		departments.onBackPressed();
		// Back from the departments starts the schedule list with a date extra that falls on today
		// once cut to midnight.
		Intent back = shadowOf(departments).getNextStartedActivity();
		assertEquals(SelectCountScheduleActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(today, Utils.getDateAtMidnightTimestamp(((Date) back.getSerializableExtra("date")).getTime()));
	}

	@Test
	public void theOccupationLevelIsAskedAndStoredBeforeTheDepartmentOpens() throws Exception {
		StoredCustomer data = new StoredCustomer(true);
		SelectDepartmentForStockCountActivity departments = departmentsOf(data.eveningRound).get();
		ListView list = departments.findViewById(R.id.listDepartments);
		tap(list, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(departments).getNextStartedActivityForResult());

		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPercentOccupation)).setText("80");
		dialog.findViewById(R.id.btnY).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult toProducts = shadowOf(departments).getNextStartedActivityForResult();
		assertEquals(80, ((ConsumptionPoint) toProducts.intent.getSerializableExtra("CP")).getOccupancy());
		assertEquals(80, DatabaseHelper.getInstance().getConsumptionPointDbManager().queryForId(data.kitchen.getConsumptionPointId()).getOccupancy());
		assertEquals(80.0, DatabaseHelper.getInstance().getOccupancyLevelDbManager()
				.getOccupancyLevelTransactionForDepartment(data.customer, data.kitchen.getDepartmentId(), 0).getOccupationLevel(), 0);
		assertEquals(1, LinenAssistantApp.getLastCustomer().getLastOccupLevelNo());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withAutomaticSynchronizingAnotherUsersCountMarksTheDepartment() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		// another web user of the customer uploaded a count of the ward for today
		Path store = Files.createTempFile("uploads", ".jsonl");
		Files.writeString(store, "{\"op\":\"uploadCountsLA\",\"by\":9,\"row\":{\"CU\":7,\"CI\":11,\"CP\":101,\"EQ\":6,\"TT\":2,\"RD\":"
				+ Utils.fromDateToLong(new Date()) + "}}\n");
		StandInServer server = new StandInServer(Paths.get("stubs/server/data.json"), store);
		AndroidRetrofitPlatform.use();
		try {
			data.preferences.setHostIP("127.0.0.1");
			// The server starts on a free port (0 asks for any), and the preferences point the app
			// at it over REST with auto sync on. The update stores them so the screens read them.
			data.preferences.setPortNumber(server.start(0));
			data.preferences.setCustomURL(true);
			data.preferences.setRestWebService(true);
			data.preferences.setAutoSync(true);
			DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(data.preferences);

			SelectDepartmentForStockCountActivity departments = departmentsOf(data.morningRound).get();
			ListView list = departments.findViewById(R.id.listDepartments);
			// Waits up to 400 × 25 ms, about 10 seconds, for the first department's progress
			// status to leave 0. The main looper is idled each round so results posted by the sync
			// reach the list.
			for (int i = 0; i < 400 && ((ConsumptionPoint) list.getAdapter().getItem(0)).getProgressStatus() == 0; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The ward is marked confirmed, and the other user's count of 6 is stored locally with
			// the exported status.
			assertEquals(ConsumptionPoint.CONFIRMED, ((ConsumptionPoint) list.getAdapter().getItem(0)).getProgressStatus());
			CountTransaction other = DatabaseHelper.getInstance().getCountTransactionDbManager().queryForAll().get(0);
			assertEquals(6, other.getEnteredQuantity());
			assertEquals(CountTransaction.STATUS_EXPORTED, other.getExportStatus());
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void aDepartmentsCodeThatTheScannerEndsWithCarriageReturnAndLineFeedOpensItsProducts() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		// With reader type 1, text ending in carriage return and line feed is taken as a complete
		// scan. Code "D11" opens the products of the ward directly, without a schedule.
		data.preferences.setBarcodeReaderType(1);
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(data.preferences);
		SelectCountScheduleActivity schedules = Robolectric.buildActivity(SelectCountScheduleActivity.class).setup().get();

		((EditText) schedules.findViewById(R.id.editScanDepartmentID)).setText("D11\r\n");
		Intent intent = shadowOf(schedules).getNextStartedActivityForResult().intent;
		assertEquals(ProductsStockCountActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(data.ward.getConsumptionPointId(), ((ConsumptionPoint) intent.getSerializableExtra("CP")).getConsumptionPointId());
	}

	@Test
	public void aTagOfAProductThatIsNotUniquelyCodedReadByTheTslReaderIsCountedOnce() throws Exception {
		// The tag is mapped to the towel's product id in UIContainer, stock count scanning is on,
		// and the Bluetooth permissions are granted before the products screen opens.
		String towelTag = "E280117000000200000B0101";
		StoredCustomer data = new StoredCustomer(false);
		data.preferences.setStockCountScan(true);
		data.useTheTslReader();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		UIContainer.getInstance().addUI(towelTag, new UIProductInfoHolder(data.towel.getCustomerProductId(), null));
		ActivityController<SelectDepartmentForStockCountActivity> departments = departmentsOf(data.morningRound);
		tap(departments.get().findViewById(R.id.listDepartments), 0);
		departments.pause();
		ActivityController<ProductsStockCountActivity> products = Robolectric.buildActivity(ProductsStockCountActivity.class,
				shadowOf(departments.get()).getNextStartedActivityForResult().intent).setup();
		departments.stop();

		// Putting the tag in the reader's field makes the products screen read it. waitFor polls
		// until a scan row is stored.
		AsciiCommander.TAGS_IN_FIELD.put(towelTag, -50);
		List<ScanTransaction> scans = new ArrayList<>();
		StoredCustomer.waitFor(() -> {
			scans.clear();
			scans.addAll(DatabaseHelper.getInstance().getScanTransactionDbManager().queryForAll());
			return !scans.isEmpty();
		});
		// Exactly one scan row is stored for the tag.
		assertEquals(1, scans.size());
		assertEquals(towelTag, scans.get(0).getIdCode());
		ListAdapter sheet = ((ListView) products.get().findViewById(R.id.listProducts)).getAdapter();
		List<Long> towelQuantities = new ArrayList<>();
		for (int i = 0; i < sheet.getCount(); i++) {
			CustomerProduct product = (CustomerProduct) sheet.getItem(i);
			if (product.getCustomerProductId() == data.towel.getCustomerProductId()) {
				towelQuantities.add(product.getQuantity());
			}
		}
		// The towel appears in two rows of the product sheet, and only one of them holds the count
		// of 1.
		assertEquals(List.of(0L, 1L), towelQuantities);
		// The products screen is paused, stopped and destroyed before closeDatabase releases the
		// reader.
		products.pause().stop().destroy();
	}
}
