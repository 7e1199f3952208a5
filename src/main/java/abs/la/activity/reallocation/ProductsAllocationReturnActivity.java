/*
 * Lists products for the return flow between a source and a destination consumption point, and
 * opens AllocateProductReturnedActivity for a tapped product. refreshData queries the database
 * with the requested date when this instance has no list yet or the app-wide cache is null;
 * otherwise it keeps its own list. This screen never writes a loaded list into the cache; it
 * caches only when a product is tapped. Back press writes status 2 for transaction type 7 on the
 * requested day, clears the cache and finishes. The window is flagged to keep the screen on.
 */
package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.ProductsAllocationReturnAdapter;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CustomerProduct;
import abs.la.db.DatabaseHelper;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductsAllocationReturnActivity extends AppCompatActivity {
    private final static String TAG = "ProductsAllocationReturnActivity";


    private ListView listView;

    private ProductsAllocationReturnAdapter productsAdapter;
    private ArrayList<CustomerProduct> newData;
    private TextView txtDepartmentName;
    private TextView txtConsumptionPointName;
    private List<CustomerProduct> products;
    private ConsumptionPoint sourceConsumptionPoint;
    private ConsumptionPoint currentConsumptionPoint;
    /**
     * Requested delivery time in epoch milliseconds; it drives both the product query and the
     * status day.
     */
    private long requestedDeliveryDateTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Exceptions, such as a missing destination extra, are only logged, and the finally block
        // logs the start regardless.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_products_allocation);

            // Views must exist before the listener is attached, and extras must be read before the
            // header texts and refreshData use them.
            initComponents();
            addListenersOnComponents();
            getDataFromIntent();

            txtDepartmentName.setText(currentConsumptionPoint.getDepartmentName());
            txtConsumptionPointName.setText(currentConsumptionPoint.getConsPointName());

            refreshData();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start ProductsAllocationReturnActivity", e);
        } finally {
            LaLog.d(TAG, "Started ProductsAllocationReturnActivity", null);
        }
    }

    private void getDataFromIntent() {
        sourceConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("selectedSourceConsumptionPoint");
        currentConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("selectedDestConsumptionPoint");
        // Defaults to the current time when the caller passed no requestedDate.
        requestedDeliveryDateTimestamp = getIntent().getLongExtra("requestedDate", new Date().getTime());
    }


    /**
     * Listeners
     */
    private void addListenersOnComponents() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    private void refreshData() {
        if (newData == null) {
            newData = new ArrayList<>();
        } else {
            newData.clear();
        }

        // Captured before the empty-list fallback below, so a first run always counts as not
        // loaded.
        boolean productsLoaded = products != null;
        if (products == null) {
            products = new ArrayList<>();
        }

        try {
            // Load products from the database when this instance has not loaded them yet or no
            // cached list is set; otherwise the list loaded earlier by this instance is kept.
            if (!productsLoaded || LinenAssistantApp.getLastSelectedCustomerProducts() == null) {

                // Example: the first run from onCreate loads. The onResume run that follows finds
                // products set but the cache still null, so it loads again. After a product tap
                // has cached the list, a return keeps the existing list.
                products = DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsForReturned(sourceConsumptionPoint, currentConsumptionPoint, requestedDeliveryDateTimestamp);

            }

            newData.addAll(products);

            // A new adapter is created on every refresh and set on the list view found again by
            // id.
            productsAdapter = new ProductsAllocationReturnAdapter(getApplicationContext(), this, newData);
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
        Intent detailsIntent = new Intent(this, AllocateProductReturnedActivity.class);
        detailsIntent.putExtra("customerProduct", customerProduct);
        detailsIntent.putExtra("selectedDestConsumptionPoint", this.currentConsumptionPoint);
        detailsIntent.putExtra("selectedSourceConsumptionPoint", this.sourceConsumptionPoint);
        detailsIntent.putExtra("requestedDate", this.requestedDeliveryDateTimestamp);
        detailsIntent.putExtra("position", position);

        // The only place this screen fills the cache, which is what makes later refreshes keep the
        // list instead of reloading it.
        LinenAssistantApp.setLastSelectedCustomerProducts(products);
        startActivity(detailsIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Creates or updates the status record for the destination point, transaction type 7 and
     * midnight of the requested date, then clears the cache and closes the screen.
     */
    private void returnToDepartmentSelection(long status) {
        try {
            ConsPointStatus consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().getConsPointStatusByDate(this.currentConsumptionPoint, 7,
                    Utils.getDateAtMidnightTimestamp(requestedDeliveryDateTimestamp));

            if (consPointStatus == null) {
                ConsPointStatus status1 = new ConsPointStatus();
                status1.setCustomer(LinenAssistantApp.getLastCustomer());
                status1.setConsPointId(currentConsumptionPoint.getConsumptionPointId());
                status1.setTransactionType(7L);
                status1.setTransactionDate(System.currentTimeMillis());
                status1.setSelectedDate(Utils.getDateAtMidnightTimestamp(requestedDeliveryDateTimestamp));
                status1.setStatus(status);


                DatabaseHelper.getInstance().getConsPointStatusDbManager().create(status1);
            } else {
                // An existing record keeps its selected date; only the transaction time and the
                // status change.
                consPointStatus.setTransactionDate(System.currentTimeMillis());
                consPointStatus.setStatus(status);
                DatabaseHelper.getInstance().getConsPointStatusDbManager().update(consPointStatus);
            }
            // Cleared only after a successful write; on SQLException the method logs and the
            // screen stays open with the cache kept.
            LinenAssistantApp.setLastSelectedCustomerProducts(null);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } catch (SQLException e) {
            LaLog.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Always writes status 2 without checking the products.
     */
    @Override
    public void onBackPressed() {
        returnToDepartmentSelection(2L);

    }
}
