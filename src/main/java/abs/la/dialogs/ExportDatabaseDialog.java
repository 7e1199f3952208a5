/*
 * Non-cancelable dialog that asks for a password and hands it to SettingsActivity to export the
 * database. The export button passes the storage permission and this fragment to
 * PermissionsUtil.checkPermissionAndDoAction. exportDatabase runs from onPermissionGranted.
 * onRequestPermissionsResult forwards the system's answer to actionOnPermissionGranted with the
 * same permission. Only the message argument is read from the bundle.
 */
package abs.la.dialogs;

import static abs.la.util.PermissionsUtil.actionOnPermissionGranted;
import static abs.la.util.PermissionsUtil.checkPermissionAndDoAction;

import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.util.PermissionsUtil;
import abs.la.util.PermissionsUtil.PermissionListener;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ExportDatabaseDialog extends DialogFragment implements PermissionListener {
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    private Activity activity;
    private TextView txtExport;
    private EditText etPassword;
    private Button btnExport;
    private Button btnCancel;
    /**
     * Text shown in txtExport; it stays null when no arguments are given.
     */
    protected String message;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        activity = requireActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString(PARAM_MESSAGE);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_export_database, null);
        initComponents(view);
        initListeners();

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void initComponents(View view) {
        txtExport = view.findViewById(R.id.txtExport);
        etPassword = view.findViewById(R.id.etPassword);
        btnExport = view.findViewById(R.id.btnExport);
        btnCancel = view.findViewById(R.id.btnCancel);
        // initData must run after the views are found, because it writes into txtExport.
        initData();
    }

    private void initData() {
        txtExport.setText(message);
    }

    private void initListeners() {
        btnExport.setOnClickListener(v -> checkPermissionAndDoAction(this, PermissionsUtil.getStoragePermission()));
        btnCancel.setOnClickListener(v -> dismiss());
    }

    /**
     * An empty password keeps the dialog open and flags the field. Otherwise the host, which must
     * be a SettingsActivity or the cast throws, starts the export and the dialog closes. Any
     * non-empty text is accepted, including spaces only.
     */
    private void exportDatabase() {
        String password = etPassword.getText().toString();

        if (!password.isEmpty()) {
            ((SettingsActivity) activity).startExportingDatabase(password);
            dismiss();
        } else {
            etPassword.setError(getResources().getString(R.string.msgEnterPassword));
        }
    }

    @Override
    public void onPermissionGranted(PermissionsUtil permissionsUtil) {
        exportDatabase();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.getStoragePermission());
    }
}
