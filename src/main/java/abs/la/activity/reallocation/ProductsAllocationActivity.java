/*
 * Shows the products that can be allocated from a source consumption point to a destination point,
 * and sends each tapped product to one of two detail screens. Intent extras supply the two points,
 * an optional replenishment schedule and a requested date. refreshData fills the list from the
 * app-wide cached product list or, when that is null, from the database, and then caches what it
 * loaded. Before a detail screen opens, the list is cached again so the next refresh reuses it.
 * Leaving the screen writes a status record for the destination point, clears the cache and
 * finishes; back press picks the status directly or through a yes/no/cancel dialog.
 */
package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.ProductsAllocationAdapter;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.QuestionYesNoCancelDialog;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the QuestionYesNoCancelDialog listener; the three callbacks below turn the answer
 * into status 2, status 1 or no action.
 */
public class ProductsAllocationActivity extends AppCompatActivity implements QuestionYesNoCancelDialog.QuestionYesNoCancelDialogListener {
    private final static String TAG = ProductsAllocationActivity.class.getCanonicalName();


    private ListView listView;


    private ProductsAllocationAdapter productsAdapter;
    /**
     * Copy of products handed to the adapter; each refresh clears and refills it rather than
     * replacing it.
     */
    private ArrayList<CustomerProduct> newData;
    private TextView txtDepartmentName;
    private TextView txtConsumptionPointName;
    /**
     * Working product list; once set it is only replaced by a database load, so later refreshes
     * keep it while the app-wide cache is non-null.
     */
    private List<CustomerProduct> products;
    private ConsumptionPoint sourceConsumptionPoint;
    private ConsumptionPoint currentConsumptionPoint;
    private ReplenishmentSchedule replenishmentSchedule;
    /**
     * Requested delivery time in epoch milliseconds; it stands in for the schedule's selected date
     * when no replenishmentSchedule was passed.
     */
    private long requestedDeliveryDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception, including a missing destination point in the extras, is only logged, and
        // the finally block logs the start in every case.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_products_allocation);
            ToolbarUtil.setTitle(this, getResources().getString(R.string.title_select_product_for_allocation));

            // Order matters: views must be found before a listener is attached to listView, and
            // extras must be read before the header texts and refreshData use them.
            initComponents();
            addListenersOnComponents();
            getDataFromIntent();

            txtDepartmentName.setText(currentConsumptionPoint.getDepartmentName());
            txtConsumptionPointName.setText(currentConsumptionPoint.getConsPointName());

