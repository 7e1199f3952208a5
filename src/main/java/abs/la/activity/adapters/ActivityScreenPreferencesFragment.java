/*
 * Builds the preferences tab of the settings screen: switches for credentials, product sequence,
 * norm stock, FM size scanning, delivery quantity and auto sync, plus three spinners. onCreateView
 * finds the views and fills the spinners, loads values from the stored device preferences, applies
 * the access mode and then attaches a listener to the receive-from-laundry spinner. Choosing its
 * third option makes the device fragment reload its delivery-note barcode spinner and, if no
 * reader type is set, select the integrated reader. Spinner positions, not labels, are what
 * setValuesForActivity passes to the activity. Two rows depend on the modules of the last
 * logged-in web user.
 */
package abs.la.activity.adapters;

import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.webservice.AsyncTaskManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

public class ActivityScreenPreferencesFragment extends Fragment {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    public static final int ACCESS_MODE_VIEW = 1;
    public static final int ACCESS_MODE_EDIT = 2;

    // Components
    private MaterialSwitch switchProductSequence,switchRememberCredentials, switchShowNormStock,switchScanProductFmSize,switchShowDeliveryQty;
    private TextView textShowStandardDeliveryQty;
    /**
     * Each adapter only holds display labels; the selected index is what gets stored, so the order
     * of the add calls defines the stored values.
     */
    private ArrayAdapter<String> spinnerOrderChoiceAdapter, spinnerConfirmOrdersAdapter, spinnerReceiveFromLaundryAdapter;
    private Spinner spinnerOrderChoice,spinnerConfirmOrders,spinnerReceiveFromLaundry;
    private LinearLayout layoutReceiveFromLaundry;
    private MaterialSwitch switchAutoSync;

    private AsyncTaskManager taskManager;

    // Used in getValues/setValues:
    private DevicePreferences devicePreferences;

    private View rootView = null;
    private int accessMode = ACCESS_MODE_VIEW;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // This value is replaced in mapObjectToView by a fresh database read, so the listener
        // later sees the database copy.
        devicePreferences = LinenAssistantApp.getDevicePreferences();

        rootView = inflater.inflate(R.layout.fragment_activity_settings_screen_4, container, false);
        // The cast assumes SettingsActivity hosts this fragment; any other host throws
        // ClassCastException.
        accessMode = ((SettingsActivity)getActivity()).getAccessMode();

