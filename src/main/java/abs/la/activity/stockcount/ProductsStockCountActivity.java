/*
 * Runs the stock count for one consumption point and replenishment date, both read from the
 * launching intent. It lists the customer's products and opens a count or order screen when a row
 * is tapped or a product;size code is entered. UHF tag reads and barcodes become type-2 scan
 * transactions queued in scannedProducts. refreshData loads the product list, from the app-wide
 * cache or the database, and refreshCustomersListView shows it through the adapter; the scan
 * handlers that grow the list hold the inherited semaphore sem. Leaving goes through dialogs that
 * either write zero-quantity transactions and set a status, or delete this visit's counts and
 * scans in one database transaction. Drag-and-drop in sort mode saves a new product sequence.
 */
package abs.la.activity.stockcount;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothInventoryAndCountActivity;
import abs.la.activity.SettingsActivity;
import abs.la.activity.adapters.ProductsStockCountAdapter;
import abs.la.activity.adapters.draganddrop.DropListener;
import abs.la.activity.adapters.draganddrop.DynamicRecyclingView;
import abs.la.activity.adapters.draganddrop.HoverOperation;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ProductSeqChangeTransaction;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.ScanTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.QuestionYesNoCancelDialog;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.reading.UIContainer;
import abs.la.util.CustomToast;
import abs.la.util.ProductsUtil;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers two dialogs: the QYNC callbacks come from the mark-as-done question shown by
 * askMarkDepartmentAsDone, and actionYes/actionNo come from the discard question shown by
 * askDiscardSansAndCounts.
 */
public class ProductsStockCountActivity extends BluetoothInventoryAndCountActivity implements QuestionYesNoCancelDialog.QuestionYesNoCancelDialogListener, QuestionYesNoDialog.QuestionYesNoDialogListener {
	private static final String TAG = ProductsStockCountActivity.class.getPackage().getName() + "."
			+ ProductsStockCountActivity.class.getSimpleName();
	private DynamicRecyclingView listView;
	/**
	 * Products adapter.
	 */
	private ProductsStockCountAdapter productsAdapter;
	/**
	 * Products shown in the list. refreshData replaces it with the cached list, and the scan
	 * handlers grow it in place when they add a copy or a newly found product. The scan-side
	 * writers and the completion checks hold sem while they use it.
	 */
	private List<CustomerProduct> products;
	/**
	 * Barcodes already handled in this visit. findAndRefreshProductCount drops any repeat, so one
	 * barcode is processed once per visit. It is created at the end of onCreate.
	 */
	private List<String> scannedInThisSession;
	private TextView txtDepartmentName, txtCurrentSelectedDate, txtConsumptionPointName, txtScanProduct;
	private MenuItem miSave, miCancel;
	private MenuItem miChangeSequence;
	private EditText editScanProdFMSize;
	private View dividerScanProduct;

	/**
	 * Called by the list when a drag-and-drop ends; initListeners registers it only when sequence
	 * changes are allowed.
	 */
	private DropListener mDropListener = this::saveProductSequenceChangeTransaction;

