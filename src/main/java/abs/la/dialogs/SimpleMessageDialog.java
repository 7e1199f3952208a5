/*
 * Shows a title and message from the fragment arguments in a dialog that cannot be cancelled, with
 * a single OK button that only dismisses it. Nothing is reported back to the activity.
 * onCreateDialog reads the arguments before initComponents, so the texts are in place when the
 * views are bound.
 */
package abs.la.dialogs;

import abs.la.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SimpleMessageDialog extends DialogFragment {

    /**
     * These keys are private, so outside code has to use the literal strings "PARAM_TITLE" and
     * "PARAM_MESSAGE", which match the public keys of the other dialogs.
     */
    private static String PARAM_TITLE = "PARAM_TITLE";
    private static String PARAM_MESSAGE = "PARAM_MESSAGE";

    private TextView txtMessage;

    private Button btnOk;

    private String title;
    private String message;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments, both texts stay null and the views show empty text.
        if(bundle != null) {
            title = bundle.getString(PARAM_TITLE);
            message = bundle.getString(PARAM_MESSAGE);
        }
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_message_box, null);
        initComponents(view);
        initListeners();
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initComponents(View view) {
        txtMessage = view.findViewById(R.id.txtMessageYesNo);
        txtMessage.setText(this.message);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        // The OK button uses the btnY id from the dialog_message_box layout.
        btnOk =  view.findViewById(R.id.btnY);
    }

    private void initListeners() {
        btnOk.setOnClickListener(view -> dismiss());
    }
}
