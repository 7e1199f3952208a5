/*
 * Asks a yes/no question and either passes the answer to the host activity, or, in remember-choice
 * mode, also saves it on the last customer and, if the checkbox is ticked, as a device default.
 * The arguments set the title, message, optional button texts and the mode. initComponents applies
 * them to the inflated views, and initListeners then binds the buttons. In plain mode the host
 * must implement QuestionYesNoDialogListener; in remember mode it must implement
 * QuestionYesNoRememberDialogListener. The activity captured in onCreate is the one the handlers
 * call back and show toasts on.
 */
package abs.la.dialogs;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.dao.Customer;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.util.CustomToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class QuestionYesNoDialog extends DialogFragment {

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    /**
     * The stored key is "PARAM_SHOW", not the constant's name, so callers must use the constant
     * rather than a literal.
     */
    public static final String PARAM_SHOW_REMEMBER_CHOICE = "PARAM_SHOW";
    // Messages to show on yes (FirstBtn) and no (SecondBtn) buttons, if not present the layout's texts are kept
    public static final String PARAM_SECOND_BTN_MSG = "PARAM_SECOND_BTN_MSG";
    public static final String PARAM_FIRST_BTN_MSG = "PARAM_FIRST_BTN_MSG";

    private Button btnNo;
    private Button btnYes;
    private String title;
    private String message;
    private String secondBtnMessage;
    private String firstBtnMessage;
    /**
     * Bundle.getBoolean returns false for a missing key, so with no arguments or no flag the
     * dialog runs in plain yes/no mode.
     */
    private boolean showRememberChoice;
    private CheckBox rememberChoiceCkBox;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here and used later by the click handlers for the listener casts and the toasts.
        activity = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // read the texts and whether the remember choice checkbox should be shown
        Bundle arguments = getArguments();
        if(arguments != null) {
            title = arguments.getString(PARAM_TITLE);
            message = arguments.getString(PARAM_MESSAGE);
            showRememberChoice = arguments.getBoolean(PARAM_SHOW_REMEMBER_CHOICE);
            secondBtnMessage = arguments.getString(PARAM_SECOND_BTN_MSG);
            firstBtnMessage = arguments.getString(PARAM_FIRST_BTN_MSG);
        }
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_question_yes_no, null);
        initComponents(view);
        initListeners();
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setView(view).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initComponents(View view) {
        TextView txtMessage = view.findViewById(R.id.txtMessageYesNo);
        btnYes =  view.findViewById(R.id.btnY);
        btnNo =  view.findViewById(R.id.btnN);
        rememberChoiceCkBox = view.findViewById(R.id.txtRememberChoice);
        txtMessage.setText(message);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        // Remember mode first sets the standard Yes/No texts. The custom texts are applied after
        // it and still override them: with the mode on and PARAM_FIRST_BTN_MSG set to "Download",
        // the Yes button shows "Download".
        if(showRememberChoice) {
            // Use the standard Yes / No texts and make the checkbox visible
            btnYes.setText(getResources().getString(R.string.btnYes));
            btnNo.setText(getResources().getString(R.string.btnNo));
            rememberChoiceCkBox.setVisibility(View.VISIBLE);
            LinearLayout bottomLayout = view.findViewById(R.id.buttonsLayout);
            // The cast requires buttonsLayout to sit directly inside a RelativeLayout in this
            // layout; otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
            params.topMargin = 0;
            bottomLayout.setLayoutParams(params);
        }
        // A null or empty text leaves the button's current text, whether it comes from the layout
        // or from the remember-mode texts above.
        if(secondBtnMessage != null && !secondBtnMessage.isEmpty()) {
            btnNo.setText(this.secondBtnMessage);
        }
        if(firstBtnMessage != null && !firstBtnMessage.isEmpty()) {
            btnYes.setText(this.firstBtnMessage);
        }
    }

    private void initListeners() {
        // Loaded once, when the dialog is built, and shared by both handlers. A changed value is
        // handed to LinenAssistantApp.setDevicePreferences; it is not written through
        // DatabaseHelper here.
        DevicePreferences devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager()
                .getDevicePreferences();

        btnYes.setOnClickListener(view -> {

            // The customer flag is set and stored before the activity callback, so the callback
            // can already read the saved answer. This needs LinenAssistantApp.getLastCustomer() to
            // return a customer.
            if(showRememberChoice) {
                // save the choice of the customer
                Customer customer = LinenAssistantApp.getLastCustomer();
                customer.setLastDownloadWIthDaysYN(true);
                DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
                ((QuestionYesNoRememberDialogListener) activity).actionRememberYes();

                if(rememberChoiceCkBox.isChecked()) {
                    // Only a ticked checkbox changes the default: Yes stores 2 here and No stores
                    // 1 below.
                    devicePreferences.setDownloadStockRotationInfo(2);
                    LinenAssistantApp.setDevicePreferences(devicePreferences);
                    // Inform the user that he can change the default choice for downloading quantity rotation
                    CustomToast.showLongBottom(activity, getResources().getString(R.string.msgChoiceCanBeChanged));
                }
            } else {
                ((QuestionYesNoDialogListener) activity).actionYes();
            }
            // Both modes dismiss only after their callback has returned.
            dismiss();
        });

        btnNo.setOnClickListener(view -> {

            if(showRememberChoice) {
                // save the choice of the customer
                Customer customer = LinenAssistantApp.getLastCustomer();
                customer.setLastDownloadWIthDaysYN(false);
                DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
                ((QuestionYesNoRememberDialogListener) activity).actionRememberNo();

                if(rememberChoiceCkBox.isChecked()) {
                    devicePreferences.setDownloadStockRotationInfo(1);
                    LinenAssistantApp.setDevicePreferences(devicePreferences);
                    // Inform the user that he can change the default choice for downloading quantity rotation
                    CustomToast.showLongBottom(activity, getResources().getString(R.string.msgChoiceCanBeChanged));
                }
            } else {
                ((QuestionYesNoDialogListener) activity).actionNo();
            }
            dismiss();
        });
    }

    /**
     * Callbacks for remember-choice mode; the host receives them after the customer has been
     * updated.
     */
    public interface QuestionYesNoRememberDialogListener {
        void actionRememberYes();
        void actionRememberNo();
    }

    /**
     * Callbacks for plain mode, in which nothing is stored.
     */
    public interface QuestionYesNoDialogListener {
         void actionYes();
         void actionNo();
    }
}
