/*
 * Narrows the shared destination-department screen to allocation: onCreate takes the schedule from
 * the intent and derives selectedDate before initializeComponents builds the screen,
 * getDestinationConsumptionPoints supplies the department query for the restricted or unrestricted
 * case, and back navigation leads to SelectAllocationScheduleActionActivity.
 */
package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.R;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;

import android.os.Bundle;

import java.sql.SQLException;
import java.util.List;

/**
 * The destination departments of an allocation schedule on the day chosen in
 * SelectAllocationScheduleActionActivity; a destination opens ProductsAllocationActivity.
 */
public class SelectDestinationDepartmentForAllocationActivity extends SelectDestinationDepartmentBaseActivity {

    private static final String TAG = SelectDestinationDepartmentForAllocationActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_destination_department_for_allocation);

            // the previous screen set the selected day and date on the schedule
            replenishmentSchedule = (ReplenishmentSchedule) getIntent().getSerializableExtra("replenishmentSchedule");
            // A missing extra or a schedule without a selected date throws a NullPointerException
            // here, which the catch logs, so initializeComponents is never called.
            selectedDate = Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime());

            initializeComponents();
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start SelectDestinationDepartmentForAllocationActivity", e);
        } finally {
            // Runs after the catch too, so a failed start logs both the error and this debug line.
            LaLog.d(TAG, "Started SelectDestinationDepartmentForAllocationActivity", null);
        }
    }

    @Override
    protected List<ConsumptionPoint> getDestinationConsumptionPoints(Customer customer, WebUser webUser,
                                                                     boolean restricted) throws SQLException {
        // Only the restricted query receives the customer and web user; the unrestricted one uses
        // just the schedule and the source department. A SQLException reaches the caller.
        if (restricted) {
            return DatabaseHelper.getInstance().getConsumptionPointDbManager()
                    .getConsumptionPointsDestinationForCustomerAllocationScheduleWithRestrictions(
                            replenishmentSchedule, customer, webUser, sourceConsumptionPoint);
        }
        return DatabaseHelper.getInstance().getConsumptionPointDbManager()
                .getConsumptionPointsDestinationForCustomerAllocationScheduleNoRestrictions(
                        replenishmentSchedule, sourceConsumptionPoint);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBackTo(SelectAllocationScheduleActionActivity.class);
    }
}
