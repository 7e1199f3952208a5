/*
 * Asks a question with three answers and passes the chosen one to the host activity through
 * QuestionYesNoCancelDialogListener. onCreateDialog takes the title and message from the
 * arguments, inflates the layout, binds the views and then adds the handlers; initListeners needs
 * the buttons that initComponents assigns. Each button calls its own callback and then dismisses.
 * Because back presses and outside taps are turned off, the buttons are the usual way to close the
 * dialog.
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

public class QuestionYesNoCancelDialog extends DialogFragment {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    protected TextView txtMessage;
    protected Button btnNo;
    protected Button btnYes;
    protected Button btnCancel;

    private String title;
    protected String message;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if(arguments != null) {
            title = arguments.getString(PARAM_TITLE);
            message = arguments.getString(PARAM_MESSAGE);
        }
        // The layout must provide txtMessageYesNo, txtTitle, btnY, btnN and btnC. A missing id
        // leaves a null view, and the setText or setOnClickListener call on it then throws.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_question_yes_no_cancel, null);
        initComponents(view);
        initListeners();
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initListeners() {
        // Each handler casts requireActivity() at click time, so whichever activity hosts the
        // dialog at that moment must implement the listener.
        btnNo.setOnClickListener(v -> {
            ((QuestionYesNoCancelDialogListener) requireActivity()).actionNoQYNC();
            dismiss();
        });

        btnYes.setOnClickListener(view -> {
            ((QuestionYesNoCancelDialogListener) requireActivity()).actionYesQYNC();
            dismiss();
        });

        btnCancel.setOnClickListener(view -> {
            ((QuestionYesNoCancelDialogListener) requireActivity()).actionCancelQYNC();
            dismiss();
        });
    }

    private void initComponents(View view) {
        txtMessage = view.findViewById(R.id.txtMessageYesNo);
        txtMessage.setText(message);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        btnYes =  view.findViewById(R.id.btnY);
        btnNo =  view.findViewById(R.id.btnN);
        btnCancel =  view.findViewById(R.id.btnC);
    }

    /**
     * Exactly one of these is called per dialog, followed by dismiss.
     */
    public interface QuestionYesNoCancelDialogListener {
        void actionYesQYNC();
        void actionNoQYNC();
        void actionCancelQYNC();
    }
}
