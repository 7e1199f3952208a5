/*
 * Lists the departments (consumption points) that can serve as the source of a reallocation, with
 * the department passed in the intent placed first, and hands the one chosen back to the calling
 * activity in the result intent. refreshData loads the list from the database, copies it into
 * newData and gives it to SourceDepartmentsAdapter; it runs on create and again on every resume.
 * The user picks a department by tapping a row, by narrowing the rows with the toolbar search, or
 * by scanning a barcode into the scan field, which passes the code to searchForDepartment.
 * getDataFromIntent must run before refreshData, which reads currentConsumptionPoint.
 */
package abs.la.activity.reallocation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothDepartmentActivity;
import abs.la.activity.SettingsActivity;
import abs.la.activity.adapters.SourceDepartmentsAdapter;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectSourceDepartmentForAllocationActivity extends BluetoothDepartmentActivity {

    private final static String TAG = SelectSourceDepartmentForAllocationActivity.class.getName();

    private ListView listView;
    private EditText scanEditText;
    private View connectivityIndicatorBG;

    private ConsumptionPoint currentConsumptionPoint;
    private List<ConsumptionPoint> newData;
    private SourceDepartmentsAdapter consumptionPointsAdapter;
    private AutoCompleteTextView editSearch;

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_source_department_for_allocation);

            getDataFromIntent();
            intializeComponents();
            addEventsOnComponents();

            refreshData();

            // The scan field stays visible only when the reader type code is 1 and the Bluetooth
            // adapter is enabled.
            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 1
                    || !mBluetoothAdapter.isEnabled()) {
                scanEditText.setVisibility(View.GONE);
            }

            // The connectivity indicator and its background are shown only for reader type code 2.
            if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 2) {
                connectivityIndicator.setVisibility(View.GONE);
                connectivityIndicatorBG.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Setup failures are logged and swallowed, so the activity stays open; the finally
            // block still logs the start message afterwards.
            LaLog.e(TAG, "Failed to start " + SelectSourceDepartmentForAllocationActivity.class.getSimpleName(), e);
        } finally {
            LaLog.d(TAG, "Started " + SelectSourceDepartmentForAllocationActivity.class.getSimpleName(), null);
        }
    }

    private void intializeComponents() {
        ToolbarUtil.initToolbar(this);

        listView = (ListView) findViewById(R.id.listDepartments);
        scanEditText = (EditText) findViewById(R.id.editScanDepartmentID);
        connectivityIndicator = findViewById(R.id.conectivityIndicator);
        connectivityIndicatorBG = findViewById(R.id.conectivityIndicatorBG);
    }

    private void getDataFromIntent() {
        // The department the user is working in; refreshData reads its id to move it to the top of
        // the list.
        currentConsumptionPoint = (ConsumptionPoint) getIntent().getSerializableExtra("consumptionPoint");
    }

    private void addEventsOnComponents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
                // The index goes into the adapter's filtered view, so the tapped department is
                // the one shown.
                ConsumptionPoint selectedConsumptionPoint = consumptionPointsAdapter.getItem(itemPosition);
                // goToDepartment only stores the result, so the explicit finish on the next line
                // is what returns control to the caller.
                goToDepartment(selectedConsumptionPoint);
                SelectSourceDepartmentForAllocationActivity.this.finish();
            }
        });

        scanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // return if the configured barcode reader is not the integrated one
                if (LinenAssistantApp.getDevicePreferences() != null && LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED)) {
                    return;
                }

                // A scanner in keyboard mode ends each code with a line break, so the search runs
                // only once a complete code has arrived.
                if (scanEditText.getText().toString().contains("\n") || scanEditText.getText().toString().contains("\r\n")) {
                    // retrieve barcode from edittext
                    String barcode = scanEditText.getText().toString();
                    // remove new line character
                    barcode = barcode.substring(0, barcode.length() - 1);
                    // remove text changed listener for setText() to work
                    scanEditText.removeTextChangedListener(this);
                    // get first line of barcode string (if it contains more lines)
                    String[] barcodeLines = barcode.split("[\r\n]");
                    // set only first line in the scan field
                    barcode = barcodeLines.length > 0 ? barcodeLines[0] : barcode;
                    // For "A12\r\n", dropping the last character gives "A12\r", and splitting on
                    // line breaks leaves "A12"; for "A12\nB7\n" only "A12" is kept and searched.
                    // Setting the text with the watcher still attached would call afterTextChanged
                    // again from inside itself.
                    scanEditText.setText(barcode);
                    // re-add text changed listener
                    scanEditText.addTextChangedListener(this);
                    searchForDepartment(barcode);
                }
            }
        });

        scanEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The editor action (for example the keyboard's done key) searches whatever was
                // typed and then clears the field; returning true marks the action as handled.
                searchForDepartment(scanEditText.getText().toString());
                scanEditText.setText(null);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on each resume so that changes made in other screens are shown; on
        // first start this means refreshData runs twice.
        refreshData();
    }

    @Override
    protected void goToDepartment(ConsumptionPoint selectedDepartment) {
        Intent intent = new Intent();
        intent.putExtra("selectedSourceConsumptionPoint", selectedDepartment);
        setResult(RESULT_CANCELED, intent);
    }

    /**
     * Rebuilds the department list for the last logged-in web user and customer, then pushes it to
     * the adapter.
     */
    private void refreshData() {
        // The same newData list object is reused, so the adapter keeps holding the list it was
        // created with.
        if (newData == null) {
            newData = new ArrayList<>();
        } else {
            newData.clear();
        }
        WebUser webUser = LinenAssistantApp.getLastLoggedInWebUser();
        Customer customer = LinenAssistantApp.getLastCustomer();
        try {
            List<ConsumptionPoint> pointList;
            // determine webUser permission for departments
            long countWebUserDepartment = DatabaseHelper.getInstance().getWebUserDepartmentDbManager().countWebUserDepartments(webUser, customer);

            // if the user has department permissions, list only the permitted departments
            if (countWebUserDepartment > 0) {
                pointList = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerAllocationNoScheduleWithRestrictions(customer, webUser);
            }
            // otherwise show all departments
            else {
                pointList = DatabaseHelper.getInstance().getConsumptionPointDbManager().getConsumptionPointsForCustomerAllocationNoScheduleNoRestrictions(customer);
            }
            consumptionPoints = new ArrayList<>();
            // put the current department first
            ConsumptionPoint currentConsumptionPointAux = null;
            // currentConsumptionPoint must be non-null here; ids are compared as their string
            // forms.
            String currentConsumptionPointIdString = String.valueOf(currentConsumptionPoint.getConsumptionPointId());
            // For ids [5, 7, 9] with current id 7, the loop adds 7 first; after the removal below,
            // the rest follows in query order, giving [7, 5, 9].
            for (ConsumptionPoint consumptionPointsAux : pointList) {
                if (String.valueOf(consumptionPointsAux.getConsumptionPointId()).equalsIgnoreCase(currentConsumptionPointIdString)) {
                    consumptionPoints.add(consumptionPointsAux);
                    currentConsumptionPointAux = consumptionPointsAux;
                    break;
                }
            }
            // When no id matched, the reference is null and the list is appended in its original
            // order.
            pointList.remove(currentConsumptionPointAux);
            consumptionPoints.addAll(pointList);

        } catch (SQLException e) {
            LaLog.e(TAG, e.getMessage(), e);
        }

        // If the query failed, consumptionPoints still holds whatever the last successful run left
        // in it.
        newData.addAll(consumptionPoints);

        // The adapter and its list view binding are set up only once; later calls only hand the
        // adapter the refreshed list.
        if (consumptionPointsAdapter == null) {
            consumptionPointsAdapter = new SourceDepartmentsAdapter(SelectSourceDepartmentForAllocationActivity.this, newData);
            listView = (ListView) findViewById(R.id.listDepartments);
            listView.setAdapter(consumptionPointsAdapter);
        }

        consumptionPointsAdapter.setConsumptionPointsList(newData);

        // Posting the notify to the UI thread makes the list redraw from the adapter's new
        // contents.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                consumptionPointsAdapter.notifyDataSetChanged();
            }
        });

        // Warns that Bluetooth is needed when the adapter is off and the configured reader is none
        // of the five types listed.
        if (!mBluetoothAdapter.isEnabled() && LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.NONE) &&
                LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED) &&
                LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.ORCA50) &&
                LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.MBA5) &&
                LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.C72)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msgBluetooth), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always returning true keeps the options menu shown.
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_departments_menu, menu);
        // The search field lives in the action view of the search menu item, so it can only be
        // reached when that item expands or collapses.
        menu.findItem(R.id.action_seach).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                editSearch = (AutoCompleteTextView) item.getActionView().findViewById(R.id.actvSearch);

                // Clearing the text and filtering with null brings the full list back once the
                // search closes.
                editSearch.setText("");
                consumptionPointsAdapter.getFilter().filter(null);

                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() may return null when nothing has focus; then there is no
                // window to hide the keyboard from.
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    keyboard.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                editSearch = (AutoCompleteTextView) item.getActionView().findViewById(R.id.actvSearch);
                // Each keystroke re-filters the adapter, so row positions in a click refer to the
                // filtered rows.
                editSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        consumptionPointsAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                editSearch.requestFocus();

                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard open so the user can type into the search field at
                // once.
                keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes the activity and plays a slide-right animation for the exit; no result is set
        // here, so only a tapped row returns a department.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
