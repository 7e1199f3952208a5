/*
 * Shows a confirm dialog that cannot be cancelled, with a title and message taken from the
 * fragment arguments, and passes the user's choice to the host activity. onCreateDialog reads the
 * arguments, inflates the layout, binds the views in initComponents and only then attaches
 * handlers in initListeners, because the handlers use the buttons found there. Yes calls actionNow
 * and No calls actionLater, and each then dismisses the dialog. The host activity must implement
 * QuestionConfirmOrderDialogListener, or the cast in a click handler throws ClassCastException.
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

public class QuestionConfirmOrdersDialog extends DialogFragment {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    protected TextView txtMessage;
    protected Button btnNo;
    protected Button btnYes;

    private String title;
    protected String message;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments, title and message stay null, and the text views then show empty text.
        if(arguments != null) {
            title = arguments.getString(PARAM_TITLE);
            message = arguments.getString(PARAM_MESSAGE);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_question_confirm_orders, null);
        initComponents(view);
        initListeners();
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initComponents(View view) {
        txtMessage = view.findViewById(R.id.txtMessageYesNo);
        txtMessage.setText(message);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        btnYes =  view.findViewById(R.id.btnY);
        btnNo =  view.findViewById(R.id.btnN);
    }

    private void initListeners() {
        // The activity is fetched and cast when the click happens, not when the dialog is built.
        // The callback runs before dismiss.
        btnYes.setOnClickListener(view -> {
            ((QuestionConfirmOrderDialogListener) requireActivity()).actionNow();
            dismiss();
        });

        btnNo.setOnClickListener(v -> {
            ((QuestionConfirmOrderDialogListener) requireActivity()).actionLater();
            dismiss();
        });
    }

    /**
     * Interface the host activity implements to receive the answer; each button calls exactly one
     * of these methods.
     */
    public interface QuestionConfirmOrderDialogListener {
        void actionNow();
        void actionLater();
    }
}
