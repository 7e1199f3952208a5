/*
 * Dialog for entering an occupancy percentage for one consumption point, plus the persistence that
 * records it. onCreateDialog reads the point and the starting percent from arguments, fills the
 * view, limits the input, and forces the soft keyboard unless the device uses a physical one. The
 * buttons only notify the host through OccupationLevelDialogListener and then dismiss. Saving
 * happens when the host calls createOrUpdateOccupationLevel. That call writes an
 * OccupationLevelTransaction for the last customer's department and copies the value to both the
 * stored and the in-memory consumption point.
 */
package abs.la.dialogs;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.OccupationLevelTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.util.InputFilterMinMax;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class OccupationLevelDialog extends DialogFragment {
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_PERCENT = "PARAM_PERCENT";
    public static final String PARAM_CONSUMPTION_POINT = "PARAM_CONSUMPTION_POINT";
    private ConsumptionPoint selectedConsumptionPoint;
    protected TextView txtDepartmentName;
    protected EditText etPercent;
    protected Button btnYes;
    protected Button btnNo;
    protected String percentValue;
    protected Activity activity;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        activity = requireActivity();
        Bundle bundle = getArguments();

        if (bundle != null) {
            percentValue = bundle.getString(PARAM_PERCENT);
            // Arguments must carry PARAM_CONSUMPTION_POINT, because initComponents dereferences it
            // for the department name. The point arrives as a deserialized object, not the
            // caller's instance.
            selectedConsumptionPoint = (ConsumptionPoint) bundle.getSerializable(PARAM_CONSUMPTION_POINT);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_occupation_level, null);
        initComponents(view);
        initListeners();

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        // The soft keyboard is forced visible only when the device preferences report no physical
        // keyboard.
        if (!LinenAssistantApp.getDevicePreferences().isPhysicalKeyboard()) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void initComponents(View view) {
        txtDepartmentName = view.findViewById(R.id.txtDepartmentName);
        txtDepartmentName.setText(selectedConsumptionPoint.getDepartmentName());
        etPercent = view.findViewById(R.id.etPercentOccupation);
        etPercent.setText(percentValue);
        // InputFilterMinMax gets the bounds 0 and 999, and LengthFilter keeps at most three
        // characters.
        etPercent.setFilters(new InputFilter[]{new InputFilterMinMax(getActivity(), String.valueOf(0),
                String.valueOf(999)), new InputFilter.LengthFilter(3)});
        btnYes = view.findViewById(R.id.btnY);
        btnNo = view.findViewById(R.id.btnN);
    }

    private void initListeners() {
        // actionOk is called before dismiss, so the view, including etPercent, still exists while
        // the host reacts.
        btnYes.setOnClickListener(v -> {
            ((OccupationLevelDialogListener) activity).actionOk();
            dismiss();
        });
        btnNo.setOnClickListener(v -> {
            ((OccupationLevelDialogListener) activity).actionNo();
            dismiss();
        });
    }

    public ConsumptionPoint getSelectedConsumptionPoint() {
        return selectedConsumptionPoint;
    }

    /**
     * Asks for an existing transaction for the last customer and the point's department, with 0 as
     * the third argument. If none is returned, a new one is created and the customer's last
     * occupation level number goes up by one; otherwise the returned transaction is updated in
     * place. etPercent must hold a number, because both parse calls throw on empty text.
     */
    public void createOrUpdateOccupationLevel() throws Exception {
        OccupationLevelTransaction occupationLevelTransaction = DatabaseHelper.getInstance().getOccupancyLevelDbManager()
                .getOccupancyLevelTransactionForDepartment(LinenAssistantApp.getLastCustomer(), selectedConsumptionPoint.getDepartmentId(),
                        0);

        if (occupationLevelTransaction == null) {
            createOccupationLevel();
            Customer customer = LinenAssistantApp.getLastCustomer();
            // The counter is raised only when a new transaction was created, and the customer row
            // is saved right away.
            customer.setLastOccupLevelNo(customer.getLastOccupLevelNo() + 1);
            DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
        } else {
            updateOccupationLevel(occupationLevelTransaction);
        }
        // The point is re-read by id so the stored row is updated, not the argument copy. The
        // argument copy is also set, so getSelectedConsumptionPoint returns the new value.
        ConsumptionPoint cp = DatabaseHelper.getInstance().getConsumptionPointDbManager().queryForId(selectedConsumptionPoint.getConsumptionPointId());
        // The transaction was already written above using Double.parseDouble. Text that parses as
        // a double but not as an int therefore leaves the transaction saved and the point
        // unchanged. For example, 85 is stored as 85.0 in the transaction and 85 here.
        cp.setOccupancy(Integer.parseInt(etPercent.getText().toString()));
        selectedConsumptionPoint.setOccupancy(Integer.parseInt(etPercent.getText().toString()));
        DatabaseHelper.getInstance().getConsumptionPointDbManager().update(cp);
    }

    private void createOccupationLevel() {
        String occupationLevel = etPercent.getText().toString();
        OccupationLevelTransaction occupationLevelTransaction = new OccupationLevelTransaction();
        occupationLevelTransaction.setCustomer(LinenAssistantApp.getLastCustomer());
        occupationLevelTransaction.setDepartmentId(selectedConsumptionPoint.getDepartmentId());
        // New transactions start with export status 0 and the current time. Updates refresh only
        // the level and the timestamp.
        occupationLevelTransaction.setExportStatus(0);
        occupationLevelTransaction.setOccupationLevel(Double.parseDouble(occupationLevel));
        occupationLevelTransaction.setTransactionTimestamp(System.currentTimeMillis());
        DatabaseHelper.getInstance().getOccupancyLevelDbManager().create(occupationLevelTransaction);
    }

    private void updateOccupationLevel(OccupationLevelTransaction occupationLevelTransaction) {
        occupationLevelTransaction.setOccupationLevel(Double.parseDouble(etPercent.getText().toString()));
        occupationLevelTransaction.setTransactionTimestamp(System.currentTimeMillis());
        DatabaseHelper.getInstance().getOccupancyLevelDbManager().update(occupationLevelTransaction);
    }

    public interface OccupationLevelDialogListener {
        void actionOk();

        void actionNo();
    }
}
