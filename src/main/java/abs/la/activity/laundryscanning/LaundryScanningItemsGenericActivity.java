package abs.la.activity.laundryscanning;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothInventoryAndCountActivity;
import abs.la.activity.adapters.LaundryScanningAdapter;
import abs.la.dao.CountTransaction;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ScanTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.reading.UIContainer;
import abs.la.util.CustomToast;
import abs.la.util.ProductsUtil;
import abs.la.util.ToolbarUtil;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the screens that scan linen received from (type 4) or sent to (type 5) the laundry.
 * Every tag read is queued at once as a scan transaction of the screen's type; the threads of
 * BluetoothInventoryAndCountActivity store it and keep one count transaction per product and type,
 * whose counts the list shows for the customer.
 */
public abstract class LaundryScanningItemsGenericActivity extends BluetoothInventoryAndCountActivity implements
        QuestionYesNoDialog.QuestionYesNoDialogListener {

    private static final String TAG = LaundryScanningItemsGenericActivity.class.getName();

    private ListView listView;
    private LaundryScanningAdapter laundryScanningAdapter;
    private List<CustomerProduct> products;
    // the products scanned since the screen opened; with any, Back offers to discard this visit's scans
    private final Set<Long> scannedProductIds = new HashSet<Long>();
    // the tags first booked on this visit; a discard removes only their scans and counts
    private final Set<String> tagsBookedOnThisVisit = new HashSet<String>();

    /**
     * Called by the subclass after setContentView: the toolbar, the reader's state views and the
     * list.
     */
    protected void initViews(String title) {
        ToolbarUtil.initToolbar(this);
        ToolbarUtil.setTitle(this, title);
        listView = this.findViewById(R.id.listProducts);
        connectivityIndicator = this.findViewById(R.id.conectivityIndicator);
        txtWorkingIndicator = this.findViewById(R.id.workingIndicator);
        txtnoOfProductsScanned = this.findViewById(R.id.noOfProductsScanned);
        layoutMBA5 = this.findViewById(R.id.layoutMBA5);
        txtMBA5Status = this.findViewById(R.id.txtMBA5Status);
        initEmbiVentoryButtonLayout();
        // As in ProductsActivity: reader type 4 hides the connectivity indicator; reader types 4, 5
        // and 6 show the scanned count and skip the Bluetooth warning even with Bluetooth off.
        int readerType = LinenAssistantApp.getDevicePreferences().getUhfTagReaderType();
        boolean multiread = LinenAssistantApp.getDevicePreferences().isMultiread();
        connectivityIndicator.setVisibility(multiread && mBluetoothAdapter.isEnabled() && readerType != 4 ? View.VISIBLE : View.GONE);
        txtWorkingIndicator.setVisibility(multiread && mBluetoothAdapter.isEnabled() ? View.VISIBLE : View.GONE);
        txtnoOfProductsScanned.setVisibility(multiread && (mBluetoothAdapter.isEnabled() || readerType == 4 || readerType == 5 || readerType == 6) ? View.VISIBLE : View.GONE);
        if (multiread && !mBluetoothAdapter.isEnabled() && readerType != 4 && readerType != 5 && readerType != 6) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msgBluetooth), Toast.LENGTH_LONG).show();
        }
        if (isMBAReaderInUse()) {
            connectivityIndicator.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_rfid));
            layoutMBA5.setVisibility(View.VISIBLE);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Loads the customer's products sent (type 5) or received (type 4) with their counts once, and
     * afterwards shows the list as the scans changed it.
     */
    @Override
    protected void refreshData() {
        txtnoOfProductsScanned.setText(String.valueOf(scannedQty));
        try {
            if (products == null) {
                long customerId = LinenAssistantApp.getLastCustomer().getCustomerId();
                products = getCurrentTransactionType() == 5
                        ? DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsSentToLaundry(customerId)
                        : DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsReceivedFromLaundry(customerId);
                laundryScanningAdapter = new LaundryScanningAdapter(this, products);
                listView.setAdapter(laundryScanningAdapter);
            } else {
                sortProductList(products, false);
                laundryScanningAdapter.notifyDataSetChanged();
            }
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Runs on the scanning thread; the list is changed on the UI thread.
     */
    @Override
    protected void findAndRefreshProductCount(final String tagNoStr) {
        final long customerProductId = getCustomerProductId(tagNoStr);
        // A tag already booked with this type is stored again, but not counted again.
        final boolean alreadyBooked = DatabaseHelper.getInstance().getScanTransactionDbManager().
                getScanTransaction(tagNoStr, getCurrentTransactionType()) != null;
        runOnUiThread(() -> addScannedProduct(customerProductId, tagNoStr, alreadyBooked));
    }

    /**
     * Counts the tag on its product in the list, adding the product from the db when it is not
     * listed yet; a tag whose product is not stored is ignored.
     */
    private void addScannedProduct(long customerProductId, String tagNoStr, boolean alreadyBooked) {
        CustomerProduct listedProduct = null;
        for (CustomerProduct customerProduct : products) {
            if (customerProduct.getCustomerProductId() == customerProductId) {
                listedProduct = customerProduct;
                break;
            }
        }
        if (listedProduct == null) {
            listedProduct = DatabaseHelper.getInstance().getCustomerProductDbManager().queryForId(customerProductId);
            if (listedProduct == null) {
                return;
            }
            products.add(listedProduct);
        }
        if (!alreadyBooked) {
            listedProduct.setQuantity(listedProduct.getQuantity() + 1);
            tagsBookedOnThisVisit.add(tagNoStr);
        }
        scannedProductIds.add(customerProductId);
        addScanTransactionRecord(customerProductId, tagNoStr);
        refreshData();
    }

    /**
     * The product of a tag code, or the customer's unknown product when the code has none.
     */
    protected long getCustomerProductId(String tagNoStr) {
        Long productId = UIContainer.getInstance().getProduct(tagNoStr);
        return productId != null ? productId : -LinenAssistantApp.getLastCustomer().getCustomerId();
    }

    /**
     * Queues the scan for the validate and process thread, which stores it with its count.
     */
    protected void addScanTransactionRecord(long customerProductId, String tagNoStr) {
        if (firstItemTimestamp == -1) {
            firstItemTimestamp = System.currentTimeMillis();
        }
        synchronized (scannedProducts) {
            scannedProducts.add(ProductsUtil.getScanTransaction(getCurrentTransactionType(), customerProductId, tagNoStr, null, firstItemTimestamp));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // check if reading/processing is in progress
        if (scannedUIs.size() > 0) {
            CustomToast.showLong(this, getResources().getString(R.string.msgReadingOrProcessingInProgress));
            return false;
        }
        stopInventoryReadingWithMBA();
        // the scans are stored as they are read, so saving only closes the screen
        if (item.getItemId() == R.id.action_saveScan) {
            leaveScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back asks whether the scans of this visit are discarded; with none it just closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopInventoryReadingWithMBA();
            if (scannedProductIds.isEmpty()) {
                leaveScreen();
            } else {
                QuestionYesNoDialog dialog = new QuestionYesNoDialog();
                Bundle bundle = new Bundle();
                bundle.putString("PARAM_TITLE", getString(R.string.titleWarning));
                bundle.putString("PARAM_MESSAGE", getString(R.string.msgDiscardScans));
                dialog.setArguments(bundle);
                dialog.show(this.getSupportFragmentManager(), "");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops the queued scans, deletes the stored scans of the tags first booked on this visit and
     * takes each off its product's count of this type, and closes the screen. Scans of earlier
     * visits stay.
     */
    @Override
    public void actionYes() {
        try {
            synchronized (scannedProducts) {
                scannedProducts.clear();
                for (String tag : tagsBookedOnThisVisit) {
                    ScanTransaction scan = DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransaction(tag, getCurrentTransactionType());
                    if (scan != null) {
                        CountTransaction count = DatabaseHelper.getInstance().getCountTransactionDbManager().getCountTransaction(
                                LinenAssistantApp.getLastCustomer(), new CustomerProduct(scan.getCustomerProductId()), getCurrentTransactionType());
                        DatabaseHelper.getInstance().getCountTransactionDbManager().decreaseScannedCountTransaction(count, System.currentTimeMillis());
                        DatabaseHelper.getInstance().getScanTransactionDbManager().delete(scan);
                    }
                }
            }
            ProductsUtil.updateCustomerWithScanTransactionNumber();
        } catch (SQLException e) {
            LaLog.e(TAG, "", e);
        }
        leaveScreen();
    }

    @Override
    public void actionNo() {

    }

    private void leaveScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected abstract int getCurrentTransactionType();
}
