/*
 * Non-cancelable informational dialog that names a permission the app needs, with a single OK
 * button that only dismisses it. The name comes from the PARAM_PERMISSION_NAME argument and is
 * substituted into two string resources, one of them rendered as HTML.
 */
package abs.la.dialogs;

import abs.la.R;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PermissionDialog extends DialogFragment {
    public static final String PARAM_PERMISSION_NAME = "PARAM_PERMISSION_NAME";
    private String permissionName;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            permissionName = bundle.getString(PARAM_PERMISSION_NAME);
        }

        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_permission, null);
        Button btnOk = initComponents(view);
        initListeners(btnOk);

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Returns the button instead of storing it in a field; the caller attaches its listener.
     */
    private Button initComponents(View view) {
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView txtPoint4 = view.findViewById(R.id.txtPoint4);
        Button btnOk = view.findViewById(R.id.btnOk);

        txtTitle.setText(getString(R.string.msgLaPermission, permissionName));
        // The permission name is inserted before Html.fromHtml parses the text, so markup in the
        // resource becomes styled text.
        txtPoint4.setText(Html.fromHtml(getString(R.string.msgPermissionStep4, permissionName)));

        return btnOk;
    }

    private void initListeners(Button btnOk) {
        btnOk.setOnClickListener(v -> dismiss());
    }
}
