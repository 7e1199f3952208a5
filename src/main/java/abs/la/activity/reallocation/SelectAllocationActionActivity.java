/*
 * Shows the last customer's name and address and offers four allocation routes: scheduled
 * departments, all departments, extra emergency and return. Each button starts the next screen and
 * finishes this one, and onBackPressed picks the previous screen using an app-wide flag. The three
 * unscheduled routes open the same destination screen and differ only in the string stored under
 * KEY_SELECTED_ALLOCATION_ACTION. The scheduled route is disabled in onStart when the customer has
 * no schedules.
 */
package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.ChooseActionActivity;
import abs.la.activity.ChooseSyncActionActivity;
import abs.la.dao.Customer;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.db.DatabaseHelper;
import abs.la.util.ToolbarUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * The activity used to show the available actions for the last customer: scheduled departments, all departments,
 * add extra emergency or return
 */
public class SelectAllocationActionActivity extends AppCompatActivity {

    private static final String TAG = SelectAllocationActionActivity.class.getCanonicalName();

    /**
     * Intent extra key read by the destination screen; the value put under it is one of the three
     * ACTION_ constants below.
     */
    public static final String KEY_SELECTED_ALLOCATION_ACTION = "action";

    public static final String ACTION_RETURN = "Return";

    public static final String ACTION_ALL_DEPARTMENTS = "AllDepartments";

    public static final String ACTION_ADD_EXTRA_EMERGENCY = "AddExtraEmergency";

    private Button btnScheduledDepartments;

    private Button btnAllDepartments;

    private Button btnAddExtraEmergency;

    private Button btnReturn;

    private TextView tvCustomerName;

    private TextView tvCustomerAddress;

    private Customer customer;

    /**
     * Loaded in onStart; only whether it is null or empty is used here.
     */
    private List<ReplenishmentSchedule> replenishmentSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any failure during setup, such as no last customer being set, is logged rather than
        // thrown, so the screen still opens, possibly with blank customer fields.
        try
        {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_select_allocation);

            // Views must be bound before registerEvents attaches listeners to them, otherwise the
            // button fields would still be null.
            initializeComponents();

            registerEvents();

            // Stored in a field because onStart, which runs after onCreate, reads it again for the
            // schedule lookup.
            customer = LinenAssistantApp.getLastCustomer();

            tvCustomerName.setText(customer.getCustomerName());

            tvCustomerAddress.setText(customer.getCustomerAddressString());

        } catch (Exception ex)
        {
            LaLog.e(TAG,"Failed to start SelectAllocationActionActivity",ex);
        }
        finally {
            LaLog.d(TAG,"Started SelectAllocationActionActivity",null);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The lookup repeats on every start, but the button is only ever disabled here and never
        // re-enabled.
        replenishmentSchedule =
                DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().getSchedulesForCustomer(customer, 1);

        // Null and an empty list are treated alike: with no schedules the scheduled-departments
        // route cannot be chosen.
        if (replenishmentSchedule == null || replenishmentSchedule.isEmpty()) {
            btnScheduledDepartments.setEnabled(false);
        }
    }

    private void initializeComponents()
    {
        ToolbarUtil.initToolbar(this);

        tvCustomerName = (TextView) findViewById(R.id.customerName);

        tvCustomerAddress = (TextView) findViewById(R.id.customerAddress);

        btnScheduledDepartments = (Button) findViewById(R.id.scheduleddepartments_button);

        btnAllDepartments = (Button) findViewById(R.id.alldeprtments_button);

        btnAddExtraEmergency = (Button) findViewById(R.id.addextraemergency_button);

        btnReturn = (Button) findViewById(R.id.return_button);
    }

    private void registerEvents()
    {
        btnScheduledDepartments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduledDepartmentsAction();
            }
        });

        btnAllDepartments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDepartmentsAction();
            }
        });

        btnAddExtraEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExtraEmergencyAction();
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnAction();
            }
        });
    }

    /**
     * Unlike the other three actions, no action extra is set; the schedule screen picks its own
     * date and schedule.
     */
    private void scheduledDepartmentsAction()
    {
        Intent intent = new Intent(this, SelectAllocationScheduleActionActivity.class);

        startActivity(intent);

        // Finishing this screen means going back from the next one relies on that screen starting
        // this activity again, as SelectAllocationScheduleActionActivity does in its
        // onBackPressed.
        finish();

        // Called right after startActivity and finish so the left slide animation applies to this
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void allDepartmentsAction()
    {
        Intent intent = new Intent(this, SelectDestinationDepartmentAllocationNoScheduleActivity.class);

        intent.putExtra(KEY_SELECTED_ALLOCATION_ACTION, ACTION_ALL_DEPARTMENTS);

        startActivity(intent);

        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void addExtraEmergencyAction()
    {
        Intent intent = new Intent(this, SelectDestinationDepartmentAllocationNoScheduleActivity.class);

        intent.putExtra(KEY_SELECTED_ALLOCATION_ACTION, ACTION_ADD_EXTRA_EMERGENCY);

        startActivity(intent);

        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void returnAction()
    {
        Intent intent = new Intent(this, SelectDestinationDepartmentAllocationNoScheduleActivity.class);

        intent.putExtra(KEY_SELECTED_ALLOCATION_ACTION, ACTION_RETURN);

        startActivity(intent);

        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity; the previous screen is then started
        // explicitly below rather than resumed.
        super.onBackPressed();

        Intent intent;

        // When the flag is set, the sync-action screen is opened and given the last customer as an
        // extra under "customer"; otherwise the main action screen is opened.
        if (LinenAssistantApp.isCameFromSelectSyncAction()) {
            intent = new Intent(this, ChooseSyncActionActivity.class);
            intent.putExtra("customer", LinenAssistantApp.getLastCustomer());
        } else {
            intent = new Intent(this, ChooseActionActivity.class);
        }

        startActivity(intent);
        finish();

        // Right-hand slide animations mirror the left-hand ones used when moving forward.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
