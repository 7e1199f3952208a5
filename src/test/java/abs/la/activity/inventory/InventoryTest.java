/*
 * Tests the inventory screens on data built by StoredCustomer, with no server: the department list
 * (SelectDepartmentActivity), a department's products (ProductsActivity) and the count of one
 * product (CountProductActivity). Each screen is built from the intent the previous one started,
 * taken with getNextStartedActivity, so the tests follow the path of a user's taps. The TSL reader
 * tests feed codes through the static AsciiCommander.BARCODES_IN_FIELD and TAGS_IN_FIELD and poll
 * with StoredCustomer.waitFor. The @After method empties those, releases the reader and closes the
 * database, so no reads or rows reach the next test.
 */
package abs.la.activity.inventory;

import static abs.la.activity.StoredCustomer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.StoredCustomer;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.CustomerProduct;
import abs.la.db.DatabaseHelper;
import abs.la.reading.UIContainer;
import abs.la.reading.UIProductInfoHolder;
import abs.la.util.PermissionsUtil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

/** Inventory: the department list, the products of a department and the count of one product. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

	private static final String TOWEL_1 = "E280117000000200000B0101";
	private static final String TOWEL_2 = "E280117000000200000B0102";

	@After
	public void emptyTheFieldAndCloseTheDatabase() {
		StoredCustomer.releaseTheReader();
		DatabaseHelper.getInstance().close();
		DatabaseHelper.getInstance().releaseHelper();
	}

	private static List<String> departmentNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ConsumptionPoint) list.getAdapter().getItem(i)).getDepartmentName());
		}
		return names;
	}

	/**
	 * Finds the row by customer product id and returns -1 when the product is not listed.
	 */
	private static int positionOf(ListView products, CustomerProduct product) {
		ListAdapter adapter = products.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((CustomerProduct) adapter.getItem(i)).getCustomerProductId() == product.getCustomerProductId()) {
				return i;
			}
		}
		return -1;
	}

	/** Opens a department from the list and the count screen of the product in it. */
	private static CountProductActivity countScreen(ActivityController<ProductsActivity> products, CustomerProduct product) {
		// Taps the product's row in the open products screen and builds the count screen from the
		// intent that tap started.
		ListView list = products.get().findViewById(R.id.listProducts);
		tap(list, positionOf(list, product));
		Intent intent = shadowOf(products.get()).getNextStartedActivity();
		assertEquals(CountProductActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CountProductActivity.class, intent).setup().get();
	}

	/**
	 * Returned as a controller, so tests can pause, resume, recreate or stop the products screen.
	 */
	private static ActivityController<ProductsActivity> productsScreen(SelectDepartmentActivity departments) {
		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ProductsActivity.class, intent).setup();
	}

	private static CountTransaction todaysCount(StoredCustomer data, CustomerProduct product) throws Exception {
		// Always looks in ward, the department the count tests open; returns null when no count is
		// stored.
		return DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransaction(data.customer, data.ward, product, 1);
	}

	@Test
	public void aCountEnteredInADepartmentIsStoredAndShownAsCounted() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		ListView list = departments.findViewById(R.id.listDepartments);
		// The list shows Kitchen before Ward A, so ward is at position 1 in the tests below.
		assertEquals(Arrays.asList("Kitchen", "Ward A"), departmentNames(list));

		tap(list, 1);
		// The tap records the department as the app's last selected consumption point before the
		// products screen starts.
		assertEquals(data.ward.getConsumptionPointId(), LinenAssistantApp.getLastSelectedConsumptionPoint().getConsumptionPointId());
		ActivityController<ProductsActivity> products = productsScreen(departments);
		CountProductActivity count = countScreen(products, data.towel);
		((EditText) count.findViewById(R.id.editNoProd)).setText("12");
		// Saving from the menu stores the count and closes the screen.
		shadowOf(count).clickMenuItem(R.id.action_saveCount);
		assertTrue(count.isFinishing());

		CountTransaction stored = todaysCount(data, data.towel);
		assertEquals(12, stored.getEnteredQuantity());
		assertEquals(1, stored.getTransactionType());
		// With this first save, the customer's last count transaction number becomes 1.
		assertEquals(1, LinenAssistantApp.getLastCustomer().getLastCountTransactionNo());

		// The pause and resume reload the products screen, so the towel's row shows the new count.
		products.pause().resume();
		ListView productList = products.get().findViewById(R.id.listProducts);
		// getView builds the towel's row straight from the adapter, without laying out the list.
		View row = productList.getAdapter().getView(positionOf(productList, data.towel), null, productList);
		TextView quantity = row.findViewById(R.id.txtNoProductsScanned);
		assertEquals(View.VISIBLE, quantity.getVisibility());
		assertEquals("12", quantity.getText().toString());
	}

	@Test
	public void theProductsScreenMadeAgainAfterARotationShowsTheDepartmentsProducts() throws Exception {
		new StoredCustomer(false);
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		tap(departments.findViewById(R.id.listDepartments), 1);
		ActivityController<ProductsActivity> products = productsScreen(departments);

		// recreate destroys and rebuilds the activity as a rotation does; the new instance must
		// still list ward's two products, towel and sheet.
		products.recreate();
		assertEquals(2, ((ListView) products.get().findViewById(R.id.listProducts)).getAdapter().getCount());
	}

	@Test
	public void nextSavesTheCountAndAnEmptyCountRemovesTodaysCount() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		tap(departments.findViewById(R.id.listDepartments), 1);
		ActivityController<ProductsActivity> products = productsScreen(departments);
		ListView productList = products.get().findViewById(R.id.listProducts);
		// Ward has exactly two products, so items 0 and 1 are its first and last.
		CustomerProduct first = (CustomerProduct) productList.getAdapter().getItem(0);
		CustomerProduct last = (CustomerProduct) productList.getAdapter().getItem(1);

		CountProductActivity count = countScreen(products, first);
		EditText field = count.findViewById(R.id.editNoProd);
		field.setText("5");
		// Next saves 5 and moves to the other product on the same screen, which is why the screen
		// stays open.
		count.findViewById(R.id.btnNext).performClick();
		assertFalse(count.isFinishing());
		assertEquals(5, todaysCount(data, first).getEnteredQuantity());
		assertEquals(last.getProductDescription(), ((TextView) count.findViewById(R.id.productName)).getText().toString());

		// Previous goes back to the first product and shows the saved 5.
		count.findViewById(R.id.btnPrevious).performClick();
		assertEquals("5", field.getText().toString());
		// Saving an empty field deletes today's stored count, and the product object taken from
		// the list then reports not counted.
		field.setText("");
		shadowOf(count).clickMenuItem(R.id.action_saveCount);
		assertNull(todaysCount(data, first));
		assertFalse(first.isCounted());
	}

	@Test
	public void aRestrictedUserSeesOnlyItsDepartmentsAndAnUnknownCodeOpensNone() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		// Only kitchen is allowed, so ward drops out of the list.
		data.restrictUserTo(data.kitchen);
		// The constructor already stored the preferences, so reader type 1 must be written with
		// update before the list is built.
		data.preferences.setBarcodeReaderType(1);
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(data.preferences);
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		assertEquals(Arrays.asList("Kitchen"), departmentNames(departments.findViewById(R.id.listDepartments)));

		// the integrated reader types the code and a line break into the scan field
		EditText scan = departments.findViewById(R.id.editScanDepartmentID);
		// D11 is ward's scan code, which this user may not see, so no screen starts and
		// noScanCodeDepartment is shown.
		scan.setText("D11\n");
		assertNull(shadowOf(departments).getNextStartedActivity());
		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage);
		assertEquals(departments.getString(R.string.noScanCodeDepartment), message.getText().toString());

		// D12 is kitchen's code; it opens kitchen, passed as the CP extra.
		scan.setText("D12\n");
		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertEquals(data.kitchen.getConsumptionPointId(), ((ConsumptionPoint) intent.getSerializableExtra("CP")).getConsumptionPointId());
	}

	@Test
	public void aDepartmentsBarcodeReadByTheTslReaderOpensItAndAnUnknownOneShowsTheMessage() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		data.useTheTslReader();
		// Only BLUETOOTH_SCAN is granted, so setup asks for BLUETOOTH_CONNECT.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
		ActivityController<SelectDepartmentActivity> list = Robolectric.buildActivity(SelectDepartmentActivity.class).setup();
		SelectDepartmentActivity departments = list.get();
		// the user allows the nearby devices that the list asks for
		assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(departments).getLastRequestedPermission().requestedPermissions[0]);
		// Pops any intent the list started meanwhile, so the checks below see only intents caused
		// by the reads.
		shadowOf(departments).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		// The result is delivered by hand, as the framework would deliver it once the user allows
		// the permission.
		departments.onRequestPermissionsResult(PermissionsUtil.REQUEST_BLUETOOTH_CONNECT.getPermissionID(),
				new String[] {Manifest.permission.BLUETOOTH_CONNECT}, new int[] {PackageManager.PERMISSION_GRANTED});

		// D99 is no department's scan code, so the read must show the message and start nothing.
		AsciiCommander.BARCODES_IN_FIELD.add("D99");
		StoredCustomer.waitFor(() -> ShadowToast.getLatestToast() != null);
		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage);
		assertEquals(departments.getString(R.string.noScanCodeDepartment), message.getText().toString());
		assertNull(shadowOf(departments).getNextStartedActivity());

		AsciiCommander.BARCODES_IN_FIELD.add("D12");
		StoredCustomer.waitFor(() -> shadowOf(departments).peekNextStartedActivity() != null);
		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(data.kitchen.getConsumptionPointId(), ((ConsumptionPoint) intent.getSerializableExtra("CP")).getConsumptionPointId());
		// Pausing and stopping the list ends its reading before the reader is released.
		list.pause().stop();
	}

	@Test
	public void aDepartmentOpenedWithTheTslReaderCountsTheTagsPutInTheFieldAfterTheListStopped() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		data.useTheTslReader();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		for (String tag : new String[] {TOWEL_1, TOWEL_2}) {
			// Both tags are registered in UIContainer as the towel, so the reads below count as
			// two towels.
			UIContainer.getInstance().addUI(tag, new UIProductInfoHolder(data.towel.getCustomerProductId(), null));
		}
		ActivityController<SelectDepartmentActivity> departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup();
		tap(departments.get().findViewById(R.id.listDepartments), 1);
		// Lifecycle in Android's order: the list pauses, the products screen is set up and
		// resumes, and then the list stops.
		departments.pause();
		ActivityController<ProductsActivity> products = productsScreen(departments.get());
		departments.stop();
		// The tags enter the field only now, after the list stopped, so only the products screen
		// can count them.
		AsciiCommander.TAGS_IN_FIELD.put(TOWEL_1, -50);
		AsciiCommander.TAGS_IN_FIELD.put(TOWEL_2, -50);
		TextView scanned = products.get().findViewById(R.id.noOfProductsScanned);
		// The scanned count must reach 2, one per tag.
		StoredCustomer.waitFor(() -> scanned.getText().toString().equals("2"));

		assertEquals("2", scanned.getText().toString());
		// Tearing the products screen down fully ends its reading before the reader is released.
		products.pause().stop().destroy();
	}

	@Test
	public void backOnTheListFromADepartmentOpenedByItsBarcodeTheTslReaderOpensTheNextOne() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		data.useTheTslReader();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		ActivityController<SelectDepartmentActivity> list = Robolectric.buildActivity(SelectDepartmentActivity.class).setup();
		SelectDepartmentActivity departments = list.get();
		// Reading D12 on the list opens kitchen.
		AsciiCommander.BARCODES_IN_FIELD.add("D12");
		StoredCustomer.waitFor(() -> shadowOf(departments).peekNextStartedActivity() != null);
		// Same order as a real screen change: the list pauses, the products screen starts, then
		// the list stops.
		list.pause();
		ActivityController<ProductsActivity> products = productsScreen(departments);
		list.stop();

		// Back: the products screen pauses, the list comes to the front, then the products screen stops
		products.get().onBackPressed();
		products.pause();
		list.restart().resume();
		products.stop().destroy();
		// The same code is read again once the list is back in front, and it must open kitchen a
		// second time.
		AsciiCommander.BARCODES_IN_FIELD.add("D12");
		StoredCustomer.waitFor(() -> shadowOf(departments).peekNextStartedActivity() != null);

		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(data.kitchen.getConsumptionPointId(), ((ConsumptionPoint) intent.getSerializableExtra("CP")).getConsumptionPointId());
		list.pause().stop();
	}
}