        // Views and spinner items must exist before mapObjectToView sets checked states and
        // selection indexes into them.
        initializePreferencesTasksTab();
        mapObjectToView();
        setAccessMode();
        // The listener is attached last, after the stored selections are set.
        initializeListener();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (taskManager == null) taskManager = new AsyncTaskManager();
    }

    /**
     * Values other than 1 and 2 leave every control as the layout defines it.
     */
    private void setAccessMode() {
        if(accessMode == ACCESS_MODE_VIEW) {
            setDevicePreferencesButtonsEnable(false);
        } else if(accessMode == ACCESS_MODE_EDIT) {
            setDevicePreferencesButtonsEnable(true);
        }
    }

    /**
     * One place toggles all nine controls, so a new control added to this tab must also be added
     * here to follow the access mode.
     */
    private void setDevicePreferencesButtonsEnable(boolean isEnable) {
        switchRememberCredentials.setEnabled(isEnable);
        switchProductSequence.setEnabled(isEnable);
        switchShowNormStock.setEnabled(isEnable);
        switchScanProductFmSize.setEnabled(isEnable);
        switchShowDeliveryQty.setEnabled(isEnable);
        spinnerOrderChoice.setEnabled(isEnable);
        spinnerConfirmOrders.setEnabled(isEnable);
        spinnerReceiveFromLaundry.setEnabled(isEnable);
        switchAutoSync.setEnabled(isEnable);
    }

    /**
     * Initialize the Preferences Tasks Tab.
     *
     */
    private void initializePreferencesTasksTab() {
        initViews();
        initSpinnerOrderChoice();
        initSpinnerConfirmOrder();
        setVisibilityOfReceiveFromLaundryLayout();
        setVisibilityOfExtendedDelivery();
        // Runs after the visibility checks; the spinner is filled even when its layout is hidden,
        // so a stored index can still be set and read back.
        initSpinnerReceiveFromLaundary();
    }

    private void initViews() {
        // Get the Preferences Tasks Views
        switchProductSequence = rootView.findViewById(R.id.switchProductSequence);
        switchRememberCredentials = rootView.findViewById(R.id.switchRememberCredentials);
        switchShowNormStock = rootView.findViewById(R.id.switchShowNormStockLevel);
        switchScanProductFmSize = rootView.findViewById(R.id.switchScanProdFMSize);
        switchShowDeliveryQty = rootView.findViewById(R.id.switchShowStandardDeliveryQty);
        textShowStandardDeliveryQty = rootView.findViewById(R.id.txtShowStandardDeliveryQty);
        spinnerOrderChoice = rootView.findViewById(R.id.spinnerOrderChoice);
        spinnerConfirmOrders = rootView.findViewById(R.id.spinnerConfirmOrders);
        spinnerReceiveFromLaundry = rootView.findViewById(R.id.spinnerReceiveFromLaundry);
        layoutReceiveFromLaundry = rootView.findViewById(R.id.layoutReceiveFromLaundry);
        switchAutoSync = rootView.findViewById(R.id.switchAutoSync);
    }

    private void initSpinnerReceiveFromLaundary() {
        // The adapter is attached empty and filled afterwards; ArrayAdapter.add notifies the
        // spinner of each new item.
        spinnerReceiveFromLaundryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerReceiveFromLaundry.setAdapter(spinnerReceiveFromLaundryAdapter);

        // Set the choice options:
        spinnerReceiveFromLaundryAdapter.add(getResources().getString(R.string.spRL1));
        spinnerReceiveFromLaundryAdapter.add(getResources().getString(R.string.spRL2));
        spinnerReceiveFromLaundryAdapter.add(getResources().getString(R.string.spRL3));
    }

    private void initSpinnerConfirmOrder() {
        // Initialize the Confirm Orders ComboBox:
        spinnerConfirmOrdersAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerConfirmOrders.setAdapter(spinnerConfirmOrdersAdapter);

        // Set the choice options:
        spinnerConfirmOrdersAdapter.add(getResources().getString(R.string.spCO1));
        spinnerConfirmOrdersAdapter.add(getResources().getString(R.string.spCO2));
        spinnerConfirmOrdersAdapter.add(getResources().getString(R.string.spCO3));
    }

    private void initSpinnerOrderChoice() {
        // Initialize the Order Choice ComboBox:
        spinnerOrderChoiceAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerOrderChoice.setAdapter(spinnerOrderChoiceAdapter);

        // Set the choice options:
        spinnerOrderChoiceAdapter.add(getResources().getString(R.string.orderChoiceDoNotShow1));
        spinnerOrderChoiceAdapter.add(getResources().getString(R.string.orderChoiceDoNotShow2));
        spinnerOrderChoiceAdapter.add(getResources().getString(R.string.orderChoiceShow1));
        spinnerOrderChoiceAdapter.add(getResources().getString(R.string.orderChoiceShow2));
        spinnerOrderChoiceAdapter.add(getResources().getString(R.string.orderChoiceShow3));
    }

    private void setVisibilityOfReceiveFromLaundryLayout() {
        // Visible by default; hidden only when a web user has logged in and lacks the
        // SHIPMENTCHECKSCAN module, so with no logged-in user it stays visible.
        layoutReceiveFromLaundry.setVisibility(View.VISIBLE);
        if (LinenAssistantApp.getLastLoggedInWebUser() != null && !LinenAssistantApp.hasModule("SHIPMENTCHECKSCAN"))
            layoutReceiveFromLaundry.setVisibility(View.GONE);
    }

    private void setVisibilityOfExtendedDelivery() {
        // Only ever sets the delivery quantity row to visible, when a logged-in user has the
        // LASAEXTENDEDORDERING module; otherwise it keeps its layout visibility.
        if (LinenAssistantApp.getLastLoggedInWebUser() != null && LinenAssistantApp.hasModule("LASAEXTENDEDORDERING")) {
            switchShowDeliveryQty.setVisibility(View.VISIBLE);
            textShowStandardDeliveryQty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set this tab's values in the Activity's variables.
     * Values are used to be saved/persisted in Database.
     *
     */
    public void setValuesForActivity() {
        ((SettingsActivity)getActivity()).setRememberCredentials(switchRememberCredentials.isChecked());
        ((SettingsActivity)getActivity()).setProductSequenceChangesAllowed(switchProductSequence.isChecked());
        ((SettingsActivity)getActivity()).setShowNormStockLevel(switchShowNormStock.isChecked());
        ((SettingsActivity)getActivity()).setScanProductFmSize(switchScanProductFmSize.isChecked());
        ((SettingsActivity)getActivity()).setShowStandardDeliveryQty(switchShowDeliveryQty.isChecked());
        ((SettingsActivity)getActivity()).setOrderChoice(spinnerOrderChoice.getSelectedItemPosition());
        ((SettingsActivity)getActivity()).setConfirmOrders(spinnerConfirmOrders.getSelectedItemPosition());
        ((SettingsActivity)getActivity()).setReceiveFromLaundry(spinnerReceiveFromLaundry.getSelectedItemPosition());
        ((SettingsActivity)getActivity()).setAutoSync(switchAutoSync.isChecked());
    }

    /**
     * Map Object's values to Views.
     *
     */
    private void mapObjectToView() {

        // Reloads from the database; with no stored row only remember-credentials is checked and
        // every other control keeps its default.
        devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        if (devicePreferences != null) {
            switchRememberCredentials.setChecked(devicePreferences.isRememberCredentialsAllowed());
            switchProductSequence.setChecked(devicePreferences.isProductSequenceChangesAllowed());
            switchShowNormStock.setChecked(devicePreferences.isShowNormStockLevel());
            switchScanProductFmSize.setChecked(devicePreferences.isScanProductFmSize());
            switchShowDeliveryQty.setChecked(devicePreferences.isShowStandardDeliveryQty());
            // Stored indexes are used as positions as they are, so each must be within the
            // spinner's item count.
            spinnerOrderChoice.setSelection(devicePreferences.getOrderChoice());
            spinnerConfirmOrders.setSelection(devicePreferences.getConfirmOrders());
            spinnerReceiveFromLaundry.setSelection(devicePreferences.getReceiveFromLaundry());
            switchAutoSync.setChecked(devicePreferences.isAutoSync());
        } else {
            switchRememberCredentials.setChecked(true);
        }
    }

    private void initializeListener() {
        spinnerReceiveFromLaundry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Needs the device fragment already created by the activity; its delivery-note
                // barcode spinner is reinitialised on every selection, not only position 2.
                ActivityScreenDeviceFragment preferenceFragment = ((SettingsActivity) getActivity()).getDeviceFragment();
                preferenceFragment.initDeliveryNoteBarcodeTypeSpinner();
                // Position 2 is the third receive-from-laundry option.
                if (position == 2) {
                    // If either the device fragment's current position equals NONE's code or the
                    // stored delivery-note reader type is NONE, the spinner is moved to
                    // INTEGRATED's code minus one.
                    if (preferenceFragment.getBarCodeDeviceTypeDeliveryNoteSpinner().getSelectedItemPosition() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.NONE)
                            || (devicePreferences != null && devicePreferences.getBarcodeReaderTypeDN() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.NONE)))
                        preferenceFragment.getBarCodeDeviceTypeDeliveryNoteSpinner().setSelection(SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED) - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Lets other code in the settings screen read this spinner's current selection.
     */
    public Spinner getSpinnerReceiveFromLaundry() {
        return spinnerReceiveFromLaundry;
    }
}
