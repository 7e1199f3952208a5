package abs.la.activity.inventory;

import static abs.la.activity.StoredCustomer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Inventory: the department list, the products of a department and the count of one product. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

	@After
	public void closeDatabase() {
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
		ListView list = products.get().findViewById(R.id.listProducts);
		tap(list, positionOf(list, product));
		Intent intent = shadowOf(products.get()).getNextStartedActivity();
		assertEquals(CountProductActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CountProductActivity.class, intent).setup().get();
	}

	private static ActivityController<ProductsActivity> productsScreen(SelectDepartmentActivity departments) {
		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ProductsActivity.class, intent).setup();
	}

	private static CountTransaction todaysCount(StoredCustomer data, CustomerProduct product) throws Exception {
		return DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransaction(data.customer, data.ward, product, 1);
	}

	@Test
	public void aCountEnteredInADepartmentIsStoredAndShownAsCounted() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		ListView list = departments.findViewById(R.id.listDepartments);
		assertEquals(Arrays.asList("Kitchen", "Ward A"), departmentNames(list));

		tap(list, 1);
		assertEquals(data.ward.getConsumptionPointId(), LinenAssistantApp.getLastSelectedConsumptionPoint().getConsumptionPointId());
		ActivityController<ProductsActivity> products = productsScreen(departments);
		CountProductActivity count = countScreen(products, data.towel);
		((EditText) count.findViewById(R.id.editNoProd)).setText("12");
		shadowOf(count).clickMenuItem(R.id.action_saveCount);
		assertTrue(count.isFinishing());

		CountTransaction stored = todaysCount(data, data.towel);
		assertEquals(12, stored.getEnteredQuantity());
		assertEquals(1, stored.getTransactionType());
		assertEquals(1, LinenAssistantApp.getLastCustomer().getLastCountTransactionNo());

		products.pause().resume();
		ListView productList = products.get().findViewById(R.id.listProducts);
		View row = productList.getAdapter().getView(positionOf(productList, data.towel), null, productList);
		TextView quantity = row.findViewById(R.id.txtNoProductsScanned);
		assertEquals(View.VISIBLE, quantity.getVisibility());
		assertEquals("12", quantity.getText().toString());
	}

	@Test
	public void nextSavesTheCountAndAnEmptyCountRemovesTodaysCount() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		tap(departments.findViewById(R.id.listDepartments), 1);
		ActivityController<ProductsActivity> products = productsScreen(departments);
		ListView productList = products.get().findViewById(R.id.listProducts);
		CustomerProduct first = (CustomerProduct) productList.getAdapter().getItem(0);
		CustomerProduct last = (CustomerProduct) productList.getAdapter().getItem(1);

		CountProductActivity count = countScreen(products, first);
		EditText field = count.findViewById(R.id.editNoProd);
		field.setText("5");
		count.findViewById(R.id.btnNext).performClick();
		assertFalse(count.isFinishing());
		assertEquals(5, todaysCount(data, first).getEnteredQuantity());
		assertEquals(last.getProductDescription(), ((TextView) count.findViewById(R.id.productName)).getText().toString());

		count.findViewById(R.id.btnPrevious).performClick();
		assertEquals("5", field.getText().toString());
		field.setText("");
		shadowOf(count).clickMenuItem(R.id.action_saveCount);
		assertNull(todaysCount(data, first));
		assertFalse(first.isCounted());
	}

	@Test
	public void aRestrictedUserSeesOnlyItsDepartmentsAndAnUnknownCodeOpensNone() throws Exception {
		StoredCustomer data = new StoredCustomer(false);
		data.restrictUserTo(data.kitchen);
		data.preferences.setBarcodeReaderType(1);
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(data.preferences);
		SelectDepartmentActivity departments = Robolectric.buildActivity(SelectDepartmentActivity.class).setup().get();
		assertEquals(Arrays.asList("Kitchen"), departmentNames(departments.findViewById(R.id.listDepartments)));

		// the integrated reader types the code and a line break into the scan field
		EditText scan = departments.findViewById(R.id.editScanDepartmentID);
		scan.setText("D11\n");
		assertNull(shadowOf(departments).getNextStartedActivity());
		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage);
		assertEquals(departments.getString(R.string.noScanCodeDepartment), message.getText().toString());

		scan.setText("D12\n");
		Intent intent = shadowOf(departments).getNextStartedActivity();
		assertEquals(data.kitchen.getConsumptionPointId(), ((ConsumptionPoint) intent.getSerializableExtra("CP")).getConsumptionPointId());
	}
}
