/*
 * Stores one customer's data in the test database and sets the app's static last user, last
 * prepared customer and last customer to match, so tests can open screens that lie past Start
 * directly. Field initialisers run in declaration order, and customer comes before the
 * departments, products and schedules whose factory methods link to it. The constructor stores
 * parent rows first, then the product assignments and schedule distributions that point at them.
 * The static helpers give the reader reset, the poll loop and the list taps that InventoryTest and
 * SyncTest share.
 */
package abs.la.activity;

import abs.la.LinenAssistantApp;
import abs.la.dao.ConsPointProduct;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DevicePreferences;
import abs.la.dao.RepScheduleDay;
import abs.la.dao.RepScheduleDist;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.WebUser;
import abs.la.dao.WebUserDepartment;
import abs.la.db.DatabaseHelper;
import abs.la.reading.UIContainer;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.util.function.BooleanSupplier;

/**
 * A customer's data as a download leaves it in the database (two departments, two products, two
 * stock count schedules on every day), with the user logged in and the customer prepared and
 * chosen as login, Start and the main menu leave them.
 */
public final class StoredCustomer {

	public final DevicePreferences preferences = new DevicePreferences();
	/**
	 * Must stay above ward, kitchen, the products and the schedules: their initialisers call
	 * factory methods that read this field, and declaring it later would leave it null there.
	 */
	public final Customer customer = new Customer(7);
	public final WebUser user = new WebUser(3);
	public final ConsumptionPoint ward = department(11, 1, "Ward A", "D11");
	public final ConsumptionPoint kitchen = department(12, 2, "Kitchen", "D12");
	public final CustomerProduct towel = product(101, "Towel");
	public final CustomerProduct sheet = product(102, "Sheet");
	public final ReplenishmentSchedule morningRound = schedule(21, "Morning round");
	public final ReplenishmentSchedule eveningRound = schedule(22, "Evening round");

	/**
	 * recordOccupancy goes straight into the customer's flag; every other value is fixed.
	 */
	public StoredCustomer(boolean recordOccupancy) throws Exception {
		DatabaseHelper db = DatabaseHelper.getInstance();
		// The preferences object is stored as it stands; useTheTslReader and the tests later
		// change this same object and update the row.
		db.getDevicePreferencesDbManager().create(preferences);
		customer.setCustomerName("Hospital North");
		customer.setCustomerAddressString("1 Main Street");
		customer.setInventoryYN(true);
		customer.setStockCountYN(true);
		customer.setRecordOccupancyYN(recordOccupancy);
		db.getCustomerDbManager().create(customer);
		user.setUsername("anna");
		user.setLinenAssistantVersion("9.01");
		user.setPlantCode("P1");
		user.setLaundryCode("L1");
		user.setPdaSettingsPassword("1234");
		db.getWebUserDbManager().create(user);
		// Departments and products are stored before assign and distribute, which store rows that
		// refer to them.
		for (ConsumptionPoint department : new ConsumptionPoint[] {ward, kitchen}) {
			db.getConsumptionPointDbManager().create(department);
		}
		for (CustomerProduct product : new CustomerProduct[] {towel, sheet}) {
			db.getCustomerProductDbManager().create(product);
		}
		// Ward gets towel and sheet at count sequences 1 and 2, and kitchen gets towel only, so
		// ward lists two products and kitchen one.
		assign(ward, towel, 1);
		assign(ward, sheet, 2);
		assign(kitchen, towel, 1);
		// Morning round is distributed to ward with distribution id 31, and evening round to
		// kitchen with 32.
		distribute(morningRound, ward, 31);
		distribute(eveningRound, kitchen, 32);

		// These static values are what login, Start and the main menu leave set, so screens built
		// right after the constructor find this user and customer.
		LinenAssistantApp.setLastLoggedInWebUser(user);
		LinenAssistantApp.setLastPreparedCustomer(customer);
		LinenAssistantApp.setLastCustomer(customer);
		LinenAssistantApp.setCameFromSelectSyncAction(false);
	}

	/** The user may see only the given department of the customer. */
	public void restrictUserTo(ConsumptionPoint department) throws Exception {
		// The restriction uses the department id (1 or 2), not the consumption point id (11 or
		// 12).
		WebUserDepartment restriction = new WebUserDepartment();
		restriction.setWebUser(user);
		restriction.setCustomerId(customer.getCustomerId());
		restriction.setDepartmentId(department.getDepartmentId());
		DatabaseHelper.getInstance().getWebUserDepartmentDbManager().create(restriction);
	}

