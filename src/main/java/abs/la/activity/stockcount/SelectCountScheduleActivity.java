/*
 * Shows the last customer's replenishment schedules for one chosen day and lets the user pick one
 * for a stock count, or open a single department through goToDepartment, which overrides the base
 * activity's hook. The day comes from the "date" intent extra or defaults to now.
 * setCurrentSelectedDate stores a new day, reloads the schedules and rebuilds the list adapter.
 * Each reload also fills the inherited consumptionPoints list for those schedules and stamps each
 * point with its stock count progress for that date. Picking a real schedule opens
 * SelectDepartmentForStockCountActivity and finishes this screen, while the back button returns to
 * the sync-action or action menu, depending on where the user came from.
 */
package abs.la.activity.stockcount;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothDepartmentActivity;
import abs.la.activity.ChooseActionActivity;
import abs.la.activity.ChooseSyncActionActivity;
import abs.la.activity.SettingsActivity;
import abs.la.activity.adapters.CountSchedulesAdapter;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.ReplenishmentSchedule;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.DaySelectionDialog;
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the stock count schedules for the selected day.
 *
 * @see abs.la.activity.BluetoothDepartmentActivity
 */
public class SelectCountScheduleActivity extends BluetoothDepartmentActivity {

    private static final String TAG = "SelectCountScheduleActivity";
    private TextView txtDay;
    private Button btnChangeDate;
    /**
     * Schedules for the selected day, reloaded by refreshData; it is the adapter's backing list
     * and the source of schedule IDs in getConsumptionPoints. After a reload it is empty only if
     * the query failed, because an empty result gets a placeholder entry.
     */
    private List<ReplenishmentSchedule> replenishmentSchedules;
    private EditText scanEditText;
    /**
     * Replaced on every refreshData, so the item click listener reads this field at click time and
     * always sees the current adapter.
     */
    private CountSchedulesAdapter countSchedAdapter;
    private ListView listCountSchedules;
    private View connectivityIndicatorBG;
    /**
     * Day whose schedules are shown; set from the "date" extra, defaulted to now by
     * mapObjectToView, and changed by setCurrentSelectedDate.
     */
    private Date currentSelectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: mapObjectToView must give the date a value before refreshData
        // uses it, and refreshData is where listCountSchedules is looked up, which
        // initReplenishmentSchedulesListView and addListenersOnComponents then use. Any exception
        // is only logged, which leaves the screen partly set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_count_schedule);
            currentSelectedDate = (Date) getIntent().getSerializableExtra("date");
            initialize();
            mapObjectToView();
            refreshData();
            initReplenishmentSchedulesListView();
            addListenersOnComponents();

