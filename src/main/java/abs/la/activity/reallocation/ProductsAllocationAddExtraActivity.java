/*
 * Lists products for the add-extra flow between a source and a destination consumption point, and
 * opens AllocateProductAddExtraActivity for a tapped product. refreshData takes the app-wide
 * cached product list when one is set; otherwise it queries the database with the requested date
 * and caches the result. Tapping a product caches the list again before the detail screen opens.
 * Back press always writes status 2 for transaction type 6 on the requested day, clears the cache
 * and finishes. The window is flagged to keep the screen on.
 */
package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.adapters.ProductsAllocationAddExtraAdapter;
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
import java.util.List;

public class ProductsAllocationAddExtraActivity extends AppCompatActivity {
    private final static String TAG = "ProductsAllocationAddExtraActivity";



    private ListView listView;
    private ProductsAllocationAddExtraAdapter productsAdapter;
    /**
     * Adapter backing list; every refresh clears it and refills it from products.
     */
    private ArrayList<CustomerProduct> newData;
    private TextView txtDepartmentName;
    private TextView txtConsumptionPointName;
    /**
     * Working list; every refresh replaces it with either the cached list or a fresh load.
     */
    private List<CustomerProduct> products;
    private ConsumptionPoint sourceConsumptionPoint;
    private ConsumptionPoint currentConsumptionPoint;
    private long requestedDeliveryDate;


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

            // Set last; an exception earlier in the try block skips it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start ProductsAllocationActivity", e);
        } finally {
            LaLog.d(TAG, "Started ProductsAllocationActivity", null);
        }
    }

    private void getDataFromIntent() {
        sourceConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("selectedSourceConsumptionPoint");
        currentConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("selectedDestConsumptionPoint");
        // Defaults to the current time when no requestedDate was passed; it drives both the
        // product query and the status day.
        requestedDeliveryDate = getIntent().getLongExtra("requestedDate", System.currentTimeMillis());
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

    /**
     * Called from onCreate and from onResume. Every run takes products from the cache when it is
     * set, so the list follows whatever the cache holds.
     */
    private void refreshData() {
        if (newData == null) {
            newData = new ArrayList<>();
        } else {
            newData.clear();
        }

        if (products == null) {
            products = new ArrayList<>();
        }

        try {
            // Load products from the database only when no cached list is set
            if (LinenAssistantApp.getLastSelectedCustomerProducts() == null) {
                // Only the requested date is passed here; there is no schedule and no weekday.
                products = DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsForAddExtra(sourceConsumptionPoint, currentConsumptionPoint, requestedDeliveryDate);

                // Cached so the onResume run right after onCreate reads this list instead of
                // querying again.
                LinenAssistantApp.setLastSelectedCustomerProducts(products);
            } else {
                products = LinenAssistantApp.getLastSelectedCustomerProducts();
            }
            newData.addAll(products);

            // Rebuilt on every refresh with both the application and the activity context.
            productsAdapter = new ProductsAllocationAddExtraAdapter(getApplicationContext(), this, newData);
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
        Intent detailsIntent = new Intent(this, AllocateProductAddExtraActivity.class);
        detailsIntent.putExtra("customerProduct", customerProduct);
        detailsIntent.putExtra("selectedDestConsumptionPoint", this.currentConsumptionPoint);
        detailsIntent.putExtra("selectedSourceConsumptionPoint", this.sourceConsumptionPoint);
        detailsIntent.putExtra("requestedDate", this.requestedDeliveryDate);
        detailsIntent.putExtra("position", position);

        // Caches products so refreshData takes them from the cache on return.
        LinenAssistantApp.setLastSelectedCustomerProducts(products);
        startActivity(detailsIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Creates or updates the status record for the destination point, transaction type 6 and
     * midnight of requestedDeliveryDate, then clears the cache and closes. On SQLException it only
     * logs, so the screen stays open and the cache is kept.
     */
    private void returnToDepartmentSelection(long status) {
        try {
            ConsPointStatus consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().getConsPointStatusByDate(this.currentConsumptionPoint, 6,
                    Utils.getDateAtMidnightTimestamp(requestedDeliveryDate));
            if (consPointStatus == null) {
                ConsPointStatus status1 = new ConsPointStatus();
                status1.setCustomer(LinenAssistantApp.getLastCustomer());
                status1.setConsPointId(currentConsumptionPoint.getConsumptionPointId());
                status1.setTransactionType(6L);
                status1.setTransactionDate(System.currentTimeMillis());
                status1.setSelectedDate(Utils.getDateAtMidnightTimestamp(requestedDeliveryDate));
                status1.setStatus(status);


                DatabaseHelper.getInstance().getConsPointStatusDbManager().create(status1);
            } else {
                // An existing record keeps its selected date; only the transaction time and the
                // status change.
                consPointStatus.setTransactionDate(System.currentTimeMillis());
                consPointStatus.setStatus(status);
                DatabaseHelper.getInstance().getConsPointStatusDbManager().update(consPointStatus);
            }
            LinenAssistantApp.setLastSelectedCustomerProducts(null);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } catch (SQLException e) {
            LaLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * No completeness check here: leaving always writes status 2.
     */
    @Override
    public void onBackPressed() {
        returnToDepartmentSelection(2L);

    }
}