	/**
	 * Changes transparency of resource of 70%
	 */
	public static final int OPACITY_FACTOR = 70;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_products_stock_count);

			// Must run before refreshData, because it reads the consumption point and schedule
			// from the intent, and the database query and the title need both.
			initViewAndData();

			initListeners();

			// products is still null at this point, so this call does nothing; refreshData below
			// builds the list first.
			refreshCustomersListView();
			refreshData();
			// The title depends on the loaded products, because areOnlyCounts and areOnlyScans
			// iterate them, so it is set after refreshData.
			setActivityTitle();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			scannedInThisSession = new ArrayList<>();
		} catch (Exception e) {
			// Any setup failure is only logged, and the finally block logs the start message
			// either way.
			LaLog.e(TAG, "Failed to start ProductsActivity", e);
		} finally {
			LaLog.d(TAG, "Started ProductsActivity", null);
		}

	}

	/**
	 * Picks the toolbar title from the preferences and from the uniquely coded flags in products;
	 * the first chain chooses among four titles.
	 */
	private void setActivityTitle() {
		if (LinenAssistantApp.getDevicePreferences().isScanProductFmSize()) {
			ToolbarUtil.setTitle(this, getResources().getString(R.string.titleScanProductToCount));
		} else if (areOnlyCounts() || (LinenAssistantApp.getDevicePreferences().isMultiread()
				&& !LinenAssistantApp.getDevicePreferences().isStockCountScan())) {
			ToolbarUtil.setTitle(this, getResources().getString(R.string.titleCountProducts));
		} else if (areOnlyScans()) {
			ToolbarUtil.setTitle(this, getResources().getString(R.string.titleScanProducts));
		} else {
			ToolbarUtil.setTitle(this, getResources().getString(R.string.titleScanAndCountProducts));
		}
		// Without multiread the title chosen above is replaced: the count title outside
		// scan-product mode, the scan title inside it. For example, with both modes off the count
		// title is shown even if every product is flagged Y.
		if (!LinenAssistantApp.getDevicePreferences().isMultiread()) {
			if (!LinenAssistantApp.getDevicePreferences().isScanProductFmSize())
				ToolbarUtil.setTitle(this, getResources().getString(R.string.titleCountProducts));
			else
				ToolbarUtil.setTitle(this, getResources().getString(R.string.titleScanProducts));
		}

	}

	/**
	 * Binds views, including fields declared in the superclass, then reads the CP and
	 * replenishmentSchedule extras; both must be present, since their getters are called without
	 * null checks.
	 */
	private void initViewAndData() {
		ToolbarUtil.initToolbar(this);

		listView = findViewById(R.id.listProducts);
		txtDepartmentName = findViewById(R.id.departmentName);
		txtConsumptionPointName = findViewById(R.id.consumptionPointName);
		connectivityIndicator = findViewById(R.id.conectivityIndicator);

		txtCurrentSelectedDate = findViewById(R.id.currentSelectedDate);
		txtWorkingIndicator = findViewById(R.id.workingIndicator);
		txtnoOfProductsScanned = findViewById(R.id.noOfProductsScanned);
		txtScanProduct = findViewById(R.id.txtScanProduct);
		editScanProdFMSize = findViewById(R.id.txtIDCodeScanProduct);
		dividerScanProduct = findViewById(R.id.divider2);

		layoutMBA5 = findViewById(R.id.layoutMBA5);
		txtMBA5Status = findViewById(R.id.txtMBA5Status);

		initEmbiVentoryButtonLayout();
		// Runs before the intent is read; it depends only on device preferences and the Bluetooth
		// adapter.
		setViewVisibility();

		Intent i = getIntent();
		currentConsumptionPoint = (ConsumptionPoint) i.getSerializableExtra("CP");
		replenishmentSchedule = (ReplenishmentSchedule) i.getSerializableExtra("replenishmentSchedule");

		// Progress status 3 or 4 dims and disables the save item, makes cancel and back skip the
		// discard question, and is passed to the count and order screens opened from the list.
		disableActions = currentConsumptionPoint.getProgressStatus() == 4L
				|| currentConsumptionPoint.getProgressStatus() == 3L;

		txtDepartmentName.setText(currentConsumptionPoint.getDepartmentName());
		txtConsumptionPointName.setText(currentConsumptionPoint.getConsPointName());
		txtCurrentSelectedDate.setText(Utils.getDayMonthAndYear(replenishmentSchedule.getSelectedDate()));

		if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
			// The Bluetooth warning appears only for multiread stock-count scanning with the
			// adapter off and a UHF reader type other than 4, 5 or 6.
			if (!mBluetoothAdapter.isEnabled() && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4
					&& LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 5
					&& LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 6
					&& LinenAssistantApp.getDevicePreferences().isStockCountScan()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msgBluetooth),
						Toast.LENGTH_LONG).show();
			}
		}
		// With the MBA reader the connectivity indicator shows the RFID icon and the reader status
		// layout is made visible.
		if (isMBAReaderInUse()) {
			connectivityIndicator.setImageDrawable(
					ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_rfid));
            layoutMBA5.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the product;size entry field only in scan-product mode, and focuses it there to
	 * receive typed or scanned input.
	 */
	private void setViewVisibility() {
		if (LinenAssistantApp.getDevicePreferences().isScanProductFmSize()) {

			txtScanProduct.setVisibility(View.VISIBLE);
			editScanProdFMSize.setVisibility(View.VISIBLE);
			dividerScanProduct.setVisibility(View.VISIBLE);
			editScanProdFMSize.requestFocus();
		} else {
			txtScanProduct.setVisibility(View.GONE);
			editScanProdFMSize.setVisibility(View.GONE);
			dividerScanProduct.setVisibility(View.GONE);
		}

		// The connectivity indicator needs multiread, Bluetooth on and stock-count scanning, and
		// is hidden for reader type 4. The scanned-quantity counter is hidden without multiread,
		// without stock-count scanning, or with Bluetooth off and a reader type other than 4, 5 or
		// 6.
		connectivityIndicator
				.setVisibility(isMultiReadAndStockCountScan() && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4 ? View.VISIBLE : View.GONE);
		txtWorkingIndicator.setVisibility(isMultiReadAndStockCountScan() ? View.VISIBLE : View.GONE);
		txtnoOfProductsScanned.setVisibility(!LinenAssistantApp.getDevicePreferences().isMultiread()
				|| (!mBluetoothAdapter.isEnabled()
				&& LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4
				&&  LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 5
				&&  LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 6)
				|| (!LinenAssistantApp.getDevicePreferences().isStockCountScan()) ? View.GONE : View.VISIBLE);

	}

	/**
	 * True only when multiread is on, the Bluetooth adapter is enabled and stock-count scanning is
	 * on.
	 */
	private boolean isMultiReadAndStockCountScan() {
		return (LinenAssistantApp.getDevicePreferences().isMultiread() && mBluetoothAdapter.isEnabled() && LinenAssistantApp.getDevicePreferences().isStockCountScan());
	}

	private void initListeners() {
		if (LinenAssistantApp.getDevicePreferences().isProductSequenceChangesAllowed()) {
			// This sets the drop listener and change the product sequences
			listView.setDropListener(mDropListener);
		}

		// A tap in sort mode does nothing. Ordering method 2 opens the order screen. A uniquely
		// coded or copied product opens nothing while multiread stock-count scanning is on. Every
		// other product opens the count screen.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (sortMode)
				return;

			CustomerProduct customerProduct = productsAdapter.getItem(position);

			if (customerProduct.getOrderingMethod() == 2)

				selectProductForOrder(customerProduct, position);

			else if (("Y".equalsIgnoreCase(customerProduct.isUniquelyCodedYN()) || customerProduct.isCopy())
					&& LinenAssistantApp.getDevicePreferences().isMultiread()
					&& LinenAssistantApp.getDevicePreferences().isStockCountScan()) {
				// nothing
			} else
				selectProductForCount(customerProduct, position);
		});

		// Outside sort mode the long click is not consumed; in sort mode it starts dragging the
		// pressed row by its id.
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!sortMode) {
                return false;
            }
			listView.startMoveById(id);
			return true;
		});

		editScanProdFMSize.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Handles text ending in a line break, as written by scanBarcodeWithMBA. The last
				// character is dropped and only the text before the first CR or LF is kept. For
				// example, "P1;F2;S3\r\n" becomes "P1;F2;S3\r", and the split then leaves
				// "P1;F2;S3".
				if (editScanProdFMSize.getText().toString().contains("\n")
						|| editScanProdFMSize.getText().toString().contains("\r\n")) {
					String val = editScanProdFMSize.getText().toString();
					val = val.substring(0, val.length() - 1);

					// The watcher is detached while the cleaned text is written back, so that
					// setText does not call into this method again.
					editScanProdFMSize.removeTextChangedListener(this);

					String[] data = val.split("[\r\n]");
					String scannedString = data.length > 0 ? data[0] : val;

					editScanProdFMSize.setText(scannedString);
					editScanProdFMSize.addTextChangedListener(this);
					searchForProductFMSize(editScanProdFMSize.getText().toString());
					// Clearing runs with the watcher attached; the empty text has no line break,
					// so the callback does nothing.
					editScanProdFMSize.setText("");
					editScanProdFMSize.requestFocus();
				}

			}
		});

		// A null event, as sent by a soft-keyboard action, or any action other than ACTION_UP runs
		// the search, so a hardware Enter searches on key down and not again on key up. The event
		// is always consumed.
		editScanProdFMSize.setOnEditorActionListener((view, actionId, event) -> {
                    if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                        searchForProductFMSize(editScanProdFMSize.getText().toString());
                        editScanProdFMSize.setText("");
                        editScanProdFMSize.requestFocus();
                        return true;
                    }
                    return true;
                });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.activity_products_stock_count_menu, menu);
		// The items are captured here and are null until then, which is why
		// allowChangeProductSequenceVisibility checks miChangeSequence for null when refreshData
		// calls it earlier.
		miChangeSequence = menu.findItem(R.id.action_changeProductSeq);
		miSave = menu.findItem(R.id.action_saveCount);
		miCancel = menu.findItem(R.id.action_cancelCount);
		allowChangeProductSequenceVisibility();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// mutate() gives this icon its own drawable state, so lowering its alpha leaves other
		// users of the same resource unchanged.
		if (disableActions) {
			Drawable mDrawable = miSave.getIcon();
			mDrawable.mutate().setAlpha(OPACITY_FACTOR);
			miSave.setIcon(mDrawable);
			miSave.setEnabled(!disableActions);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// While tag reads are still queued in scannedUIs, every menu action is refused with a
		// message and returns false.
		if (scannedUIs.size() > 0) {
			CustomToast.showLong(this, getResources().getString(R.string.msgReadingOrProcessingInProgress));
			return false;
		}

		// Any running MBA inventory read is stopped before the selection is acted on.
		stopInventoryReadingWithMBA();

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_changeProductSeq:

			// Entering sort mode hides the reorder, save and cancel items, the working indicator
			// and the counter; the back key in onKeyDown restores them.
			if (!listView.isDragAllowed()) {
				listView.setDragAllowed(true);
				miChangeSequence.setVisible(false);
				miSave.setVisible(false);
				miCancel.setVisible(false);
				sortMode = true;
				ToolbarUtil.setTitle(this, getResources().getString(R.string.titleReorderProducts));
				connectivityIndicator.setVisibility(isMBAReaderInUse() ? View.VISIBLE : View.GONE);
				txtWorkingIndicator.setVisibility(View.GONE);
				txtnoOfProductsScanned.setVisibility(View.GONE);
				runOnUiThread(this::refreshData);
				showChangeProductSeqMessage();
			} else {
				listView.setDragAllowed(false);
			}

			return true;
		case R.id.action_saveCount:
			// Scans still queued in scannedProducts block saving without a message; the item
			// reports handled and nothing else happens.
			if (scannedProducts.size() > 0) {
				return true;
			}
			// Incomplete counts, as judged by isCompleted, go through the mark-as-done question;
			// otherwise the department is returned with status 2.
			if (!isCompleted()) {
				askMarkDepartmentAsDone();
			} else {
				returnToDepartmentSelection(2L);
			}
			return true;
		case R.id.action_cancelCount:
			// The discard question appears only if something was counted or scanned and actions
			// are not disabled; otherwise the screen closes without a status update.
			if (areCountsDone() && !disableActions) {
				// counts have been done before or in this session
				askDiscardSansAndCounts();
			} else {
				returnToDepartmentSelectionNoStatusUpdate();
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showChangeProductSeqMessage() {
		CustomToast.showLong(ProductsStockCountActivity.this,
				getResources().getString(R.string.titleReorderProductsMessage));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It stops MBA reading, and also stops the MBA barcode reader
		// under the same test onResume uses to open it. It then either leaves sort mode or acts
		// like the cancel menu item.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopInventoryReadingWithMBA();
			if (LinenAssistantApp.getDevicePreferences().isScanProductFmSize()
					&& !LinenAssistantApp.getDevicePreferences().isMultiread()
					&& (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() == SettingsActivity.BarcodeReaderType
					.objectToCode(SettingsActivity.BarcodeReaderType.MBA5)
					|| LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() == SettingsActivity.BarcodeReaderType
					.objectToCode(SettingsActivity.BarcodeReaderType.C72)))
				stopMBABarcodeReader();
			if (listView.isDragAllowed()) {
				listView.setDragAllowed(false);
				miChangeSequence.setVisible(true);
				miSave.setVisible(true);
				miCancel.setVisible(true);

				sortMode = false;
				// Indicators are restored only under multiread; otherwise they keep their
				// sort-mode visibility.
				if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
					connectivityIndicator.setVisibility(View.VISIBLE);
					txtWorkingIndicator.setVisibility(View.GONE);
					txtnoOfProductsScanned.setVisibility(View.VISIBLE);
				}
				// Returns the activity title to original title
				setActivityTitle();
				runOnUiThread(() -> {
					// products is replaced by the list held by the hover operation, which carries
					// the dragged order, before the list view is refreshed.
					products = listView.getmHoverOperation().getProductList();
					refreshCustomersListView();

				});
				return true;
			} else {
				if (areCountsDone() && !disableActions) {
					// counts have been done before or in this session
					askDiscardSansAndCounts();
				} else {
					returnToDepartmentSelectionNoStatusUpdate();
				}

			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Save product sequence change transaction
	 */
	private void saveProductSequenceChangeTransaction() {
		// Runs after each drop. An existing sequence-change record for the customer and
		// consumption point is reused, with export status reset to 0 and a new timestamp. If none
		// exists, one is created and the customer's last sequence number is set to the count
		// returned by getProductSeqChangeTransactionNo. The current order of products is then
		// written as the consumption point's sequence numbers, and SQL errors are only logged.
		try {
			ProductSeqChangeTransaction prodSeqTransaction = DatabaseHelper.getInstance()
					.getProductSeqChangeDbManager().getProdSeqTransactionsForDepartment(
							LinenAssistantApp.getLastCustomer(), currentConsumptionPoint, 0);
			if (prodSeqTransaction == null) {
				prodSeqTransaction = new ProductSeqChangeTransaction();
				prodSeqTransaction.setConsumptionPoint(currentConsumptionPoint);
				prodSeqTransaction.setCustomer(LinenAssistantApp.getLastCustomer());
				prodSeqTransaction.setExportStatus(0);
				prodSeqTransaction.setTransactionTimestamp(System.currentTimeMillis());
				DatabaseHelper.getInstance().getProductSeqChangeDbManager().create(prodSeqTransaction);

				int noOfProdSeqTrans = DatabaseHelper.getInstance().getProductSeqChangeDbManager()
						.getProductSeqChangeTransactionNo(LinenAssistantApp.getLastCustomer(), 0);

				LinenAssistantApp.getLastCustomer().setLastProdSeqNo(noOfProdSeqTrans);
				DatabaseHelper.getInstance().getCustomerDbManager().update(LinenAssistantApp.getLastCustomer());
			} else {
				prodSeqTransaction.setExportStatus(0);
				prodSeqTransaction.setTransactionTimestamp(System.currentTimeMillis());
				DatabaseHelper.getInstance().getProductSeqChangeDbManager().update(prodSeqTransaction);
			}

			DatabaseHelper.getInstance().getConsPointProductDbManager().updateSequenceNumbers(products,
					currentConsumptionPoint.getConsumptionPointId());
		} catch (SQLException e) {
			LaLog.e(TAG, e.getMessage(), e);
		}

	}

	/**
	 * Refreshes products ListView.
	 * <p>
	 * The data in ListView is only refreshed if {@link #products} is not empty. The
	 * {@link ProductsStockCountAdapter} is initialized in this method.
	 */
	private void refreshCustomersListView() {
		if (products != null && products.size() != 0) {
			try {
				// The semaphore is released and then acquired, so a caller that already holds it
				// keeps it and each call leaves the permit count as it found it.
				sem.release();
				sem.acquire();
				// Sorting runs on every refresh, with the scan-product flag passed through, before
				// the adapter is created or notified.
				sortProductList(products, LinenAssistantApp.getDevicePreferences().isScanProductFmSize());
				// The adapter and the hover operation are created once, on the first non-empty
				// list, and both receive this same list object; later calls only notify the
				// adapter.
				if (productsAdapter == null) {
					productsAdapter = new ProductsStockCountAdapter(ProductsStockCountActivity.this, products,
							currentConsumptionPoint.getProgressStatus());
					listView.setAdapter(productsAdapter);
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					listView.setHoverOperation(new HoverOperation(products));
				} else {
					productsAdapter.notifyDataSetChanged();
				}
			} catch (InterruptedException e) {
				LaLog.e(TAG, e.getMessage(), e);
			}
		}

	}

	@Override
	protected void refreshData() {
		// Keeps products non-null even if the load below throws.
		if (products == null) {
			products = new ArrayList<>();
		}

		try {
			// Products come from the database only when the app-wide cache is empty; otherwise the
			// cached list is used. Clearing that cache on leaving the screen forces a reload next
			// time.
			if (LinenAssistantApp.getLastSelectedCustomerProducts() == null) {
				// This local shadows the field; it is stored in the cache and then assigned to
				// this.products.
				List<CustomerProduct> products = DatabaseHelper.getInstance().getCustomerProductDbManager()
						.getProductsForStockCount(currentConsumptionPoint,
								replenishmentSchedule.getSelectedDayForReplenishment(),
								Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()),
								LinenAssistantApp.getDevicePreferences().isScanProductFmSize());

				LinenAssistantApp.setLastSelectedCustomerProducts(products);

				this.products = products;
			} else {
				this.products = LinenAssistantApp.getLastSelectedCustomerProducts();
			}

			// Runs on every refresh, so the reorder item reflects count transactions written since
			// the previous refresh.
			allowChangeProductSequenceVisibility();
		} catch (Exception e) {
			LaLog.e("ProductsActivity", e.getMessage(), e);
		}
		// Shows the inherited scannedQty even when the counter view is hidden.
		txtnoOfProductsScanned.setText(String.valueOf(scannedQty));
		refreshCustomersListView();
		// refreshCustomersListView creates the adapter only for a non-empty list, so the adapter
		// is updated only once it exists.
		if (productsAdapter != null) {
			productsAdapter.setCustomerProductsList(products);
			runOnUiThread(() -> productsAdapter.notifyDataSetChanged());
		}
	}

	/**
	 * Selects product for individual product count.
	 * <p>
	 * Calls {@link CountProductsStockCountActivity} activity.
	 *
	 * @param customerProduct {@link CustomerProduct} object
	 */
	private void selectProductForCount(CustomerProduct customerProduct, int position) {
		Intent intent = new Intent(this, CountProductsStockCountActivity.class);
		setExtraParametersAndStartActivity(customerProduct, position, intent);
	}

	private void selectProductForOrder(CustomerProduct customerProduct, int position) {
		Intent intent = new Intent(this, OrderProductsStockCountWithSDActivity.class);
		setExtraParametersAndStartActivity(customerProduct, position, intent);
	}

	/**
	 * Both list-driven screens receive the product, consumption point, list position, schedule and
	 * disableActions; goToProduct sends a different set of extras.
	 */
	private void setExtraParametersAndStartActivity(CustomerProduct customerProduct, int position, Intent intent) {
		intent.putExtra("cp", customerProduct);
		intent.putExtra("ConsumptionPoint", currentConsumptionPoint);
		intent.putExtra("position", position);
		intent.putExtra("replenishmentSchedule", replenishmentSchedule);
		intent.putExtra("disableActions", disableActions);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Status 2 with auto sync on sets result code 1 and passes needsSync to ProductsUtil; status
	 * 1, from the No answer, never syncs. The constant 2 is the same transaction type that
	 * getCurrentTransactionType returns.
	 */
	protected void returnToDepartmentSelection(long status) {
        try {
            boolean needsSync = LinenAssistantApp.getDevicePreferences().isAutoSync() && status == 2L;
            if (needsSync) {
                setResult(1);
            }
            ProductsUtil.returnToDepartmentSelection(this, status, 2,
                    currentConsumptionPoint, replenishmentSchedule, needsSync);
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }

	}

	/**
	 * Routes one scanned barcode. An earlier type-2 scan transaction for it goes to addNewProduct,
	 * a known product id goes to addNewFoundProduct, and anything else becomes a dummy product.
	 * Each path goes through runOnUiThread, so the list changes happen on the UI thread whichever
	 * thread calls this.
	 */
	private void findAndRefreshProductCount(Long customerProductId, String barcode) {
		try {
			// The barcode is recorded before the lookup, so if the lookup throws, the same barcode
			// is still ignored for the rest of this visit.
			if (scannedInThisSession.contains(barcode)) {
				return;
			} else
				scannedInThisSession.add(barcode);

			ScanTransaction similarScanTransaction = DatabaseHelper.getInstance().getScanTransactionDbManager()
					.getScanTransaction(barcode, 2);
			if (similarScanTransaction != null) {
				runOnUiThread(() -> addNewProduct(similarScanTransaction, similarScanTransaction.getConsumptionPoint()
						.getConsumptionPointId()));
			} else if (customerProductId != null) {
				runOnUiThread(() -> addNewFoundProduct(customerProductId, barcode));
			} else {
				runOnUiThread(() -> addDummyProduct(barcode));
			}
		} catch (Exception e) {
			LaLog.e("find products", "EX", e);
		}
	}

	/**
	 * Insert a new product scanned in the database
	 */
	private void addNewProduct(ScanTransaction scanTransaction, Long customerProductId) {
		try {
			sem.acquire();
			// -1 means nothing has been recorded yet; the first scan fixes the timestamp that the
			// scan transactions built later on this screen carry.
			if (firstItemTimestamp == -1L) {
				firstItemTimestamp = System.currentTimeMillis();
			}

			// For example, with customer id 12 the id -7 becomes -12, while -12 and any
			// non-negative id are kept.
			if (scanTransaction.getCustomerProductId() < 0
					&& scanTransaction.getCustomerProductId() != -LinenAssistantApp.getLastCustomer().getCustomerId()) {
				// Negative IDs are replaced by the negated ID of the current customer
				scanTransaction.setCustomerProductId(-LinenAssistantApp.getLastCustomer().getCustomerId());
			}

			// The scan is written to the database before the in-memory quantity is updated and the
			// list refreshed.
			ProductsUtil.executeDbOperationInTransaction(scanTransaction, 2,
					currentConsumptionPoint, replenishmentSchedule);

			ProductsUtil.setProductQuantity(scanTransaction, products, customerProductId, currentConsumptionPoint,
					replenishmentSchedule);

			refreshData();
		} catch (Exception e) {
			LaLog.e(TAG, e.getMessage(), e);
		} finally {
			sem.release();
		}
	}

	/**
	 * Creates a placeholder product through ProductsUtil and queues a scan against it. When no
	 * placeholder is returned the barcode is not queued, but the list is still refreshed.
	 */
	private void addDummyProduct(String barcode) {
		try {
			sem.acquire();
			CustomerProduct dummyProduct = ProductsUtil.createDummyProduct(products, productsAdapter);
			if (dummyProduct != null)
				addScanTransactionRecord(dummyProduct.getCustomerProductId(), barcode);
			refreshData();
		} catch (Exception e) {
			LaLog.e(TAG, e.getMessage(), e);
		} finally {
			sem.release();
		}
	}

	/**
	 * Used when the product is found in the database, but not on the list of products for Count Sheet
	 */
	private void addNewFoundProduct(Long customerProductId, String barcode) {
		try {
			sem.acquire();
			// set when the quantity of the matching product must not be increased again
			boolean isCopy = false;
			boolean addedCopy = false;
			boolean found = false;
			// The loop runs over products.size() as it changes; it stops once a copy is added
			// here, so the copy is not visited and the scan is counted only once.
			for (int i = 0; i < products.size(); i++) {
				CustomerProduct currentProduct = products.get(i);
				// Only the first product with this id is handled. For a product flagged N, a copy
				// gets +1. An original not yet copied gets a new copy appended, with the
				// original's quantity plus one (3 gives a copy at 4), and the scan is queued for
				// the copy. An already copied original keeps its quantity. Any other flag adds 1
				// to the product itself.
				if (currentProduct.getCustomerProductId() == customerProductId) {
					if ("N".equalsIgnoreCase(currentProduct.isUniquelyCodedYN())) {
						if (currentProduct.isCopy()) {
							currentProduct.setQuantity(currentProduct.getQuantity() + 1);
						} else if (!currentProduct.isAlreadyCopied()) {
							CustomerProduct copy = currentProduct.copyCustomerProduct();
							copy.setScanned(true);
							copy.setCurrentlyScanned(true);
							copy.setQuantity(1 + currentProduct.getQuantity());
							copy.setAdded(true);

							products.add(copy);
							addScanTransactionRecord(copy.getCustomerProductId(), barcode);
							addedCopy = true;
							break;
						}
						isCopy = true;
					}
					if (!isCopy) {
						currentProduct.setQuantity(currentProduct.getQuantity() + 1);
					}
					currentProduct.setCurrentlyScanned(true);
					// The scan is queued while holding the monitor of scannedProducts, and
					// notifyAll wakes any thread waiting on that list.
					synchronized (scannedProducts) {
						addScanTransactionRecord(currentProduct.getCustomerProductId(), barcode);
						scannedProducts.notifyAll();
					}
					found = true;
					break;
				}
			}
			// A product missing from the list is loaded by id and marked as an added, scanned copy
			// with quantity plus one. It is appended unless an equal one is already present. An
			// unknown id leads only to the refresh.
			if (!found && !addedCopy) {
				CustomerProduct currentProduct = DatabaseHelper.getInstance().getCustomerProductDbManager()
						.queryForId(customerProductId);

				if (currentProduct != null) {
					currentProduct.setScanned(true);
					currentProduct.setCurrentlyScanned(true);
					currentProduct.setQuantity(currentProduct.getQuantity() + 1);
					currentProduct.setCopy(true);
					currentProduct.setAdded(true);

					if (!products.contains(currentProduct)) {
						products.add(currentProduct);
					}

					refreshData();
					addScanTransactionRecord(currentProduct.getCustomerProductId(), barcode);
				}
			}
			refreshData();
		} catch (Exception e) {
			LaLog.e(TAG, e.getMessage(), e);
		} finally {
			sem.release();
		}
	}

	/**
	 * True when no product is flagged Y; null flags are ignored, and an empty list gives true.
	 */
	private boolean areOnlyCounts() {
		boolean isOnlyCountsAllowed = true;

		for (CustomerProduct product : products) {
			if (product.isUniquelyCodedYN() != null && product.isUniquelyCodedYN().equalsIgnoreCase("Y")) {
				isOnlyCountsAllowed = false;
			}
		}

		return isOnlyCountsAllowed;
	}

	/**
	 * True when no product is flagged N. A list whose flags are all null gives true here and in
	 * areOnlyCounts, and setActivityTitle checks areOnlyCounts first.
	 */
	private boolean areOnlyScans() {
		boolean isOnlyScansAllowed = true;

		for (CustomerProduct product : products) {
			if (product.isUniquelyCodedYN() != null && product.isUniquelyCodedYN().equalsIgnoreCase("N")) {
				isOnlyScansAllowed = false;
			}
		}

		return isOnlyScansAllowed;
	}

	/**
	 * Queues rather than writes: the transaction goes to scannedProducts, and while that list is
	 * non-empty the save action is blocked.
	 */
	private void addScanTransactionRecord(long customerProductId, String barcode) {
		if (firstItemTimestamp == -1L) {
			firstItemTimestamp = System.currentTimeMillis();
		}

		ScanTransaction scanTransaction = ProductsUtil.getScanTransaction(2,
				customerProductId, barcode, currentConsumptionPoint, firstItemTimestamp);

		scannedProducts.add(scanTransaction);
	}

	/**
	 * Expects exactly three ';'-separated parts, product code, FinMethod code and size code,
	 * compared ignoring case. For example, "ab;x;m" matches a product with codes AB, X and M, and
	 * the first match is opened. Any other part count leaves all codes null, so nothing matches.
	 * "".split(";") gives one part, so an empty value reaches the empty-scan message.
	 */
	private void searchForProductFMSize(String value) {
		String productCode = null, finMethodCode = null, sizeCode = null;
		boolean found = false;

		String[] values = value.split(";");

		if (values.length == 3) {
			productCode = values[0];
			finMethodCode = values[1];
			sizeCode = values[2];
		}

		for (CustomerProduct customerProduct : products) {
			if (productCode != null && productCode.equalsIgnoreCase(customerProduct.getProductCode())) {
				if (finMethodCode != null && finMethodCode.equalsIgnoreCase(customerProduct.getFinMethodCode())) {
					if (sizeCode != null && sizeCode.equalsIgnoreCase(customerProduct.getSizeCode())) {
						goToProduct(customerProduct);
						found = true;
						editScanProdFMSize.setText(null);
						editScanProdFMSize.requestFocus();
						break;
					}
				}
			}
		}

		if ("".equals(value)) {
			CustomToast.showShort(this, getString(R.string.msgScannedProductEmpty));
		} else if (!found) {
			CustomToast.showShort(this,
					value + " " + getResources().getString(R.string.msgScannedProductNotFound));
		}
	}

	/**
	 * Disables mModel when present, then opens the order screen for ordering method 2, nothing for
	 * a Y-flagged product under multiread, or the count screen otherwise. Unlike
	 * setExtraParametersAndStartActivity, it sets ScannedProduct and sends no position or
	 * disableActions extra.
	 */
	private void goToProduct(CustomerProduct customerProduct) {
		Intent intent = null;
		if (mModel != null) {
			mModel.setEnabled(false);
		}

		if (customerProduct.getOrderingMethod() == 2) {
			intent = new Intent(this, OrderProductsStockCountWithSDActivity.class);
		} else if ("Y".equalsIgnoreCase(customerProduct.isUniquelyCodedYN())
				&& LinenAssistantApp.getDevicePreferences().isMultiread()) {
			// nothing
		} else {
			intent = new Intent(this, CountProductsStockCountActivity.class);
		}

		if (intent != null) {
			intent.putExtra("ScannedProduct", true);
			intent.putExtra("cp", customerProduct);
			intent.putExtra("ConsumptionPoint", currentConsumptionPoint);
			intent.putExtra("replenishmentSchedule", replenishmentSchedule);

			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}

	}

	/**
	 * Hides the reorder item when sequence changes are off. Otherwise, in scan-product mode, an
	 * existing type-2 count transaction for the last prepared customer, this consumption point and
	 * the selected date disables and dims the item.
	 */
	private void allowChangeProductSequenceVisibility() {
		try {
			if (!LinenAssistantApp.getDevicePreferences().isProductSequenceChangesAllowed()) {
				if (miChangeSequence != null)
					miChangeSequence.setVisible(false);
			} else {
				CountTransaction existingCountTransaction = DatabaseHelper.getInstance()
						.getCountTransactionDbManager().getCountTransactionsForStockCount(
								LinenAssistantApp.getLastPreparedCustomer(), currentConsumptionPoint,
								replenishmentSchedule.getSelectedDate().getTime(), 2);

				// Disables changing of product sequence in scan-product mode once a count exists
				if (miChangeSequence != null && LinenAssistantApp.getDevicePreferences().isProductSequenceChangesAllowed()
						&& LinenAssistantApp.getDevicePreferences().isScanProductFmSize()) {
					if (existingCountTransaction != null) {
						miChangeSequence.setEnabled(false);
						Drawable mDrawable = miChangeSequence.getIcon();
						mDrawable.mutate().setAlpha(OPACITY_FACTOR);
						miChangeSequence.setIcon(mDrawable);
					}

				}
			}
		} catch (SQLException e) {
			LaLog.e("ProductStockCountActivity", e.getMessage(), e);
		}

	}

	/**
	 * Works on the first entry of scannedUIs rather than on the argument: that UI is mapped to a
	 * product id through UIContainer and passed on, with the UI itself used as the barcode.
	 */
	@Override
	protected void findAndRefreshProductCount(String newlyScannedUI) {
		findAndRefreshProductCount(UIContainer.getInstance().getProduct(scannedUIs.get(0)), scannedUIs.get(0));
	}

	/**
	 * True when any product is flagged currently counted or currently scanned; an error gives
	 * false, which skips the discard question.
	 */
	protected boolean areCountsDone() {
		try {
			sem.acquire();
			for (CustomerProduct product : products) {
				if (product.isCurrentlyCounted() || product.isCurrentlyScanned()) {
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
			return false;
		} finally {
			sem.release();
		}
	}

	/**
	 * Clearing the cache makes the next refreshData on this screen reload products from the
	 * database.
	 */
	protected void returnToDepartmentSelectionNoStatusUpdate() {
		// Clears the CustomerProducts list
		LinenAssistantApp.setLastSelectedCustomerProducts(null);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Answered through actionYesQYNC, actionNoQYNC or actionCancelQYNC.
	 */
	protected void askMarkDepartmentAsDone() {
		QuestionYesNoCancelDialog questionYesNoCancelDialog = new QuestionYesNoCancelDialog();
		String question = getString(R.string.msgMarkDepartment);

		Bundle args = new Bundle();
		args.putString("PARAM_TITLE", getString(R.string.titleWarning));
		args.putString("PARAM_MESSAGE", question);
		questionYesNoCancelDialog.setArguments(args);
		questionYesNoCancelDialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * Answered through actionYes or actionNo.
	 */
	protected void askDiscardSansAndCounts() {
		QuestionYesNoDialog questionYesNoDialog = new QuestionYesNoDialog();
		String question = getString(R.string.msgDiscardScansAndCounts);

		Bundle args = new Bundle();
		args.putString("PARAM_TITLE", getString(R.string.titleWarning));
		args.putString("PARAM_MESSAGE", question);
		questionYesNoDialog.setArguments(args);
		questionYesNoDialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * Yes to marking done creates zero-quantity transactions for the products under sem, then
	 * returns the department with status 2 even if that step failed.
	 */
	@Override
	public void actionYesQYNC() {
		try {
			sem.acquire();
			ProductsUtil.createQuantityZeroTransactions(products, 2,
					currentConsumptionPoint, replenishmentSchedule);
		} catch (Exception e) {
			LaLog.e(TAG, e.getMessage(), e);
		} finally {
			sem.release();
		}
		returnToDepartmentSelection(2L);
	}

	/**
	 * Cancel keeps the screen open and writes nothing.
	 */
	@Override
	public void actionCancelQYNC() {

	}

	/**
	 * No returns with status 1 and writes no zero-quantity transactions.
	 */
	@Override
	public void actionNoQYNC() {
		returnToDepartmentSelection(1L);
	}

	@Override
	public void actionYes() {
		try {
			// All deletions run in one database transaction; an error is logged and rethrown, so
			// the transaction is rolled back and the screen stays open.
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> {
				try {
					sem.acquire();
					Customer customer = LinenAssistantApp.getLastCustomer();
					// Count transactions for this consumption point are deleted for each product
					// flagged currently counted or scanned. Each currently counted product lowers
					// the customer's last count transaction number by 1. Each currently scanned
					// product also has its scan transactions deleted and the scan number updated.
					for (CustomerProduct customerProduct : products) {
						if (customerProduct.isCurrentlyCounted() || customerProduct.isCurrentlyScanned()) {
							DatabaseHelper.getInstance().getCountTransactionDbManager()
									.deleteCountTransactions(currentConsumptionPoint, customerProduct);

							if (customerProduct.isCurrentlyCounted()) {
								customer.setLastCountTransactionNo(customer.getLastCountTransactionNo() - 1);
								DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
							}
						}

						if (customerProduct.isCurrentlyScanned()) {
							DatabaseHelper.getInstance().getScanTransactionDbManager()
									.deleteScanTransactions(currentConsumptionPoint, customerProduct);
							ProductsUtil.updateCustomerWithScanTransactionNumber();
						}

					}
					// The screen is finished from inside the database transaction, before it
					// commits.
					returnToDepartmentSelectionNoStatusUpdate();
				} catch (Exception e) {
					LaLog.e(TAG, e.getMessage(), e);
					throw e;
				} finally {
					sem.release();
				}
				return null;
			});
		} catch (SQLException e) {
			LaLog.e(TAG, "", e);
		}
	}

	/**
	 * No keeps the screen and its data unchanged.
	 */
	@Override
	public void actionNo() {
	}

	/**
	 * Complete unless some product has quantity 0 and is not counted: a product at 0 that is not
	 * yet counted gives false, while 0 with counted set passes. An empty list, or an error while
	 * checking, gives true.
	 */
	protected boolean isCompleted() {
		try {
			sem.acquire();
			for (CustomerProduct product : products) {
				if (product.getQuantity() == 0 && !product.isCounted()) {
					return false;
				}
			}
		} catch (Exception e) {
			LaLog.e(TAG, "", e);
		} finally {
			sem.release();
		}
		return true;
	}

	/**
	 * Type 2 matches the literal this screen passes to ProductsUtil and to the scan-transaction
	 * lookup.
	 */
	@Override
	public int getCurrentTransactionType() {
		return 2;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Starts an MBA barcode scan. A result code of 1 writes the data plus a line break into the
	 * entry field, and the TextWatcher in initListeners turns that into a product search; any
	 * other code shows a not-read message.
	 */
	@Override
	protected void scanBarcodeWithMBA() {
		if (mBarcodeReaderMBA5 != null) {
			mBarcodeReaderMBA5.startScan();
			mBarcodeReaderMBA5.setDecodeCallback(barcodeEntity -> {
				if (barcodeEntity.getResultCode() == 1)
					editScanProdFMSize.setText(String.format("%s%s", barcodeEntity.getBarcodeData(), "\n"));
				else
					CustomToast.showLong(ProductsStockCountActivity.this, R.string.txtMBABarcodeNotRead);
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The barcode reader opened in onResume is closed here, so the next onResume can open it
		// again.
		stopMBABarcodeReader();
	}

	/**
	 * The MBA barcode reader is opened only in scan-product mode, without multiread, with barcode
	 * reader type MBA5 or C72, the same test the back key uses to stop it. If an MBA UHF reader
	 * exists but is powered off, MBAReaderUHFModeInitTask is run.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (LinenAssistantApp.getDevicePreferences().isScanProductFmSize()
				&& !LinenAssistantApp.getDevicePreferences().isMultiread() && (LinenAssistantApp.getDevicePreferences()
				.getBarcodeReaderType() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.MBA5) ||
				LinenAssistantApp.getDevicePreferences()
						.getBarcodeReaderType() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.C72))) {
			initMBA5BarcodeReader();
		}
		if (mUHFReaderMBA5 != null && !mUHFReaderMBA5.isPowerOn()) {
			new MBAReaderUHFModeInitTask().execute();
		}
	}
}
