/*
 * Non-cancelable confirm/cancel dialog that reuses the yes/no layout and relabels its buttons with
 * the count confirm and cancel texts. It reports the choice to the host activity through
 * QuestionConfirmCancelDialogListener before dismissing. The title and message come from fragment
 * arguments.
 */
package abs.la.dialogs;

import abs.la.R;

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

public class QuestionConfirmCancelDialog extends DialogFragment {
    /**
     * Keys for the title and message arguments. They are private, so only this class refers to
     * them by name; without matching keys, both texts stay null.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    private String title;
    private String message;
    private TextView txtMessage;
    private Button btnConfirm;
    private Button btnCancel;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(PARAM_TITLE);
            message = bundle.getString(PARAM_MESSAGE);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_cancel, null);
        initComponents(view);
        initListeners();

        AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void initComponents(View view) {
        txtMessage = view.findViewById(R.id.txtMessageYesNo);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        btnConfirm = view.findViewById(R.id.btnY);
        btnCancel = view.findViewById(R.id.btnN);
        // The shared layout's Y and N buttons get count-specific labels here.
        btnConfirm.setText(R.string.txtConfirmCount);
        btnCancel.setText(R.string.txtCancelCount);
        txtMessage.setText(message);
    }

    private void initListeners() {
        btnConfirm.setOnClickListener(v -> {
            ((QuestionConfirmCancelDialogListener) requireActivity()).actionConfirm();
            dismiss();
        });

        btnCancel.setOnClickListener(v -> {
            ((QuestionConfirmCancelDialogListener) requireActivity()).actionCancel();
            dismiss();
        });
    }

    public interface QuestionConfirmCancelDialogListener {
        void actionConfirm();

        void actionCancel();
    }
}
