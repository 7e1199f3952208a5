/*
 * Shows a menu of actions for the customer last prepared in LinenAssistantApp and opens the screen
 * for the chosen action. onCreate reads that customer once, enables or hides each button from the
 * customer's flags and the device preferences, and wires each button to store the customer back in
 * LinenAssistantApp before starting the next activity. Inventory, stock count and allocation
 * finish this screen, while both laundry actions keep it on the back stack. Pressing Back goes to
 * ChooseSyncActionActivity with the same customer.
 */
package abs.la.activity;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.delivery.SelectDeliveryActivity;
import abs.la.activity.inventory.SelectDepartmentActivity;
import abs.la.activity.laundryscanning.ReceiveFromLaundryActivity;
import abs.la.activity.laundryscanning.SendToLaundryActivity;
import abs.la.activity.reallocation.SelectAllocationActionActivity;
import abs.la.activity.stockcount.SelectCountScheduleActivity;
import abs.la.dao.Customer;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.SimpleMessageDialog;
import abs.la.util.ToolbarUtil;
import abs.la.webservice.AsyncTaskManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ChooseActionActivity extends AppCompatActivity {
    private static final String TAG = "ChooseActionActivity";
    private Button btnInventory;
    private Button btnStockCount;
    private Button btnAllocate;

    private Button btnSendToLaundry;
    private Button btnReceiveFromLaundry;

    private TextView tvCustomerName;
    private TextView tvCustomerAddress;
    private Customer customer;
    /**
     * Created in onResume only while still null, so returning to this screen reuses the same
     * instance.
     */
    private AsyncTaskManager taskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and logged, so the screen stays open with only the
        // views bound so far. The finally block logs the start message whether or not setup
        // failed.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_choose_action);
            ToolbarUtil.initToolbar(this);

            //Elements
            tvCustomerName = findViewById(R.id.customerName);
            tvCustomerAddress = findViewById(R.id.customerAddress);
            btnInventory = findViewById(R.id.inventory_button);
            btnStockCount = findViewById(R.id.StockCountOrderButton);
            btnAllocate = findViewById(R.id.AllocateButton);

            btnSendToLaundry = findViewById(R.id.SendToLaundryButton);
            btnReceiveFromLaundry = findViewById(R.id.ReceiveFromLaundryButton);

            // A customer must already be prepared before this screen opens; a null here throws at
            // the first flag check and lands in the catch below. This same object is handed on by
            // every listener.
            customer = LinenAssistantApp.getLastPreparedCustomer();

            // Disable buttons according to Customer Settings
            btnInventory.setEnabled(customer.isInventoryYN());
            btnStockCount.setEnabled(customer.isStockCountYN());
            btnAllocate.setEnabled(customer.isReallocationYN());

            buttonVisibility(btnInventory);
            buttonVisibility(btnStockCount);
            buttonVisibility(btnAllocate);

            // Hide laundry buttons if disabled for the customer or multi-read mode is disabled
            if (!customer.isSendToLaundryYN() || !LinenAssistantApp.getDevicePreferences().isMultiread()) {
                btnSendToLaundry.setVisibility(View.GONE);
            }

            if (!customer.isReceiveFromLaundryYN() || !LinenAssistantApp.getDevicePreferences().isMultiread()) {
                btnReceiveFromLaundry.setVisibility(View.GONE);
            }

            tvCustomerName.setText(customer.getCustomerName());
            tvCustomerAddress.setText(customer.getCustomerAddressString());

            // Listeners
            btnInventory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChooseActionActivity.this, SelectDepartmentActivity.class);
                    LinenAssistantApp.setLastCustomer(customer);
                    LinenAssistantApp.setCameFromSelectSyncAction(false);
                    startActivity(intent);
                    // Finishing here means Back from the department screen does not return to this
                    // menu. The transition is overridden after startActivity and finish so the
                    // slide animation applies to this switch.
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                }
            });

            btnStockCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChooseActionActivity.this, SelectCountScheduleActivity.class);
                    LinenAssistantApp.setLastCustomer(customer);
                    LinenAssistantApp.setCameFromSelectSyncAction(false);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                }
            });

            btnAllocate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChooseActionActivity.this, SelectAllocationActionActivity.class);
                    LinenAssistantApp.setLastCustomer(customer);
                    LinenAssistantApp.setCameFromSelectSyncAction(false);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                }
            });

            btnSendToLaundry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChooseActionActivity.this, SendToLaundryActivity.class);
                    LinenAssistantApp.setLastCustomer(customer);
                    LinenAssistantApp.setCameFromSelectSyncAction(false);
                    startActivity(intent);
                    // Unlike the three actions above, this one does not finish, so Back from the
                    // laundry screen returns to this menu.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            btnReceiveFromLaundry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // start either SelectDeliveryActivity or ReceiveFromLaundryActivity, depending on setting;
                    // modes 1 and 2 require existing delivery notes for the customer
                    if (LinenAssistantApp.getDevicePreferences().getReceiveFromLaundry() == 1
                            || LinenAssistantApp.getDevicePreferences().getReceiveFromLaundry() == 2) {
                        if (!DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().existsPackingNotesForCustomer()) {
                            showNoDeliveryNotesMessage();
                            // Returning here skips storing the customer and starting an activity,
                            // so the user stays on this menu.
                            return;
                        }
                        intent = new Intent(ChooseActionActivity.this, SelectDeliveryActivity.class);
                    } else {
                        intent = new Intent(ChooseActionActivity.this, ReceiveFromLaundryActivity.class);
                    }

                    // Clears any delivery notes chosen on an earlier visit so the next screen does
                    // not start with a stale selection.
                    LinenAssistantApp.setLastSelectedDeliveryNotes(null);
                    LinenAssistantApp.setLastCustomer(customer);
                    LinenAssistantApp.setCameFromSelectSyncAction(false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
            LaLog.e(TAG, "Failed to start ChooseActionActivity", ex);
        } finally {
            LaLog.d(TAG, "Started ChooseActionActivity", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (taskManager == null) {
            taskManager = new AsyncTaskManager();
        }
    }

    @Override
    public void onBackPressed() {
        // The default Back handling runs first. This screen then explicitly opens the sync action
        // screen and passes the prepared customer as the "customer" extra.
        super.onBackPressed();

        Intent intent = new Intent(this, ChooseSyncActionActivity.class);
        intent.putExtra("customer", LinenAssistantApp.getLastPreparedCustomer());
        startActivity(intent);
        this.finish();

        // The right-sliding animation mirrors the left slide used when moving forward from this
        // menu.
        ChooseActionActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
    // Hide the button if it is disabled
    private void buttonVisibility(Button button) {
        if (!button.isEnabled()) {
            button.setVisibility(View.GONE);
        }
    }

    private void showNoDeliveryNotesMessage() {
        // The dialog reads its title and message from the PARAM_TITLE and PARAM_MESSAGE arguments,
        // both filled from string resources.
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_TITLE", getString(R.string.titleWarning));
        bundle.putString("PARAM_MESSAGE", getString(R.string.msgNoDeliveryNotesExist));
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }
}
