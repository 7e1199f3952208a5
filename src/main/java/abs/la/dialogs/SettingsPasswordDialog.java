/*
 * Stands in front of SettingsActivity and decides the access mode. View mode opens settings with
 * PARAM_ACCESS_MODE 1 and asks for no password. Edit mode needs the typed password to match the
 * stored settings password from the web user manager; it then opens settings with mode 2 and
 * finishes the current activity. The radio buttons turn the password field and keyboard on and
 * off, Enter in the field runs the same check as OK, and Cancel hides the keyboard and dismisses.
 * The dialog window is reached through thisFragment, which exists only after onCreateDialog has
 * run.
 */
package abs.la.dialogs;

import abs.la.LaLog;
import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.db.DatabaseHelper;
import abs.la.util.CustomToast;
import abs.la.util.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.sql.SQLException;

public class SettingsPasswordDialog extends DialogFragment {

    private RadioButton radioViewMode;
    private RadioButton radioEditMode;
    private EditText editPassword;
    private Button btnOk;
    private Button btnCancel;
    private Activity activity;
    /**
     * Refers to this same fragment. The handlers use it to reach the dialog window and to dismiss.
     */
    private DialogFragment thisFragment;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        thisFragment = this;
        activity = requireActivity();
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_settings_password, null);
        initComponents(view);
        initListeners();
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initComponents(View view) {
        radioViewMode = view.findViewById(R.id.radioViewMode);
        radioEditMode = view.findViewById(R.id.radioEditMode);
        editPassword = view.findViewById(R.id.passwordSettings);
        // The field starts enabled only if the layout marks edit mode as checked.
        editPassword.setEnabled(radioEditMode.isChecked());
        btnOk = view.findViewById(R.id.btnQYes);
        btnCancel = view.findViewById(R.id.btnQNo);
    }

    private void initListeners() {
        radioViewMode.setOnClickListener(view -> {
            editPassword.setEnabled(false);
            // Clears any typed password so it is not kept after switching back to view mode.
            editPassword.setText(null);
            thisFragment.getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        });

        radioEditMode.setOnClickListener(view -> {
            editPassword.setEnabled(true);
            editPassword.requestFocus();
            Utils.showKeyboardForced(requireActivity());
        });

        btnOk.setOnClickListener(view -> {
            Intent intent;
            // Any state other than view checked, including neither radio checked, goes down the
            // password path.
            if(radioViewMode.isChecked()) {
               dismiss();
               intent = new Intent(activity, SettingsActivity.class);
               // 1 = view only access
               intent.putExtra("PARAM_ACCESS_MODE", 1);
               startActivity(intent);
            } else {
                try {
                    String password = DatabaseHelper.getInstance().
                            getWebUserDbManager().getPDASettingsPassword();
                    // A null or empty stored password rejects every input, so edit access cannot
                    // be reached then. The input is trimmed, so " abc " matches "abc", and the
                    // comparison is case-sensitive.
                    if (password != null && !password.equals("") &&
                            editPassword.getText().toString().trim().equals(password)) {
                        // The keyboard is hidden before dismissing, so it does not stay open over
                        // the next screen.
                        thisFragment.getDialog().getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dismiss();
                        intent = new Intent(activity, SettingsActivity.class);
                        // 2 = edit access
                        intent.putExtra("PARAM_ACCESS_MODE", 2);
                        startActivity(intent);
                        // Only edit access closes the calling activity; view access leaves it on
                        // the back stack.
                        requireActivity().finish();
                    } else {
                        // A wrong password keeps the dialog open so the user can try again.
                        CustomToast.showLong(activity, R.string.msgInvalidPassword);
                    }
                } catch (SQLException e) {
                    // A database error is only logged; the dialog stays open with no message to
                    // the user.
                    LaLog.e("SettingsPasswordDialog", e.getMessage(), e);
                }
            }
        });

        btnCancel.setOnClickListener(view -> {
            editPassword.setEnabled(false);
            thisFragment.getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            thisFragment.dismiss();
        });

        editPassword.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN counts, so one Enter press runs one check. Returning false lets the
            // field go on handling the key.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                btnOk.performClick();
            }
            return false;
        });
    }
}
