package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.R;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.ScheduleDayNoReplenishmentSelectionDialog;
import abs.la.util.Utils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * The destination departments of an allocation without schedule, for the action chosen in
 * SelectAllocationActionActivity (all departments, add extra / emergency or return) on a day of
 * the last week, today by default.
 */
public class SelectDestinationDepartmentAllocationNoScheduleActivity extends SelectDestinationDepartmentBaseActivity {

    private static final String TAG = SelectDestinationDepartmentAllocationNoScheduleActivity.class.getName();

    private TextView txtDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_destination_department_for_allocation_no_schedule);

            String action = getIntent().getStringExtra(SelectAllocationActionActivity.KEY_SELECTED_ALLOCATION_ACTION);
            if (SelectAllocationActionActivity.ACTION_ADD_EXTRA_EMERGENCY.equals(action)) {
                statusTransactionType = 6;
                productsActivity = ProductsAllocationAddExtraActivity.class;
            } else if (SelectAllocationActionActivity.ACTION_RETURN.equals(action)) {
                statusTransactionType = 7;
                productsActivity = ProductsAllocationReturnActivity.class;
            }
            selectedDate = Utils.getTodayAtMidnightTimestamp();

            initializeComponents();

            txtDate = (TextView) findViewById(R.id.txtDate);
            View.OnClickListener selectDay = view ->
                    new ScheduleDayNoReplenishmentSelectionDialog().show(getSupportFragmentManager(), "");
            txtDate.setOnClickListener(selectDay);
            findViewById(R.id.calendarIcon).setOnClickListener(selectDay);
            txtDate.setText(Utils.getDayMonthAndYear(new Date(selectedDate)));
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start SelectDestinationDepartmentAllocationNoScheduleActivity", e);
        } finally {
            LaLog.d(TAG, "Started SelectDestinationDepartmentAllocationNoScheduleActivity", null);
        }
    }

    /**
     * Called by ScheduleDayNoReplenishmentSelectionDialog with the chosen day at midnight.
     */
    public void setCurrentSelectedDate(long midnightTs) {
        selectedDate = midnightTs;
        txtDate.setText(Utils.getDayMonthAndYear(new Date(selectedDate)));
        refreshData();
    }

    @Override
    protected List<ConsumptionPoint> getDestinationConsumptionPoints(Customer customer, WebUser webUser,
                                                                     boolean restricted) throws SQLException {
        if (restricted) {
            return DatabaseHelper.getInstance().getConsumptionPointDbManager()
                    .getConsumptionPointsDestinationForCustomerAllocationNoScheduleWithRestrictions(
                            customer, webUser, sourceConsumptionPoint);
        }
        return DatabaseHelper.getInstance().getConsumptionPointDbManager()
                .getConsumptionPointsDestinationForCustomerAllocationNoScheduleNoRestrictions(
                        customer, sourceConsumptionPoint);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBackTo(SelectAllocationActionActivity.class);
    }
}