	/** A TSL reader on Bluetooth, in multi-read mode, that also reads the barcodes. */
	public void useTheTslReader() {
		// The length is set only on the in-memory user, which is then handed to the app again.
		user.setIdCodeLength("24");
		LinenAssistantApp.setLastLoggedInWebUser(user);
		// The reader types 0 and 2, multi-read and the Bluetooth address are written to the
		// database, so screens built after this call find them.
		preferences.setUhfTagReaderType(0);
		preferences.setBarcodeReaderType(2);
		preferences.setMultiread(true);
		preferences.setBlueToothDeviceAddress("00:11:22:33:44:55");
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(preferences);
		// Enables Robolectric's default adapter, so code that checks whether Bluetooth is on goes
		// ahead.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// AsyncTasks then run at once on the thread that executes them, instead of waiting in
		// Robolectric's paused queue.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The reader is the application's for the whole run: a screen left open must not take the next test's reads. */
	public static void releaseTheReader() {
		LinenAssistantApp app = (LinenAssistantApp) RuntimeEnvironment.getApplication();
		// When no screen made a commander there is nothing to disconnect.
		if (app.getCommander() != null) {
			app.getCommander().disconnect();
			app.setCommander(null);
		}
		// These collections are static, so without this entries from one test would still be read
		// in the next.
		AsciiCommander.TAGS_IN_FIELD.clear();
		AsciiCommander.BARCODES_IN_FIELD.clear();
		UIContainer.getInstance().clearContainer();
	}

	/** Lets the reader and the screens work until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times, 20 ms apart (about 4 seconds), and idles the main looper after
		// each pause; on timeout it returns without failing.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps the row at the position, as a user does. */
	public static void tap(ListView list, int position) {
		// No row view is passed; the position and the adapter's id for it reach the item click
		// listener as a tap would deliver them.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/**
	 * departmentId also becomes the department number, while id (11 or 12) is the consumption
	 * point id. Every department gets consumption point 1 named Store and an occupancy of 100.
	 */
	private ConsumptionPoint department(long id, long departmentId, String name, String scanCode) {
		ConsumptionPoint department = new ConsumptionPoint(id);
		department.setCustomer(customer);
		department.setDepartmentId(departmentId);
		department.setDepartmentNumber(departmentId);
		department.setDepartmentName(name);
		department.setConsPointNumber(1);
		department.setConsPointName("Store");
		department.setScanIDCode(scanCode);
		department.setOccupancy(100);
		return department;
	}

	/**
	 * The product id equals the row id, and the code is P followed by it; for example, 101 gives
	 * P101.
	 */
	private CustomerProduct product(long id, String description) {
		CustomerProduct product = new CustomerProduct(id);
		product.setCustomer(customer);
		product.setProductId(id);
		product.setProductCode("P" + id);
		product.setSizeCode("M");
		product.setFinMethodCode("F");
		product.setProductDescription(description);
		product.setSizeDescription("Medium");
		product.setFinMethodDescription("Folded");
		product.setTypeOfMerchandise(1);
		product.setUniquelyCodedYN("N");
		product.setOnSiteInventory("Y");
		return product;
	}

	/**
	 * The code is S followed by the id; for example, 21 gives S21.
	 */
	private ReplenishmentSchedule schedule(long id, String description) {
		ReplenishmentSchedule schedule = new ReplenishmentSchedule(id);
		schedule.setCustomer(customer);
		schedule.setCode("S" + id);
		schedule.setDescription(description);
		return schedule;
	}

	/**
	 * The norm quantity is 10 on each of the seven days; the sequence orders the products within
	 * the department's count.
	 */
	private void assign(ConsumptionPoint department, CustomerProduct product, long sequence) {
		ConsPointProduct assignment = new ConsPointProduct();
		assignment.setCustomer(customer);
		assignment.setConsPoint(department);
		assignment.setCustomerProduct(product);
		assignment.setCountSequenceNumber(sequence);
		assignment.setOrderingMethod(1);
		Long norm = 10L;
		assignment.setNormStockQty1(norm);
		assignment.setNormStockQty2(norm);
		assignment.setNormStockQty3(norm);
		assignment.setNormStockQty4(norm);
		assignment.setNormStockQty5(norm);
		assignment.setNormStockQty6(norm);
		assignment.setNormStockQty7(norm);
		DatabaseHelper.getInstance().getConsPointProductDbManager().create(assignment);
	}

	/**
	 * Stores the schedule, then one day row for each of days 1 to 7 with delivery on the same day,
	 * and last one distribution that links the schedule to the department's consumption point at
	 * count sequence 1.
	 */
	private void distribute(ReplenishmentSchedule schedule, ConsumptionPoint department, long id) {
		DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().create(schedule);
		for (int day = 1; day <= 7; day++) {
			RepScheduleDay scheduleDay = new RepScheduleDay();
			scheduleDay.setCustomer(customer);
			scheduleDay.setReplenishmentSchedule(schedule);
			scheduleDay.setDayId(day);
			scheduleDay.setDeliveryDayId(day);
			DatabaseHelper.getInstance().getRepScheduleDayDbManager().create(scheduleDay);
		}
		RepScheduleDist distribution = new RepScheduleDist();
		distribution.setReplenishmentScheduleDistId(id);
		distribution.setCustomer(customer);
		distribution.setReplenishmentSchedule(schedule);
		distribution.setConsPointID(department.getConsumptionPointId());
		distribution.setCountSequence(1);
		DatabaseHelper.getInstance().getRepScheduleDistDbManager().create(distribution);
	}
}
