package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.CountTransaction;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.db.DatabaseHelper;
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;

/**
 * Base of the detail screens the allocation product lists start: it reads the product, the
 * source and destination departments, the schedule, the requested date and the list position,
 * and stores what the subclass entered as a count transaction from the source to the destination.
 */
public abstract class AllocateProductBaseActivity extends AppCompatActivity {

    private static final String TAG = AllocateProductBaseActivity.class.getName();

    protected CustomerProduct customerProduct;
    protected ConsumptionPoint sourceConsumptionPoint;
    protected ConsumptionPoint destConsumptionPoint;
    protected ReplenishmentSchedule replenishmentSchedule;
    /** The requested date, at midnight. */
    protected long requestedDate;
    private int position;

    protected abstract int getContentLayout();

    /** Looks up the views of the subclass and shows the product's values. */
    protected abstract void initComponents();

    /**
     * Stores the entered values.
     *
     * @return false when a value is not valid; the screen then stays open
     */
    protected abstract boolean saveQuantities() throws SQLException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(getContentLayout());
            ToolbarUtil.initToolbar(this);

            Intent intent = getIntent();
            customerProduct = (CustomerProduct) intent.getSerializableExtra("customerProduct");
            sourceConsumptionPoint = (ConsumptionPoint) intent.getSerializableExtra("selectedSourceConsumptionPoint");
            destConsumptionPoint = (ConsumptionPoint) intent.getSerializableExtra("selectedDestConsumptionPoint");
            replenishmentSchedule = (ReplenishmentSchedule) intent.getSerializableExtra("replenishmentSchedule");
            requestedDate = Utils.getDateAtMidnightTimestamp(intent.getLongExtra("requestedDate", System.currentTimeMillis()));
            position = intent.getIntExtra("position", 0);

            ((TextView) findViewById(R.id.productName)).setText(customerProduct.getProductDescription());
            ((TextView) findViewById(R.id.sizeDesc)).setText(customerProduct.getSizeDescription());

            initComponents();
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start " + getClass().getSimpleName(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_count_products_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cancelCount) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_saveCount) {
            try {
                if (saveQuantities()) {
                    finish();
                }
            } catch (SQLException e) {
                LaLog.e(TAG, e.getMessage(), e);
                CustomToast.showLong(this, getResources().getString(R.string.msgSaveError));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new count transaction of the given type from the source to the destination on the
     * requested date.
     */
    protected CountTransaction newCountTransaction(int transactionType) {
        CountTransaction countTransaction = new CountTransaction();
        countTransaction.setCustomer(LinenAssistantApp.getLastCustomer());
        countTransaction.setConsumptionPoint(destConsumptionPoint);
        countTransaction.setFromConsPointId(sourceConsumptionPoint.getConsumptionPointId());
        countTransaction.setCustomerProductId(customerProduct.getCustomerProductId());
        countTransaction.setTransactionType((short) transactionType);
        countTransaction.setReplenishmentSchedule(replenishmentSchedule);
        countTransaction.setRequestedDelDate(requestedDate);
        return countTransaction;
    }

    /**
     * Creates or updates the transaction, shows the quantity in the product list and updates the
     * customer's number of transactions to upload.
     */
    protected void store(CountTransaction countTransaction, long listQuantity) {
        countTransaction.setTransactionTimestamp(System.currentTimeMillis());
        DatabaseHelper.getInstance().getCountTransactionDbManager().createOrUpdate(countTransaction);

        // the list screen keeps the same list instance and shows it again when it resumes
        CustomerProduct listProduct = LinenAssistantApp.getLastSelectedCustomerProducts().get(position);
        listProduct.setQuantity(listQuantity);
        listProduct.setNormStockQty((int) countTransaction.getNormStockQty());
        listProduct.setCounted(true);

        Customer customer = LinenAssistantApp.getLastCustomer();
        customer.setLastCountTransactionNo(DatabaseHelper.getInstance().getCountTransactionDbManager()
                .getCountTransactionNo(customer, 0));
        DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
    }
}
