package abs.la.activity.reallocation;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.CountTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.util.CustomToast;

import android.widget.EditText;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Allocation of a product without PAR level on the day: the user enters the quantity stocked in
 * the destination, stored as a count transaction of type 3.
 */
public class AllocateProductStockedActivity extends AllocateProductBaseActivity {

    protected EditText etStockedValue;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_allocate_product_stocked;
    }

    @Override
    protected void initComponents() {
        etStockedValue = (EditText) findViewById(R.id.etStockedValue);

        // a product allocated before shows its stocked quantity again
        if (customerProduct.getQuantity() != 0 || customerProduct.isCounted()) {
            etStockedValue.setText(String.valueOf(customerProduct.getQuantity()));
        }
    }

    /** The counted quantity stored with the stocked one; none on this screen. */
    protected long getCountedQuantity() {
        return 0;
    }

    @Override
    protected boolean saveQuantities() throws SQLException {
        long stocked;
        long counted;
        try {
            stocked = Long.parseLong(etStockedValue.getText().toString());
            counted = getCountedQuantity();
        } catch (NumberFormatException e) {
            CustomToast.showShort(this, getResources().getString(R.string.msgPleaseEnterACorrectNo));
            return false;
        }

        // one row per product, source, destination and date, until it is uploaded; a schedule,
        // when given, narrows the match, as the department lists do
        QueryBuilder<CountTransaction, Long> qb = DatabaseHelper.getInstance().getCountTransactionDbManager().queryBuilder();
        Where<CountTransaction, Long> where = qb.where();
        where.eq("customer_id", LinenAssistantApp.getLastCustomer()).and().eq("consumptionpoint_id", destConsumptionPoint)
                .and().eq("fromConsPointId", sourceConsumptionPoint.getConsumptionPointId())
                .and().eq("customerproduct_id", customerProduct.getCustomerProductId())
                .and().eq("transactionType", 3).and().eq("requestedDelDate", requestedDate)
                .and().ne("exportStatus", 1);
        if (replenishmentSchedule != null) {
            where.and().eq("replenishmentschedule_id", replenishmentSchedule);
        }
        CountTransaction countTransaction = qb.queryForFirst();
        if (countTransaction == null) {
            countTransaction = newCountTransaction(3);
        }
        countTransaction.setEnteredQuantity(stocked);
        countTransaction.setNormStockQty(counted);
        countTransaction.setStandardDelivQty(customerProduct.getStandardDeliveryQty());

        store(countTransaction, stocked);
        return true;
    }
}
