package abs.la.activity.stockcount;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothDepartmentActivity;
import abs.la.activity.adapters.DepartmentsAdapter;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.OccupationLevelDialog;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Lists the departments of the selected stock count schedule, with their stock count status for
 * the selected date.
 *
 * @see abs.la.activity.BluetoothDepartmentActivity
 */
public class SelectDepartmentForStockCountActivity extends BluetoothDepartmentActivity
        implements OccupationLevelDialog.OccupationLevelDialogListener {

    private static final String TAG = "SelectDepartmentForStockCountActivity";

    private ReplenishmentSchedule replenishmentSchedule;
    private ListView listView;
    private EditText scanEditText;
    private View connectivityIndicatorBG;
    private DepartmentsAdapter departmentsAdapter;
    private OccupationLevelDialog occupationLevelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_department_for_stock_count);
            // The schedule carries the selected day and date set by SelectCountScheduleActivity.
            replenishmentSchedule = (ReplenishmentSchedule) getIntent().getSerializableExtra("replenishmentSchedule");
            // Must run before the listeners and the visibility checks below, because it looks up
            // every view they use, including the inherited connectivityIndicator.
            initialize();
            addListenersOnComponents();

            // The scan field is only shown for reader type 1; the connectivity indicator only for
            // type 2.
            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 1)
                scanEditText.setVisibility(View.GONE);

            // The indicator view is looked up in initialize but held by
            // BluetoothDepartmentActivity.
            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 2) {
                connectivityIndicator.setVisibility(View.GONE);
                connectivityIndicatorBG.setVisibility(View.GONE);
            }

            // Other users' counts for the date come from the REST service.
            if (LinenAssistantApp.getDevicePreferences().isRestWebService())
                actionSynchronize();
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start SelectDepartmentForStockCountActivity", e);
        }
    }

    private void initialize() {
        ToolbarUtil.initToolbar(this);
        ((TextView) findViewById(R.id.txtDay)).setText(Utils.getDayMonthAndYear(replenishmentSchedule.getSelectedDate()));
        listView = (ListView) findViewById(R.id.listDepartments);
        scanEditText = (EditText) findViewById(R.id.editScanDepartmentID);
        connectivityIndicator = findViewById(R.id.conectivityIndicator);
        connectivityIndicatorBG = findViewById(R.id.conectivityIndicatorBG);
    }

    private void addListenersOnComponents() {
        // departmentsAdapter is only created in refreshData. The list has no rows until that
        // adapter is set in onResume, so a click never finds it null.
        listView.setOnItemClickListener((adapterView, view, position, id) -> goToDepartment(departmentsAdapter.getItem(position)));

        searchForDepartmentFrom(scanEditText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so the status written by ProductsStockCountActivity shows.
        refreshData();
    }

    public ReplenishmentSchedule getReplenishmentSchedule() {
        return replenishmentSchedule;
    }

    /**
     * Builds a new adapter on every call. After an SQLException the list shows empty instead of
     * keeping the old rows.
     */
    public void refreshData() {
        WebUser webUser = LinenAssistantApp.getLastLoggedInWebUser();
        Customer customer = LinenAssistantApp.getLastCustomer();
        try {
            // A user with department assignments for this customer only sees those departments; a
            // user with none sees every department on the schedule.
            if (DatabaseHelper.getInstance().getWebUserDepartmentDbManager().countWebUserDepartments(webUser, customer) > 0)
                consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerReplenishmentScheduleWithRestrictions(replenishmentSchedule, customer, webUser);
            else
                consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerReplenishmentScheduleNoRestrictions(replenishmentSchedule);

            // status type 2: stock count progress for the selected day; 0 when none is stored.
            // ProductsStockCountActivity disables its actions for status 3 and 4.
            long selectedDate = Utils.getDateAtMidnightTimestamp(replenishmentSchedule.getSelectedDate().getTime());
            for (ConsumptionPoint consumptionPoint : consumptionPoints) {
                // One status query per department.
                ConsPointStatus consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().getConsPointStatusByDate(consumptionPoint, 2, selectedDate);
                consumptionPoint.setProgressStatus(consPointStatus != null ? consPointStatus.getStatus() : 0L);
            }
        } catch (SQLException ex) {
            LaLog.e(TAG, "", ex);
            // Keeps the adapter from ever receiving a null list.
            consumptionPoints = new ArrayList<>();
        }

        departmentsAdapter = new DepartmentsAdapter(this, this, consumptionPoints);
        listView.setAdapter(departmentsAdapter);
    }

    /**
     * For a customer that records occupancy, the department's occupation level is asked first;
     * the department opens when the user confirms it.
     */
    @Override
    protected void goToDepartment(ConsumptionPoint consumptionPoint) {
        // Assumes a last customer is set. Without occupancy recording no dialog is shown.
        if (!LinenAssistantApp.getLastCustomer().isRecordOccupancyYN()) {
            startStockCount(consumptionPoint);
            return;
        }
        occupationLevelDialog = new OccupationLevelDialog();
        Bundle args = new Bundle();
        // The dialog takes the current occupancy as text.
        args.putString(OccupationLevelDialog.PARAM_PERCENT, String.valueOf(consumptionPoint.getOccupancy()));
        args.putSerializable(OccupationLevelDialog.PARAM_CONSUMPTION_POINT, consumptionPoint);
        occupationLevelDialog.setArguments(args);
        occupationLevelDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Called by the dialog shown in goToDepartment, so occupationLevelDialog is set by then.
     */
    @Override
    public void actionOk() {
        try {
            occupationLevelDialog.createOrUpdateOccupationLevel();
        } catch (Exception e) {
            // an empty level is not stored and the department stays closed
            LaLog.e(TAG, e.getMessage(), e);
            return;
        }
        // The dialog's department carries the new occupancy that the order quantities use.
        startStockCount(occupationLevelDialog.getSelectedConsumptionPoint());
    }

    private void startStockCount(ConsumptionPoint consumptionPoint) {
        // Null when no reader model is in use, so this is skipped.
        if (mModel != null) {
            // Stays disabled until the detail activity returns (request code 1).
            mModel.setEnabled(false);
        }
        LinenAssistantApp.setLastSelectedConsumptionPoint(consumptionPoint);
        LinenAssistantApp.setLastSelectedCustomerProducts(null);
        Intent stockCountProductsAct = new Intent(this, ProductsStockCountActivity.class);
        // The detail screen reads these extras by name. Renaming a key breaks the hand-off.
        stockCountProductsAct.putExtra("CP", consumptionPoint);
        stockCountProductsAct.putExtra("replenishmentSchedule", replenishmentSchedule);
        // The result AUTOSYNC uploads the count (see BluetoothDepartmentActivity.onActivityResult).
        startActivityForResult(stockCountProductsAct, 1);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * After an upload, other users' counts are downloaded and the uploaded department is marked
     * as uploaded.
     */
    @Override
    public void actionsAfterUpload() {
        super.actionsAfterUpload();
        // Runs after the base upload handling, so the download happens once the upload is marked.
        actionSynchronize();
    }

    @Override
    public void onBackPressed() {
        // The schedule list is started anew rather than reached through the back stack, carrying
        // the date so it reopens on that day.
        super.onBackPressed();
        // The schedule list opens again on the selected date.
        Intent goToBackwardActivity = new Intent(this, SelectCountScheduleActivity.class);
        goToBackwardActivity.putExtra("date", replenishmentSchedule.getSelectedDate());
        startActivity(goToBackwardActivity);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
