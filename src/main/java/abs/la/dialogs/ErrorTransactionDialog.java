/*
 * Non-cancelable two-button dialog whose title, message and call-button visibility come from
 * fragment arguments. The host activity must implement ErrorTransactionDialogListener: each button
 * calls actionYes or actionNo on it and then dismisses the dialog. Arguments are read before the
 * view is inflated, so initComponents can set the texts straight away.
 */
package abs.la.dialogs;

import abs.la.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ErrorTransactionDialog extends DialogFragment {
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    public static final String PARAM_CALL_BUTTON_ACTIVE = "PARAM_CALL_BUTTON_ACTIVE";
    private String title;
    protected String message;
    /**
     * Defaults to shown. When arguments exist, however, getBoolean returns false for a missing
     * key, so callers that pass arguments must set PARAM_CALL_BUTTON_ACTIVE to true to keep the
     * button.
     */
    protected boolean callButtonActive = true;
    protected TextView txtMessage;
    protected Button btnCall;
    protected Button btnNo;
    protected Activity activity;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        activity = requireActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(PARAM_TITLE);
            message = bundle.getString(PARAM_MESSAGE);
            callButtonActive = bundle.getBoolean(PARAM_CALL_BUTTON_ACTIVE);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_error_transaction, null);
        initComponents(view);
        initListeners();

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void initComponents(View view) {
        txtMessage = view.findViewById(R.id.txtMessageYesNo);
        txtMessage.setText(message);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        btnCall = view.findViewById(R.id.btnY);
        btnNo = view.findViewById(R.id.btnN);

        if (!callButtonActive) {
            // GONE removes the button from layout entirely, so only the No button remains.
            btnCall.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // The cast throws ClassCastException if the host activity does not implement
        // ErrorTransactionDialogListener.
        btnCall.setOnClickListener(v -> {
            ((ErrorTransactionDialogListener) activity).actionYes();
            dismiss();
        });

        btnNo.setOnClickListener(v -> {
            ((ErrorTransactionDialogListener) activity).actionNo();
            dismiss();
        });
    }

    public interface ErrorTransactionDialogListener {
        void actionYes();

        void actionNo();
    }
}
