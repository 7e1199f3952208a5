/*
 * Lists the current customer's departments for the inventory, each with today's progress status,
 * and opens the products screen for the department chosen. On every resume the list is rebuilt
 * from the database into the inherited consumptionPoints field, and a fresh adapter is set on it.
 * The menu's search filters that adapter while the search view is open. Choosing a department
 * stores it as the app's last selected department, clears the last selected products, and starts
 * ProductsActivity. Back then leads to the sync choice screen or the action choice screen,
 * depending on where the user came from.
 */
package abs.la.activity.inventory;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothDepartmentActivity;
import abs.la.activity.ChooseActionActivity;
import abs.la.activity.ChooseSyncActionActivity;
import abs.la.activity.adapters.DepartmentsAdapter;
import abs.la.dao.ConsPointStatus;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.WebUser;
import abs.la.db.DatabaseHelper;
import abs.la.util.ToolbarUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Lists the departments of the customer for the inventory, with today's inventory status.
 *
 * @see abs.la.activity.BluetoothDepartmentActivity
 */
public class SelectDepartmentActivity extends BluetoothDepartmentActivity {

    private static final String TAG = SelectDepartmentActivity.class.getName();

    private ListView listView;
    private EditText scanEditText;
    /**
     * Background of the inherited connectivityIndicator; the two are always shown or hidden
     * together.
     */
    private View connectivityIndicatorBG;
    /**
     * Replaced by refreshData on every resume; the item taps and the search watcher read this
     * field, so they always use the current adapter.
     */
    private DepartmentsAdapter departmentsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure here is only logged; the activity is not finished, so it stays open with
        // whatever was already set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_department);
            initialize();
            addListenersOnComponents();

            // Only barcode reader type 1 keeps the scan field, and only type 2 keeps the
            // connectivity indicator and its background; for example, type 1 shows the field but
            // hides the indicator.
            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 1)
                scanEditText.setVisibility(View.GONE);

            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 2) {
                connectivityIndicator.setVisibility(View.GONE);
                connectivityIndicatorBG.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LaLog.e(TAG, "Failed to start SelectDepartmentActivity", e);
        }
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout;
     * connectivityIndicator is a field of the base class.
     */
    private void initialize() {
        ToolbarUtil.initToolbar(this);
        listView = (ListView) findViewById(R.id.listDepartments);
        scanEditText = (EditText) findViewById(R.id.editScanDepartmentID);
        connectivityIndicator = findViewById(R.id.conectivityIndicator);
        connectivityIndicatorBG = findViewById(R.id.conectivityIndicatorBG);
    }

    private void addListenersOnComponents() {
        // The adapter's item follows the search filter, so a tap opens the department shown.
        listView.setOnItemClickListener((adapterView, view, position, id) -> goToDepartment(departmentsAdapter.getItem(position)));

        // The scan field is handed to the inherited searchForDepartmentFrom.
        searchForDepartmentFrom(scanEditText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so the status written by ProductsActivity shows.
        refreshData();
    }

    /**
     * Runs from onResume on the UI thread.
     */
    private void refreshData() {
        WebUser webUser = LinenAssistantApp.getLastLoggedInWebUser();
        Customer customer = LinenAssistantApp.getLastCustomer();
        try {
            // A user with department assignments for this customer only sees those departments; a
            // user with none sees every department.
            if (DatabaseHelper.getInstance().getWebUserDepartmentDbManager().countWebUserDepartments(webUser, customer) > 0)
                consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerWithWebUserRestrictions(webUser, customer);
            else
                consumptionPoints = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerNoRestrictions(customer);

            // status type 1: today's inventory progress; 0 when none is stored
            for (ConsumptionPoint consumptionPoint : consumptionPoints) {
                ConsPointStatus consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager().getTodayConsPointStatus(consumptionPoint, 1);
                consumptionPoint.setProgressStatus(consPointStatus != null ? consPointStatus.getStatus() : 0L);
            }
        } catch (SQLException ex) {
            LaLog.e(TAG, "", ex);
            // On a database error the screen shows an empty list. A list that was partly loaded
            // before the error is also replaced.
            consumptionPoints = new ArrayList<>();
        }

        // A new adapter is built rather than the old one being notified, so a filter applied to
        // the previous adapter does not carry over.
        departmentsAdapter = new DepartmentsAdapter(this, this, consumptionPoints);
        listView.setAdapter(departmentsAdapter);
    }

    @Override
    protected void goToDepartment(ConsumptionPoint consumptionPoint) {
        if (mModel != null) {
            // Stays disabled until the products screen returns.
            mModel.setEnabled(false);
        }
        // Clearing the last selected products means no product list of a previously opened
        // department is carried into the new products screen.
        LinenAssistantApp.setLastSelectedConsumptionPoint(consumptionPoint);
        LinenAssistantApp.setLastSelectedCustomerProducts(null);
        Intent productsAct = new Intent(this, ProductsActivity.class);
        productsAct.putExtra("CP", consumptionPoint);
        startActivity(productsAct);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_departments_menu, menu);
        // A single watcher instance is kept in the listener, so collapse removes exactly the one
        // that expand added.
        menu.findItem(R.id.action_seach).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            private final TextWatcher searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change of the search text filters the adapter by the whole current
                    // text.
                    departmentsAdapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Not used
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Not used
                }
            };

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                AutoCompleteTextView editSearch = (AutoCompleteTextView) item.getActionView().findViewById(R.id.actvSearch);
                editSearch.addTextChangedListener(searchWatcher);
                editSearch.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                AutoCompleteTextView editSearch = (AutoCompleteTextView) item.getActionView().findViewById(R.id.actvSearch);
                // The watcher is removed before the text is cleared, so clearing it triggers no
                // filtering; the filter is then reset explicitly with null.
                editSearch.removeTextChangedListener(searchWatcher);
                editSearch.setText("");
                departmentsAdapter.getFilter().filter(null);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            // Counts past their deadline need the user's confirmation, which continues through
            // actionConfirm to askAndUpload.
            if (DatabaseHelper.getInstance().getCountTransactionDbManager().existsCountsAfterDeadline())
                showDeadlineWarningMessage(getString(R.string.msgDeadline));
            else
                askAndUpload();
            // The menu item is consumed whether the upload runs at once or waits for the deadline
            // confirmation.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the base handling, a screen is started explicitly: ChooseSyncActionActivity, with
        // the customer passed along, when the user came through the sync action choice; otherwise
        // ChooseActionActivity.
        super.onBackPressed();

        Intent goToBackwardActivity;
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
}