            refreshData();

        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start ProductsAllocationActivity", e);
        } finally {
            LaLog.d(TAG, "Started ProductsAllocationActivity", null);
        }
    }

    private void getDataFromIntent() {
        sourceConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("selectedSourceConsumptionPoint");
        currentConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("selectedDestConsumptionPoint");
        replenishmentSchedule = (ReplenishmentSchedule) getIntent().getSerializableExtra("replenishmentSchedule");
        // Falls back to the current time when the caller passed no requestedDate.
        requestedDeliveryDate = getIntent().getLongExtra("requestedDate", System.currentTimeMillis());
    }

    /**
     * Listeners
     */
    private void addListenersOnComponents() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's newData, which holds products in the same
                // order.
                final CustomerProduct item = productsAdapter.getItem(position);
                selectProductForAllocation(item, position);
            }
        });
    }

    private void initComponents() {
        ToolbarUtil.initToolbar(this);
        listView = findViewById(R.id.listProducts);
        txtDepartmentName = findViewById(R.id.departmentName);
        txtConsumptionPointName = findViewById(R.id.consumptionPointName);

    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshData();
    }

    /**
     * Runs from onCreate and again from onResume, so on first start it runs twice; the first run
     * caches what it loads, and the second then skips the database.
     */
    private void refreshData() {
        if (newData == null) {
            newData = new ArrayList<>();
        } else {
            newData.clear();
        }

        // On the first run, take the cached list if one is set; the empty list only stands until
        // the load below replaces it.
        if (products == null) {
            products = LinenAssistantApp.getLastSelectedCustomerProducts() != null
                    ? LinenAssistantApp.getLastSelectedCustomerProducts() : new ArrayList<CustomerProduct>();
        }

        try {
            // Load products from the database only when no cached list is set
            if (LinenAssistantApp.getLastSelectedCustomerProducts() == null) {
                // With a schedule, the schedule's own selected day and date drive the query;
                // without one, the weekday is derived from requestedDeliveryDate.
                if (replenishmentSchedule != null) {
                    products = DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsForAllocation(sourceConsumptionPoint, currentConsumptionPoint,
                            replenishmentSchedule, replenishmentSchedule.getSelectedDayForReplenishment(), replenishmentSchedule.getSelectedDate().getTime());
                } else {
                    products = DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsForAllocationNoSchedule(sourceConsumptionPoint, currentConsumptionPoint,
                            Utils.getDayOfWeek(new Date(requestedDeliveryDate)), requestedDeliveryDate);
                }
                // Caching the result lets the onResume run and the return from a detail screen
                // skip this query.
                LinenAssistantApp.setLastSelectedCustomerProducts(products);
            }

            newData.addAll(products);

            // A new adapter is built and set on every refresh, so item clicks read the current
            // newData.
            productsAdapter = new ProductsAllocationAdapter(this, newData);
            listView = (ListView) findViewById(R.id.listProducts);
            listView.setAdapter(productsAdapter);

            //update Products list
            productsAdapter.setCustomerProductsList(newData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    productsAdapter.notifyDataSetChanged();
                }
            });


        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);

        }
    }

    private void selectProductForAllocation(CustomerProduct customerProduct, int position) {
        Intent detailsIntent;
        // A product with a non-zero standard delivery quantity opens the PAR-level screen, and one
        // with exactly 0 opens the stocked screen. For example, 12 opens
        // AllocateProductPARLevelActivity and 0 opens AllocateProductStockedActivity.
        if (customerProduct.getStandardDeliveryQty() != 0) {
            detailsIntent = new Intent(this, AllocateProductPARLevelActivity.class);

        } else {
            detailsIntent = new Intent(this, AllocateProductStockedActivity.class);
        }

        // Passes the same keys that getDataFromIntent reads, plus the product and its list
        // position.
        detailsIntent.putExtra("customerProduct", customerProduct);
        detailsIntent.putExtra("selectedDestConsumptionPoint", this.currentConsumptionPoint);
        detailsIntent.putExtra("selectedSourceConsumptionPoint", this.sourceConsumptionPoint);
        detailsIntent.putExtra("replenishmentSchedule", this.replenishmentSchedule);
        detailsIntent.putExtra("requestedDate", this.requestedDeliveryDate);
        detailsIntent.putExtra("position", position);

        // Caching products before leaving makes refreshData keep this list on return instead of
        // reloading it.
        LinenAssistantApp.setLastSelectedCustomerProducts(products);
        startActivity(detailsIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Creates or updates the status record for the destination point with transaction type 3, then
     * clears the product cache and closes the screen. The day is midnight of the schedule's
     * selected date, or of requestedDeliveryDate when there is no schedule. The same midnight
     * value is used for the lookup and for a new record's selected date.
     */
    private void returnToDepartmentSelection(long status) {
        try {


            ConsPointStatus consPointStatus = null;
            if (replenishmentSchedule != null) {
                consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().getConsPointStatusByDate(this.currentConsumptionPoint, 3,
                        Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()));
            } else {
                consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().getConsPointStatusByDate(this.currentConsumptionPoint, 3,
                        Utils.getDateAtMidnightTimestamp(requestedDeliveryDate));
            }
            if (consPointStatus == null) {
                ConsPointStatus status1 = new ConsPointStatus();
                // A new record also gets the last customer, the point id, transaction type 3 and
                // the current time as its transaction date.
                status1.setCustomer(LinenAssistantApp.getLastCustomer());
                status1.setConsPointId(currentConsumptionPoint.getConsumptionPointId());
                status1.setTransactionType(3L);
                status1.setTransactionDate(System.currentTimeMillis());
                if (replenishmentSchedule != null) {
                    status1.setSelectedDate(Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime()));
                } else {
                    status1.setSelectedDate(Utils.getDateAtMidnightTimestamp(requestedDeliveryDate));
                }
                status1.setStatus(status);


                DatabaseHelper.getInstance().getConsPointStatusDbManager().create(status1);
            } else {
                // An existing record keeps its selected date; only the transaction time and the
                // status change.
                consPointStatus.setTransactionDate(System.currentTimeMillis());
                consPointStatus.setStatus(status);
                DatabaseHelper.getInstance().getConsPointStatusDbManager().update(consPointStatus);
            }
            // The cache is cleared only after the write succeeds, so the next entry into this
            // screen reloads from the database.
            LinenAssistantApp.setLastSelectedCustomerProducts(null);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } catch (SQLException e) {
            LaLog.e(TAG, e.getMessage(), e);
        }


    }

    /**
     * Shows a warning with the two messages joined by a newline; the answer arrives through the
     * actionXxxQYNC callbacks.
     */
    private void askMarkDepartmentAsDone() {
        final QuestionYesNoCancelDialog dialog = new QuestionYesNoCancelDialog();

        // Build message and pass it to the dialog
        String msg = getString(R.string.msgNotAllProductsAreAllocated) + "\n" +
                getString(R.string.msgMarkDepartmentAllocationDone);

        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", getString(R.string.titleWarning));
        args.putString("PARAM_MESSAGE", msg);

        dialog.setArguments(args);

        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Returns false as soon as one product has quantity 0 and is not counted. An empty list, or an
     * exception while iterating, gives true. Example: with quantities 5 and 0 and the second not
     * counted, the result is false; once that product is counted, the result is true.
     */
    private boolean isCompleted() {
        try {
            for (CustomerProduct customerProduct : products) {
                if (customerProduct.getQuantity() == 0 && !customerProduct.isCounted()) {
                    return false;
                }
            }
        } catch (Exception e) {
            LaLog.e(TAG, e.getMessage(), e);

        }
        return true;
    }

    @Override
    public void actionYesQYNC() {
        // Yes writes status 2, the same status back press writes when every product is complete.
        returnToDepartmentSelection(2L);
    }

    @Override
    public void actionNoQYNC() {
        // No still leaves the screen, but writes status 1.
        returnToDepartmentSelection(1L);
    }

    /**
     * Cancel does nothing, so the user stays on the list.
     */
    @Override
    public void actionCancelQYNC() {
    }

    @Override
    public void onBackPressed() {
        // check if items are completed -> automatically mark as completed
        if (isCompleted()) {
            returnToDepartmentSelection(2L);
        } else {
            // otherwise ask
            askMarkDepartmentAsDone();
        }

    }
}
