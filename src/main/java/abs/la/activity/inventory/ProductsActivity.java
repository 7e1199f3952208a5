/*
 * Shows the products of one consumption point and records RFID or barcode reads and manual counts
 * against them until the user saves or discards. Each read tag goes through
 * findAndRefreshProductCount, which looks it up in the database and hands it, on the UI thread, to
 * one of three add paths; these bump quantities in the shared products list and queue scan
 * transactions in scannedProducts. The list, the adapter and the counts are guarded by the
 * inherited semaphore sem. The save menu asks whether to mark the department done, while the
 * cancel menu and the back key discard this visit's transactions inside one database transaction.
 */
package abs.la.activity.inventory;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothInventoryAndCountActivity;
import abs.la.activity.adapters.ProductsAdapter;
import abs.la.activity.stockrotation.StockRotationCheckActivity;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ScanTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.QuestionYesNoCancelDialog;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.reading.UIContainer;
import abs.la.util.CustomToast;
import abs.la.util.ProductsUtil;
import abs.la.util.ToolbarUtil;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Activity shown for reading/counting products.
 *
 */
public class ProductsActivity extends BluetoothInventoryAndCountActivity implements
        QuestionYesNoCancelDialog.QuestionYesNoCancelDialogListener,
        QuestionYesNoDialog.QuestionYesNoDialogListener {

    private static final String TAG = ProductsActivity.class.getName();

    private ListView listView;
    private ProductsAdapter productsAdapter;
    private TextView txtDepartmentName;
    private TextView txtConsumptionPointName;
    /**
     * Cached result of the stock-rotation check. Once it is true, onPrepareOptionsMenu stops
     * querying the database, and addScanTransactionRecord can also set it when a read carries a
     * day count.
     */
    private boolean isStockRotationMenuItemEnabled;

    /**
     * The same list instance that is cached in LinenAssistantApp and given to the adapter, so
     * in-place changes show up after notifyDataSetChanged.
     */
    private List<CustomerProduct> products;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_products);

            // The order matters: initViewAndData sets currentConsumptionPoint, which refreshData
            // needs for the database query, and refreshData creates productsAdapter, which
            // setActivityTitle reads.
            initViewAndData();
            initListeners();
            refreshData();
            setActivityTitle();

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } catch (Exception e) {
            // Any failure, including a missing "CP" extra, is only logged and the activity stays
            // open; the debug line in finally is logged in both cases.
            LaLog.e(TAG, "Failed to start ProductsActivity", e);
        } finally {
            LaLog.d(TAG, "Started ProductsActivity", null);
        }
    }

    @Override
    protected void refreshData() {
        // scannedQty is kept by the base class; this label shows it before the list itself is
        // refreshed.
        txtnoOfProductsScanned.setText(String.valueOf(scannedQty));
        refreshListData();
    }

    private void initViewAndData() {
        ToolbarUtil.initToolbar(this);
        listView = this.findViewById(R.id.listProducts);
        txtDepartmentName = this.findViewById(R.id.departmentName);
        txtConsumptionPointName = this.findViewById(R.id.consumptionPointName);
        connectivityIndicator = this.findViewById(R.id.conectivityIndicator);
        txtWorkingIndicator = this.findViewById(R.id.workingIndicator);
        txtnoOfProductsScanned = this.findViewById(R.id.noOfProductsScanned);
        layoutMBA5 = this.findViewById(R.id.layoutMBA5);
        txtMBA5Status = this.findViewById(R.id.txtMBA5Status);
        initEmbiVentoryButtonLayout();
        // The connectivity indicator needs multiread, Bluetooth enabled and a reader type other
        // than 4. The working indicator below drops the reader-type test, and the scanned counter
        // also shows for reader types 4, 5 and 6 even with Bluetooth off.
        connectivityIndicator.setVisibility(LinenAssistantApp.getDevicePreferences().isMultiread() && mBluetoothAdapter.isEnabled() && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()!=4 ? View.VISIBLE : View.GONE);
        txtWorkingIndicator.setVisibility(LinenAssistantApp.getDevicePreferences().isMultiread() && mBluetoothAdapter.isEnabled() ? View.VISIBLE : View.GONE);
        txtnoOfProductsScanned.setVisibility(LinenAssistantApp.getDevicePreferences().isMultiread()
                && (mBluetoothAdapter.isEnabled() || LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()==4 || LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()==5 || LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()==6) ? View.VISIBLE : View.GONE);
        // The Bluetooth warning appears only when multiread is on, Bluetooth is off and the reader
        // type is none of 4, 5 or 6, which are the types that keep the counter visible without
        // Bluetooth.
        if (LinenAssistantApp.getDevicePreferences().isMultiread() && !mBluetoothAdapter.isEnabled() && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()!=4 && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()!=5 && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()!=6) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msgBluetooth), Toast.LENGTH_LONG).show();
        }
        Intent intent = getIntent();
        // The caller must pass the consumption point under "CP"; if it is missing, the next line
        // throws and onCreate only logs it.
        currentConsumptionPoint = (ConsumptionPoint) intent.getSerializableExtra("CP");
        // set the header with department/cp name
        txtDepartmentName.setText(currentConsumptionPoint.getDepartmentName());
        txtConsumptionPointName.setText(currentConsumptionPoint.getConsPointName());
        // if an MBA reader is in use, show the MBA5 layout
        if(isMBAReaderInUse()){
            connectivityIndicator.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_rfid));
            layoutMBA5.setVisibility(View.VISIBLE);
        }
    }

    private void setActivityTitle() {
        // Each later test overrides the earlier title, so the last matching rule wins; with
        // multiread off, the count title is shown even if every product is scan-only.
        ToolbarUtil.setTitle(this, getResources().getString(R.string.titleScanAndCountProducts));

        if (ProductsUtil.areOnlyCounts(productsAdapter.getCustomerProductsList())) {
            ToolbarUtil.setTitle(this, getResources().getString(R.string.titleCountProducts));
        }

        if (ProductsUtil.areOnlyScans(productsAdapter.getCustomerProductsList())) {
            ToolbarUtil.setTitle(this, getResources().getString(R.string.titleScanProducts));
        }

        if (!LinenAssistantApp.getDevicePreferences().isMultiread()) {
            ToolbarUtil.setTitle(this, getResources().getString(R.string.titleCountProducts));
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener((adapter, v, position, id) -> {
            CustomerProduct customerProduct = productsAdapter.getItem(position);
            // Only non-uniquely coded originals open the manual count screen, since copies and
            // uniquely coded items are counted by reads. When multiread is off, every row opens
            // it.
            if ((customerProduct.isUniquelyCodedYN().equalsIgnoreCase("N") && !customerProduct.isCopy()) || !LinenAssistantApp.getDevicePreferences().isMultiread()) {
                selectProductForCount(customerProduct, position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_products_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.action_stockInfo);

        // The stock info item shows only when the last customer download included days; enabling
        // and dimming are decided only for a visible item.
        menuItem.setVisible(LinenAssistantApp.getLastCustomer().isLastDownloadWIthDaysYN());
        // If the stock rotation check is shown, the DB is checked for scan transactions in this CP to decide
        // whether the icon is enabled.
        // Once the icon was enabled it mustn't be checked on DB again.
        if(menuItem.isVisible()) {
            if (!isStockRotationMenuItemEnabled) {
                isStockRotationMenuItemEnabled = DatabaseHelper.getInstance().getScanTransactionDbManager().
                        existsAnyScanTransactionForCp(LinenAssistantApp.getLastSelectedConsumptionPoint().getConsumptionPointId(), 1) ? true : false;
            }
            if (!isStockRotationMenuItemEnabled) {
                //the icon is disabled, so show it dimmed
                Drawable icon = menuItem.getIcon();
                // mutate keeps the alpha change on this icon's drawable, so other users of the
                // same resource are not dimmed.
                icon.mutate().setAlpha(95);//make it semi-transparent
                menuItem.setIcon(icon);
            }
            menuItem.setEnabled(isStockRotationMenuItemEnabled);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // check if reading/processing is in progress
        if (scannedUIs.size() > 0) {
            // While read tags are still being processed, every menu action is refused, so saving
            // or discarding cannot run in the middle of a read batch.
            CustomToast.showLong(this, getResources().getString(R.string.msgReadingOrProcessingInProgress));
            return false;
        }
        stopInventoryReadingWithMBA();
        switch (item.getItemId()) {
            case R.id.action_cancelCount:
                discardScansAndCounts();
                return true;
            case R.id.action_saveCount:
                // isCompleted decides between asking to mark the department done and returning
                // directly with status 2L, the same status the dialog's yes answer uses.
                if(!isCompleted())  {
                    askMarkDepartmentAsDone();
                } else{
                    returnToDepartmentSelection(2L);
                }
                return true;
            case R.id.action_stockInfo:
                Intent intent = new Intent(this, StockRotationCheckActivity.class);
                intent.putExtra("CP", currentConsumptionPoint);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Discard all scans and counts done for the current department, asking first if any were done
     */
    private void discardScansAndCounts() {
        // With nothing read or counted, or when actions are disabled, the activity leaves without
        // asking and without changing the department status.
        if(!areCountsDone() || disableActions){
            returnToDepartmentSelectionNoStatusUpdate();
        }else{
            askDiscardSansAndCounts();
        }
    }

    /**
     * Called when refreshing the data on the products adapter
     */
    private void refreshListData() {
        try {
            // The product list is loaded from the database once per visit and then reused from the
            // app-wide cache, which returnToDepartmentSelectionNoStatusUpdate clears so the next
            // visit reloads it.
            if(LinenAssistantApp.getLastSelectedCustomerProducts() == null) {
                // get the customer products for the current department
                products = DatabaseHelper.getInstance().getCustomerProductDbManager().
                        getProductsForDepartment(currentConsumptionPoint);
                LinenAssistantApp.setLastSelectedCustomerProducts(products);
            } else {
                products = LinenAssistantApp.getLastSelectedCustomerProducts();
            }

            sortProductList(products, false);
            // init product adapter and assign it to the listview
            if (productsAdapter == null) {
                productsAdapter = new ProductsAdapter(this, products);
                listView.setAdapter(productsAdapter);
            } else {
                productsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Start new activity for counting the selected product
     * @param customerProduct selected product
     * @param position position of the selected product. we may need this when returning to this activity
     */
    private void selectProductForCount(CustomerProduct customerProduct, int position) {
        Intent intent = new Intent(this, CountProductActivity.class);
        // CountProductActivity gets the product under "cp", the consumption point under
        // "ConsumptionPoint" and the row index under "position".
        intent.putExtra("cp", customerProduct);
        // pass the current selected consumption point
        intent.putExtra("ConsumptionPoint", currentConsumptionPoint);
        intent.putExtra("position", position);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void returnToDepartmentSelection(long status){
        try {
            // On an SQLException the error is only logged and this activity stays on screen.
            ProductsUtil.returnToDepartmentSelection(this,  status, 1,
                    currentConsumptionPoint, null, false);
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * The database lookup runs on the caller's thread, but each add path is posted to the UI
     * thread. An existing scan transaction for the tag takes priority, then a product id known for
     * the tag, and a tag with neither becomes a dummy product.
     */
    private void findAndRefreshProductCount(final Long productId, final String tagNoStr, final Integer noOfDays) {
        try {
            final ScanTransaction scanTransaction = DatabaseHelper.getInstance().getScanTransactionDbManager().
                    getScanTransaction(tagNoStr, getCurrentTransactionType());
            if (scanTransaction != null) {
                runOnUiThread(() -> ProductsActivity.this.
                    addNewProduct(scanTransaction, scanTransaction.getConsumptionPoint() != null ? scanTransaction.getConsumptionPoint().getConsumptionPointId() : null));
            } else if (productId != null) {
                runOnUiThread(() -> ProductsActivity.this.addNewFoundProduct(productId, tagNoStr, noOfDays));
            } else {
                runOnUiThread(() -> ProductsActivity.this.addDummyProduct(tagNoStr, noOfDays));
            }
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Called when a scan transaction already exists for the read tag. Stores the transaction on db and updates
     * the product quantity in the list
     */
    private void addNewProduct(ScanTransaction scanTransaction, Long selectedCPFromKiosk) {
        try {
            sem.acquire();

            // The first processed read fixes firstItemTimestamp, which then goes into every scan
            // transaction of this visit.
            if(firstItemTimestamp == -1) {
                firstItemTimestamp=System.currentTimeMillis();
            }
            // Every negative product id is normalised to the negated customer id; for example,
            // with customer 42, id -7 becomes -42 and -42 stays -42. Positive ids are left
            // unchanged.
            if(scanTransaction.getCustomerProductId() < 0 && scanTransaction.getCustomerProductId() != -LinenAssistantApp.getLastCustomer().getCustomerId()){
                //negativeTag transaction
                scanTransaction.setCustomerProductId(-LinenAssistantApp.getLastCustomer().getCustomerId());
            }
            // The transaction is written to the database before the in-memory quantity changes, so
            // a database failure skips the list update and only logs.
            ProductsUtil.executeDbOperationInTransaction(scanTransaction, 1, currentConsumptionPoint, null);
            ProductsUtil.setProductQuantity(scanTransaction, products, selectedCPFromKiosk, currentConsumptionPoint, null);
            refreshData();
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        } finally {
            sem.release();
        }
    }

    /**
     * Called when a barcode was read which has not been assigned to a product
     */
    private void addDummyProduct(String tagNoStr, Integer noOfDays) {
        try {
            sem.acquire();

            // When no dummy product is returned, the tag is dropped without a scan transaction,
            // but the list is still refreshed.
            CustomerProduct dummyProduct = ProductsUtil.createDummyProduct(products, productsAdapter);
            if(dummyProduct != null) {
                addScanTransactionRecord(dummyProduct.getCustomerProductId(), tagNoStr, noOfDays);
            }
            refreshData();
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        } finally {
            sem.release();
        }
    }

    /**
     * Adds a read product to the list. Products not in the list are loaded from db and added as a copy. For non uniquely
     * coded products a copy with the quantity increased by one is added, which is updated every time the same product
     * is scanned again
     */
    private void addNewFoundProduct(Long customerProductId, String tagNoStr, Integer noOfDays) {
        boolean customerProductFoundInList = false;
        try {
            sem.acquire();

            // Set when the match is a copy, or an original that was already copied, so the general
            // increment below is skipped for it.
            boolean productExistsAsCopy = false;
            for (CustomerProduct customerProduct : products) {
                // For a non-unique or non-on-site product: a copy gets +1; an original not yet
                // copied gets a new copy appended with its quantity + 1; an already copied
                // original keeps its quantity and only gets a scan record. A uniquely coded
                // on-site product simply gets +1 on its own row.
                if (customerProduct.getCustomerProductId() == customerProductId) {
                    //non uniquely coded or not on-site inventory products are counted on a copy
                    if ("N".equalsIgnoreCase(customerProduct.isUniquelyCodedYN()) ||
                            "N".equalsIgnoreCase(customerProduct.isOnSiteInventory())) {
                        if (customerProduct.isCopy()) {
                            customerProduct.setQuantity(customerProduct.getQuantity() + 1);
                        } else if (!customerProduct.isAlreadyCopied()) {
                            CustomerProduct copyProduct = customerProduct.copyCustomerProduct();
                            copyProduct.setScanned(true);
                            copyProduct.setCurrentlyScanned(true);
                            // The copy starts one above the original; for example, an original at
                            // 5 yields a copy at 6 for this first read.
                            copyProduct.setQuantity(customerProduct.getQuantity() + 1);
                            copyProduct.setAdded(true);
                            products.add(copyProduct);
                            addScanTransactionRecord(copyProduct.getCustomerProductId(), tagNoStr, noOfDays);
                            customerProductFoundInList = true;
                            // Skips the quantity update below, so the original entry
                            // is not counted a second time for this tag.
                            break;
                        }
                        productExistsAsCopy = true;
                    }
                    if (!productExistsAsCopy) {
                        customerProduct.setQuantity(customerProduct.getQuantity() + 1);
                    }
                    customerProduct.setCurrentlyScanned(true);
                    // Adding the record while holding scannedProducts' monitor and then calling
                    // notifyAll wakes any thread waiting on that list. Only this path notifies;
                    // the copy and database paths just add.
                    synchronized (scannedProducts) {
                        addScanTransactionRecord(customerProduct.getCustomerProductId(), tagNoStr, noOfDays);
                        scannedProducts.notifyAll();
                    }
                    customerProductFoundInList = true;
                    break;
                }
            }
            // A product missing from the list is loaded by id, marked as an added copy with its
            // stored quantity + 1, and appended unless an equal entry is already present. If the
            // id is not in the database, the read is dropped.
            if(!customerProductFoundInList) {
                CustomerProduct customerProduct = DatabaseHelper.getInstance().getCustomerProductDbManager().queryForId(customerProductId);
                if (customerProduct != null) {
                    customerProduct.setScanned(true);
                    customerProduct.setCurrentlyScanned(true);
                    customerProduct.setQuantity(customerProduct.getQuantity() + 1);
                    customerProduct.setCopy(true);
                    customerProduct.setAdded(true);
                    if (!products.contains(customerProduct)) {
                        products.add(customerProduct);
                    }
                    refreshData();
                    addScanTransactionRecord(customerProduct.getCustomerProductId(), tagNoStr, noOfDays);
                }
            }
            refreshData();
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);
        } finally {
            sem.release();
        }
    }

    private void addScanTransactionRecord(long customerProductId, String tagNoStr, Integer noOfDays) {
        // Also sets the timestamp here, because the dummy and found-product paths reach this
        // without going through addNewProduct.
        if(firstItemTimestamp == -1) {
            firstItemTimestamp=System.currentTimeMillis();
        }
        ScanTransaction scanTransaction = ProductsUtil.getScanTransaction(1, customerProductId, tagNoStr, currentConsumptionPoint, firstItemTimestamp);
        scanTransaction.setDays(noOfDays);
        // The first read with a day count enables the stock-rotation item, and
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the item is enabled
        // without a database query.
        if(noOfDays != null && !isStockRotationMenuItemEnabled){
            isStockRotationMenuItemEnabled = true;
            invalidateOptionsMenu();
        }
        // Only queues the transaction in memory; this method does not write it to the database.
        scannedProducts.add(scanTransaction);
    }

    @Override
    protected void findAndRefreshProductCount(String tagNoStr){
        // Both the product id and the day count come from what UIContainer holds for the tag, and
        // either may be null, which the dispatch handles.
        Long productId = UIContainer.getInstance().getProduct(tagNoStr);
        Integer noOfDays = UIContainer.getInstance().getNrOfDays(tagNoStr);
        findAndRefreshProductCount(productId, tagNoStr, noOfDays);
    }

    protected boolean areCountsDone() {
        //if at least one count was done return true
        boolean areCountsDone = false;
        try {
            sem.acquire();
            // Returns true at the first product counted or scanned in this visit; an empty list
            // gives false.
            for (CustomerProduct customerProduct : products) {
                if(customerProduct.isCurrentlyCounted() || customerProduct.isCurrentlyScanned()){
                    areCountsDone = true;
                    break;
                }
            }
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        } finally {
            sem.release();
        }
        return areCountsDone;
    }

    protected void returnToDepartmentSelectionNoStatusUpdate() {
        // Clearing the cache makes the next visit reload products from the database instead of
        // reusing this visit's changed quantities.
        LinenAssistantApp.setLastSelectedCustomerProducts(null);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public int getCurrentTransactionType() {
        // The same value 1 is passed as the transaction type to the ProductsUtil calls and to the
        // scan-transaction lookup.
        return 1;
    }

    protected void askMarkDepartmentAsDone() {
        QuestionYesNoCancelDialog dialog = new QuestionYesNoCancelDialog();

        String message = getString(R.string.msgMarkDepartment);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_TITLE", getString(R.string.titleWarning));
        bundle.putString("PARAM_MESSAGE", message);
        dialog.setArguments(bundle);
        // The answer arrives through actionYesQYNC, actionNoQYNC or actionCancelQYNC.
        dialog.show(this.getSupportFragmentManager(), "");
    }

    protected void askDiscardSansAndCounts() {
        QuestionYesNoDialog dialog = new QuestionYesNoDialog();

        String message = getString(R.string.msgDiscardScansAndCounts);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_TITLE", getString(R.string.titleWarning));
        bundle.putString("PARAM_MESSAGE", message);
        dialog.setArguments(bundle);
        // The answer arrives through actionYes or actionNo; no does nothing and the visit
        // continues.
        dialog.show(this.getSupportFragmentManager(), "");
    }

    @Override
    public void actionYesQYNC() {
        // if yes, we create zero quantity transactions and return to department selection
        try {
            sem.acquire();
            // Zero-quantity transactions are created while holding sem, so reads cannot change
            // quantities meanwhile. Leaving with status 2L happens even if creating them failed.
            ProductsUtil.createQuantityZeroTransactions(products, 1, currentConsumptionPoint, null);
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        } finally {
            sem.release();
        }
        returnToDepartmentSelection(2L);
    }

    @Override
    public void actionCancelQYNC() {
        //do nothing
    }

    @Override
    public void actionNoQYNC() {
        // if no, return to department selection
        returnToDepartmentSelection(1L);
    }

    @Override
    public void actionYes() {
        try {
            // All deletions and counter changes run in one database transaction; rethrowing below
            // makes callInTransaction roll back, and its SQLException is then only logged, so the
            // activity stays.
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(),
                    (Callable<Void>) () -> {
                        try {
                            sem.acquire();
                            Customer customer = LinenAssistantApp.getLastCustomer();
                            for (CustomerProduct customerProduct : products) {
                                // delete count and scan transactions for this product
                                if (customerProduct.isCurrentlyCounted() || customerProduct.isCurrentlyScanned()) {
                                    DatabaseHelper.getInstance().getCountTransactionDbManager().
                                            deleteCountTransactions(currentConsumptionPoint, customerProduct);

                                    if (customerProduct.isCurrentlyCounted()) {
                                        customer.setLastCountTransactionNo(customer.getLastCountTransactionNo() - 1);
                                    }
                                }

                                if (customerProduct.isCurrentlyScanned()) {
                                    DatabaseHelper.getInstance().getScanTransactionDbManager().
                                            deleteScanTransactions(currentConsumptionPoint, customerProduct);
                                    // Called once per scanned product, after that product's scan
                                    // transactions were deleted.
                                    ProductsUtil.updateCustomerWithScanTransactionNumber();
                                }
                            }
                            // Runs inside the database transaction, after all deletions for this
                            // visit are done.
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

    @Override
    public void actionNo() {

    }

    // to understand whether current department must be marked as done or in use mode
    protected boolean isCompleted() {
        boolean isCompleted;
        try {
            sem.acquire();

            for (CustomerProduct customerProduct : products) {
                // if quantity is 0 and product is not counted
                if (customerProduct.getQuantity() == 0 && !customerProduct.isCounted()) {
                    return false;
                }
            }
            isCompleted = true;
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
            isCompleted = true;
        } finally {
            sem.release();
        }
        return isCompleted;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back stops MBA reading and goes through the same discard flow as the cancel menu;
        // returning true stops the default back handling from finishing the activity directly.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            stopInventoryReadingWithMBA();
            discardScansAndCounts();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
