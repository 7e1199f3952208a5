package abs.la.activity.reallocation;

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
import abs.la.util.CustomToast;
import abs.la.util.ToolbarUtil;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the two destination department screens of the allocation. It keeps the current source
 * department (the bulk department unless the user picks another one), lists the destination
 * departments with their allocation status for the selected date, and opens the product list of
 * a tapped or scanned destination.
 */
public abstract class SelectDestinationDepartmentBaseActivity extends BluetoothDepartmentActivity {

    private static final String TAG = SelectDestinationDepartmentBaseActivity.class.getName();

    private static final int REQUEST_SOURCE_DEPARTMENT = 2;

    /** The department the products are taken from. */
    protected ConsumptionPoint sourceConsumptionPoint;

    /** The schedule of the allocation; null without a schedule. */
    protected ReplenishmentSchedule replenishmentSchedule;

    /** The date of the allocation, at midnight. */
    protected long selectedDate;

    /** The transaction type of the statuses shown in the list: 3, 6 or 7. */
    protected int statusTransactionType = 3;

    /** The product list a destination opens. */
    protected Class<?> productsActivity = ProductsAllocationActivity.class;

    private TextView txtSourceDepartment;
    private ListView listDepartments;
    private DepartmentsAdapter departmentsAdapter;

    /**
     * The destinations of the current source department, the source itself left out.
     */
    protected abstract List<ConsumptionPoint> getDestinationConsumptionPoints(Customer customer, WebUser webUser,
                                                                              boolean restricted) throws SQLException;

    protected void initializeComponents() {
        ToolbarUtil.initToolbar(this);

        txtSourceDepartment = (TextView) findViewById(R.id.lblSourceDepartmentDescription);
        listDepartments = (ListView) findViewById(R.id.listDepartments);
        final EditText scanEditText = (EditText) findViewById(R.id.editScanDepartmentID);
        connectivityIndicator = findViewById(R.id.conectivityIndicator);
        View connectivityIndicatorBG = findViewById(R.id.conectivityIndicatorBG);

        View.OnClickListener changeSource = view -> changeSourceDepartment();
        txtSourceDepartment.setOnClickListener(changeSource);
        findViewById(R.id.changeSourceDepartmentImage).setOnClickListener(changeSource);

        listDepartments.setOnItemClickListener((adapterView, view, position, id) ->
                goToDepartment(departmentsAdapter.getItem(position)));

        scanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The integrated reader ends a scan with a line break; only the first line is searched
                if (s.toString().contains("\n")) {
                    String barcode = s.toString().split("\n").length > 0 ? s.toString().split("\n")[0] : "";
                    s.clear();
                    searchForDepartment(barcode.trim());
                }
            }
        });

        scanEditText.setOnEditorActionListener((v, actionId, event) -> {
            searchForDepartment(scanEditText.getText().toString().trim());
            scanEditText.setText(null);
            return true;
        });

        // The scan field is shown only for reader type 1; the connectivity indicator only for type 2
        if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 1) {
            scanEditText.setVisibility(View.GONE);
        }

        if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() != 2) {
            connectivityIndicator.setVisibility(View.GONE);
            connectivityIndicatorBG.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also shows the statuses the product lists stored and a source picked meanwhile
        refreshData();
    }

    /**
     * Reloads the destinations of the current source with their status on the selected date.
     */
    protected void refreshData() {
        Customer customer = LinenAssistantApp.getLastCustomer();
        WebUser webUser = LinenAssistantApp.getLastLoggedInWebUser();

        try {
            // a user with departments assigned to him only works with those departments
            boolean restricted = DatabaseHelper.getInstance().getWebUserDepartmentDbManager()
                    .countWebUserDepartments(webUser, customer) > 0;

            if (sourceConsumptionPoint == null) {
                sourceConsumptionPoint = getDefaultSourceConsumptionPoint(customer, webUser, restricted);
            }

            consumptionPoints = sourceConsumptionPoint != null
                    ? getDestinationConsumptionPoints(customer, webUser, restricted)
                    : new ArrayList<ConsumptionPoint>();

            for (ConsumptionPoint consumptionPoint : consumptionPoints) {
                ConsPointStatus consPointStatus = DatabaseHelper.getInstance().getConsPointStatusDbManager()
                        .getConsPointStatusByDate(consumptionPoint, statusTransactionType, selectedDate);
                consumptionPoint.setProgressStatus(consPointStatus != null ? consPointStatus.getStatus() : 0L);
            }
        } catch (SQLException e) {
            LaLog.e(TAG, e.getMessage(), e);
            consumptionPoints = new ArrayList<>();
        }

        txtSourceDepartment.setText(sourceConsumptionPoint != null
                ? sourceConsumptionPoint.getDepartmentName() + " - " + sourceConsumptionPoint.getConsPointName() : "");

        departmentsAdapter = new DepartmentsAdapter(getApplicationContext(), this, consumptionPoints);
        listDepartments.setAdapter(departmentsAdapter);

        if (consumptionPoints.isEmpty()) {
            CustomToast.showLong(this, getResources().getString(R.string.lblNoDepartmentsAvailable));
        }
    }

    /**
     * The bulk department among the departments the source can be chosen from, else the first of them.
     */
    private ConsumptionPoint getDefaultSourceConsumptionPoint(Customer customer, WebUser webUser, boolean restricted)
            throws SQLException {
        List<ConsumptionPoint> points = restricted
                ? DatabaseHelper.getInstance().getConsumptionPointDbManager()
                        .getConsumptionPointsForCustomerAllocationNoScheduleWithRestrictions(customer, webUser)
                : DatabaseHelper.getInstance().getConsumptionPointDbManager()
                        .getConsumptionPointsForCustomerAllocationNoScheduleNoRestrictions(customer);

        for (ConsumptionPoint point : points) {
            if (point.isBulkDepartmentYN()) {
                return point;
            }
        }
        return points.isEmpty() ? null : points.get(0);
    }

    private void changeSourceDepartment() {
        Intent intent = new Intent(this, SelectSourceDepartmentForAllocationActivity.class);
        intent.putExtra("consumptionPoint", sourceConsumptionPoint);
        startActivityForResult(intent, REQUEST_SOURCE_DEPARTMENT);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The source screen hands its choice back with RESULT_CANCELED, and no data when it is left
        // without a choice
        if (requestCode == REQUEST_SOURCE_DEPARTMENT && data != null
                && data.getSerializableExtra("selectedSourceConsumptionPoint") != null) {
            sourceConsumptionPoint = (ConsumptionPoint) data.getSerializableExtra("selectedSourceConsumptionPoint");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void goToDepartment(ConsumptionPoint destination) {
        // the product list loads from the database only when no list is cached
        LinenAssistantApp.setLastSelectedCustomerProducts(null);

        Intent intent = new Intent(this, productsActivity);
        intent.putExtra("selectedSourceConsumptionPoint", sourceConsumptionPoint);
        intent.putExtra("selectedDestConsumptionPoint", destination);
        intent.putExtra("replenishmentSchedule", replenishmentSchedule);
        intent.putExtra("requestedDate", selectedDate);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Back restarts the given screen, which finished itself when it opened this one.
     */
    protected void goBackTo(Class<?> previousActivity) {
        startActivity(new Intent(this, previousActivity));
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
