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
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;
import abs.la.webservices.AndroidRetrofitPlatform;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Stock count: a schedule of the day, its departments, the products of one and the count of a product. */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest {

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().close();
		DatabaseHelper.getInstance().releaseHelper();
	}

	/** Picks the schedule in the schedule list of today and opens its departments. */
	private static SelectDepartmentForStockCountActivity departmentsOf(ReplenishmentSchedule schedule) {
		SelectCountScheduleActivity schedules = Robolectric.buildActivity(SelectCountScheduleActivity.class).setup().get();
		ListView list = schedules.findViewById(R.id.listCountSchedules);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ReplenishmentSchedule) list.getAdapter().getItem(i)).getReplenishmentScheduleId() == schedule.getReplenishmentScheduleId()) {
				tap(list, i);
			}
		}
		Intent intent = shadowOf(schedules).getNextStartedActivityForResult().intent;
		assertEquals(SelectDepartmentForStockCountActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectDepartmentForStockCountActivity.class, intent).setup().get();
	}

	@Test
	public void aCountInAScheduledDepartmentIsStoredForTheScheduleDate() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		SelectDepartmentForStockCountActivity departments = departmentsOf(data.morningRound);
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
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((CustomerProduct) adapter.getItem(i)).getCustomerProductId() == data.towel.getCustomerProductId()) {
				tap(productList, i);
			}
		}
		Intent toCount = shadowOf(products).getNextStartedActivity();
		CountProductsStockCountActivity count = Robolectric.buildActivity(CountProductsStockCountActivity.class, toCount).setup().get();
		((EditText) count.findViewById(R.id.editNoProdOnStock)).setText("4");
		shadowOf(count).clickMenuItem(R.id.action_saveCount);

		long today = Utils.getTodayAtMidnightTimestamp();
		CountTransaction stored = DatabaseHelper.getInstance().getCountTransactionDbManager()
				.getCountTransactionForStockCount(data.customer, data.ward, today, data.towel, 2);
		assertEquals(4, stored.getEnteredQuantity());
		assertEquals(today, stored.getRequestedDelDate());

		// Back opens the schedules of the same day again.
		departments.onBackPressed();
		Intent back = shadowOf(departments).getNextStartedActivity();
		assertEquals(SelectCountScheduleActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(today, Utils.getDateAtMidnightTimestamp(((Date) back.getSerializableExtra("date")).getTime()));
	}

	@Test
	public void theOccupationLevelIsAskedAndStoredBeforeTheDepartmentOpens() throws Exception {
		StoredCustomer data = new StoredCustomer(true);
		SelectDepartmentForStockCountActivity departments = departmentsOf(data.eveningRound);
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
			data.preferences.setPortNumber(server.start(0));
			data.preferences.setCustomURL(true);
			data.preferences.setRestWebService(true);
			data.preferences.setAutoSync(true);
			DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(data.preferences);

			SelectDepartmentForStockCountActivity departments = departmentsOf(data.morningRound);
			ListView list = departments.findViewById(R.id.listDepartments);
			for (int i = 0; i < 400 && ((ConsumptionPoint) list.getAdapter().getItem(0)).getProgressStatus() == 0; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(ConsumptionPoint.CONFIRMED, ((ConsumptionPoint) list.getAdapter().getItem(0)).getProgressStatus());
			CountTransaction other = DatabaseHelper.getInstance().getCountTransactionDbManager().queryForAll().get(0);
			assertEquals(6, other.getEnteredQuantity());
			assertEquals(CountTransaction.STATUS_EXPORTED, other.getExportStatus());
		} finally {
			server.stop();
		}
	}
}