            // The scan field is shown only for barcode reader type 1, and the connectivity
            // indicator with its background only for type 2; any other type hides both.
            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 1)
                scanEditText.setVisibility(View.GONE);

            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 2) {
                connectivityIndicator.setVisibility(View.GONE);
                connectivityIndicatorBG.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start SelectCountScheduleActivity", e);
        }
    }

    private void initialize() {
        ToolbarUtil.initToolbar(this);
        txtDay = (TextView) findViewById(R.id.txtDay);
        btnChangeDate = (Button) findViewById(R.id.btnChangeDay);
        scanEditText = (EditText) findViewById(R.id.editScanDepartmentID);
        connectivityIndicator = findViewById(R.id.conectivityIndicator);
        connectivityIndicatorBG = findViewById(R.id.conectivityIndicatorBG);
    }

    private void addListenersOnComponents() {
        // The button stays disabled while the dialog is open, so no second dialog can be started
        // from it; activateChangeButton or setCurrentSelectedDate enable it again.
        btnChangeDate.setOnClickListener(view -> {
            btnChangeDate.setEnabled(false);
            new DaySelectionDialog().show(getSupportFragmentManager(), "");
        });

        // The placeholder schedule added by refreshData is flagged as not real, so tapping it does
        // nothing. A real schedule gets the selected weekday and date set on it before it is
        // passed on, and this screen finishes so the next one replaces it.
        listCountSchedules.setOnItemClickListener((adapterView, view, position, id) -> {
            ReplenishmentSchedule replenishmentSchedule = countSchedAdapter.getItem(position);
            if (!replenishmentSchedule.isNotRealReplenishment()) {
                replenishmentSchedule.setSelectedDayForReplenishment(Utils.getDayOfWeek(currentSelectedDate));
                replenishmentSchedule.setSelectedDate(currentSelectedDate);
                // Navigation is blocked with a toast only when the department query returns
                // nothing.
                if (hasDepartmentsAvailable(replenishmentSchedule)) {
                    Intent stockCountProductsAct = new Intent(this, SelectDepartmentForStockCountActivity.class);
                    stockCountProductsAct.putExtra("replenishmentSchedule", replenishmentSchedule);
                    startActivity(stockCountProductsAct);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else
                    CustomToast.showLong(this, getResources().getString(R.string.lblNoDepartmentsAvailable));
            }
        });

        scanEditText.addTextChangedListener(new TextWatcher() {
            // Runs after every edit; when device preferences are null the reader check below does
            // not return, so the text is still processed.
            @Override
            public void afterTextChanged(Editable s) {
                //only handle scans from the integrated reader
                if ((LinenAssistantApp.getDevicePreferences() != null) && (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED)))
                    return;
                // A scan is complete once a line break arrives. The watcher is removed while the
                // field is rewritten, because setText would otherwise fire it again on the cleaned
                // text; it is added back before the search.
                if (scanEditText.getText().toString().contains("\n") || scanEditText.getText().toString().contains("\r\n")) {
                    scanEditText.removeTextChangedListener(this);
                    String idCode = getIdCodeFromScanEditText();
                    scanEditText.setText(idCode);
                    scanEditText.addTextChangedListener(this);
                    searchForDepartment(idCode);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not used
            }
        });

        // Handles the keyboard's editor action instead of a line break: the whole field is
        // searched and then cleared, and returning true consumes the action.
        scanEditText.setOnEditorActionListener((v, actionId, event) -> {
            searchForDepartment(scanEditText.getText().toString());
            scanEditText.setText(null);
            return true;
        });
    }

    /**
     * Only called once the text holds a line break, so it is at least one character long and the
     * substring below cannot get a negative end.
     */
    private String getIdCodeFromScanEditText() {
        String result = scanEditText.getText().toString();
        // Drops the final character, the end of the scan; for "AB12\r\n" this leaves "AB12\r",
        // which the split below trims to "AB12".
        result = result.substring(0, result.length() - 1);
        // Keeps only the text before the first carriage return or newline, so a second scan that
        // arrived in the same event is dropped. For "AB12\nCD34\n" the result is "AB12".
        result = result.split("[\r\n]").length > 0 ? result.split("[\r\n]")[0] : result;

        return result;
    }

    /**
     * Uses the restricted query when the logged-in web user has departments assigned for the last
     * customer, and the unrestricted one otherwise. Returns false only for an empty result; if a
     * query throws, the error is logged and true is returned, so navigation goes ahead.
     */
    private boolean hasDepartmentsAvailable(ReplenishmentSchedule selectedReplenishmentSchedule) {
        try {
            List<ConsumptionPoint> tempCPs;
            long count = DatabaseHelper.getInstance().getWebUserDepartmentDbManager().countWebUserDepartments(LinenAssistantApp.getLastLoggedInWebUser(), LinenAssistantApp.getLastCustomer());
            if (count > 0)
                tempCPs = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerReplenishmentScheduleWithRestrictions(selectedReplenishmentSchedule, LinenAssistantApp.getLastCustomer(), LinenAssistantApp.getLastLoggedInWebUser());
            else
                tempCPs = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerReplenishmentScheduleNoRestrictions(selectedReplenishmentSchedule);

            if (tempCPs.size() == 0) {
                LaLog.d(TAG, "There are no departments for selected date!", null);
                return false;
            }
        } catch (Exception ex) {
            LaLog.e(TAG, ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * With no "date" extra, the current time is used.
     */
    private void mapObjectToView() {
        if (currentSelectedDate == null)
            currentSelectedDate = new Date(System.currentTimeMillis());
        txtDay.setText(Utils.getDayMonthAndYear(currentSelectedDate));
    }

    private void initReplenishmentSchedulesListView() {
        // Replaces the adapter that refreshData just set on the same list view, again backed by
        // replenishmentSchedules.
        countSchedAdapter = new CountSchedulesAdapter(this, this, replenishmentSchedules);
        listCountSchedules.setAdapter(countSchedAdapter);
    }

    /**
     * Re-enables the change-day button without changing the date.
     */
    public void activateChangeButton() {
        btnChangeDate.setEnabled(true);
    }

    /**
     * Applies a newly chosen day: re-enables the button, shows the date and reloads the schedules
     * and consumption points.
     */
    public void setCurrentSelectedDate(Date selectedDate) {
        btnChangeDate.setEnabled(true);
        currentSelectedDate = selectedDate;
        txtDay.setText(Utils.getDayMonthAndYear(currentSelectedDate));
        refreshData();
    }

    /**
     * Reloads the schedules for the weekday of currentSelectedDate and the last customer, then
     * rebuilds the adapter and recomputes consumption point progress. It needs a non-null date.
     */
    private void refreshData() {
        try {
            replenishmentSchedules = DatabaseHelper.getInstance().getReplenishmentScheduleDbManager().getReplenishmentSchedulesForDay(Utils.getDayOfWeek(currentSelectedDate), LinenAssistantApp.getLastCustomer());

            if (replenishmentSchedules.size() == 0) {//customer has no replenishment schedules for the selected day, therefore, we create a fictive replenishment schedule
                ReplenishmentSchedule emptyRS = new ReplenishmentSchedule();
                // The flag makes the item click listener ignore this entry; its description
                // carries the no-count-required text.
                emptyRS.setNotRealReplenishment(true);
                emptyRS.setDescription(getResources().getString(R.string.titleNoStockCountRequired));
                // Relies on the returned list accepting add.
                replenishmentSchedules.add(emptyRS);
            }
        } catch (Exception ex) {
            LaLog.e("SelectDepartmentActivity", ex.getMessage(), ex);
            // A failed query leaves an empty list rather than null, so the adapter and the ID loop
            // in getConsumptionPoints still work.
            replenishmentSchedules = new ArrayList<>();
        }

        countSchedAdapter = new CountSchedulesAdapter(this, this, replenishmentSchedules);
        // listCountSchedules is first looked up here, so this must run before any code that uses
        // the list view.
        listCountSchedules = (ListView) findViewById(R.id.listCountSchedules);
        listCountSchedules.setAdapter(countSchedAdapter);
        countSchedAdapter.setReplenishmentScheduleList(replenishmentSchedules);
        getConsumptionPoints();
        // Posts the refresh to the UI thread; when already on it, runOnUiThread runs it at once.
        runOnUiThread(() -> countSchedAdapter.notifyDataSetChanged());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the code below then opens the menu screen the user came
        // from and finishes this one.
        super.onBackPressed();

        Intent goToBackwardActivity;
        // Returning to the sync action screen needs the last customer as the "customer" extra; the
        // action menu needs no extra.
        if (LinenAssistantApp.isCameFromSelectSyncAction()) {
            goToBackwardActivity = new Intent(this, ChooseSyncActionActivity.class);
            goToBackwardActivity.putExtra("customer", LinenAssistantApp.getLastCustomer());
        } else {
            goToBackwardActivity = new Intent(this, ChooseActionActivity.class);
        }
        startActivity(goToBackwardActivity);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public Date getCurrentSelectedDate() {
        return this.currentSelectedDate;
    }

    /**
     * Fills the inherited consumptionPoints list for all schedule IDs of the selected day,
     * choosing the restricted query when the web user has departments assigned for the customer,
     * the same test hasDepartmentsAvailable uses. A placeholder schedule's ID is included like any
     * other.
     */
    private void getConsumptionPoints() {
        WebUser webUser = LinenAssistantApp.getLastLoggedInWebUser();
        Customer customer = LinenAssistantApp.getLastCustomer();
        try {
            long count = DatabaseHelper.getInstance().getWebUserDepartmentDbManager().countWebUserDepartments(webUser, customer);
            Utils.getDayOfWeek(currentSelectedDate);
            List<Long> replenishmentScheduleIDs = new ArrayList<>();
            for (ReplenishmentSchedule rs : replenishmentSchedules) {
                replenishmentScheduleIDs.add(rs.getReplenishmentScheduleId());
            }

            if (count > 0) {
                consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerReplenishmentScheduleWithRestrictions(replenishmentScheduleIDs, customer, webUser, Utils.getDayOfWeek(currentSelectedDate));
            } else {
                consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerReplenishmentScheduleNoRestrictions(replenishmentScheduleIDs, Utils.getDayOfWeek(currentSelectedDate));
            }

            // status type 2: stock count progress for the selected day; 0 when none is stored
            ConsPointStatus consPointStatus;
            for (ConsumptionPoint consumptionPoint : consumptionPoints) {
                consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().getConsPointStatusByDate(consumptionPoint, 2, Utils.getDateAtMidnightTimestamp(currentSelectedDate.getTime()));
                long progressStatus = consPointStatus != null ? consPointStatus.getStatus() : 0L;
                consumptionPoint.setProgressStatus(progressStatus);
            }

        } catch (SQLException ex) {
            // Only SQLException is caught; on it the list is reset to empty, so a failure partway
            // through the status loop leaves no partly updated set behind.
            LaLog.e(TAG, "", ex);
            consumptionPoints = new ArrayList<>();
        }
    }

    /**
     * Opens one department for counting: stores it as the last selected consumption point, clears
     * the last selected customer products and starts ProductsStockCountActivity for a result with
     * request code 1. Unlike a schedule click, this screen stays open.
     */
    @Override
    protected void goToDepartment(ConsumptionPoint consumptionPoint) {
        if (mModel != null) {
            mModel.setEnabled(false);//when user clicks a department, the scale model will be disabled for other activities to use it, until detail activity returns
        }
        LinenAssistantApp.setLastSelectedConsumptionPoint(consumptionPoint);
        LinenAssistantApp.setLastSelectedCustomerProducts(null);
        Intent stockCountProductsAct = new Intent(this, ProductsStockCountActivity.class);
        stockCountProductsAct.putExtra("CP", consumptionPoint);
        // The schedule is found through the point's ID and gets the selected weekday and date,
        // just as in the schedule click, before it is attached.
        ReplenishmentSchedule rs = DatabaseHelper.getInstance().getRepScheduleDistDbManager().getReplenishmentScheduleByConsumptionPointID((consumptionPoint.getConsumptionPointId()));
        rs.setSelectedDayForReplenishment(Utils.getDayOfWeek(currentSelectedDate));
        rs.setSelectedDate(currentSelectedDate);
        stockCountProductsAct.putExtra("replenishmentSchedule", rs);
        startActivityForResult(stockCountProductsAct, 1);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
