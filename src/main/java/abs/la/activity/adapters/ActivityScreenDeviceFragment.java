/*
 * Device tab of the settings screen: spinners, switches and a power slider that show the stored
 * DevicePreferences and hand the chosen values back to SettingsActivity. onCreateView finds and
 * fills the views, shows the stored values, applies the access mode and only then adds listeners,
 * and reads paired Bluetooth devices once the permission allows. Most spinner positions are reader
 * or option codes converted with codeToObject and objectToCode, while the Bluetooth and delivery
 * note spinners index the blueToothDevices and barcodeReaderTypesDN lists. The slider runs 2 dBm
 * below the power, so the power is always progress + 2. SettingsActivity collects the values
 * through setValuesForActivity, and the public initDeliveryNoteBarcodeTypeSpinner refills the
 * delivery note spinner from the Preferences tab's current choice.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.activity.SettingsActivity.BarcodeReaderType;
import abs.la.activity.SettingsActivity.UHFTagReaderType;
import abs.la.dao.BlueToothDevice;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.util.PermissionsUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PermissionListener so that onPermissionGranted can fill the paired devices once the
 * nearby devices permission is granted.
 */
public class ActivityScreenDeviceFragment extends Fragment implements PermissionsUtil.PermissionListener {
    // AccessMode:
    public static final int ACCESS_MODE_VIEW = 1;
    public static final int ACCESS_MODE_EDIT = 2;

    // Names of the readers, indexed by the codes objectToCode gives them (UHF: without NONE).
    private static final int[] UHF_TAG_READER_NAMES = {R.string.typeTSL1128, R.string.typeTSL1153,
            R.string.typeTSL1166, R.string.EMRKP00603, R.string.txtOrca, R.string.txtMBA5, R.string.txtC72};
    /**
     * Indexed both by the barcode spinner's position and by BarcodeReaderType.objectToCode, so its
     * order must follow the reader codes.
     */
    private static final int[] BARCODE_READER_NAMES = {R.string.txtNone, R.string.bcTypeWedge, R.string.typeTSL1128,
            R.string.typeTSL1153, R.string.typeTSL1166, R.string.txtOrca, R.string.txtMBA5, R.string.txtC72};

    // Components
    private Spinner uhfTypeSpinner, uhfAddressSpinner, barcodeReaderSpinner, barcodeReaderDNSpinner, spinnerStockRotationInfo;
    /**
     * Their items are rebuilt by initBlueToothDeviceSpinner and initDeliveryNoteBarcodeTypeSpinner
     * each time those run.
     */
    private ArrayAdapter<String> uhfAddressAdapter, barcodeReaderDNAdapter;
    private SeekBar seekBarMaxPower;
    private TextView txtValueMaxPowerAntenna;
    private CheckBox soundNotificationCb;
    private MaterialSwitch switchMultiRead, switchStockCountScan, switchPhysicalKeyboard, switchAutoDownloadUpload;

    // What the Bluetooth device and delivery note spinners show, position by position:
    private final List<BlueToothDevice> blueToothDevices = new ArrayList<>();
    private final List<BarcodeReaderType> barcodeReaderTypesDN = new ArrayList<>();

    /**
     * Null when nothing is stored; the views then keep their defaults and the power comes from
     * SettingsActivity.getAntennaPower.
     */
    private DevicePreferences devicePreferences;

    private View rootView = null;
    /**
     * View mode until onCreateView reads the activity's mode.
     */
    private int accessMode = ACCESS_MODE_VIEW;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_activity_settings_screen_2, container, false);
        // The fragment must be hosted by SettingsActivity, since the cast needs it.
        accessMode = ((SettingsActivity) getActivity()).getAccessMode();
        devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();

        // initializeDeviceTab must come first, because it builds the adapters and
        // barcodeReaderTypesDN that mapObjectToView selects in.
        initializeDeviceTab();
        mapObjectToView();
        setAccessMode();
        // Listeners are added after the stored values are shown.
        addListenersOnComponents();

        // The paired devices can only be read with the nearby devices permission (API 31 and later).
        if (Build.VERSION.SDK_INT >= 31) {
            // From API 31 the paired devices are read in onPermissionGranted once the permission
            // is granted.
            PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
        } else {
            // Before API 31 no runtime permission is checked here, so the paired devices are read
            // at once.
            initBlueToothDeviceSpinner(true);
        }

        return rootView;
    }

    /**
     * Initialize the Device Tab.
     *
     */
    private void initializeDeviceTab() {
        uhfTypeSpinner = rootView.findViewById(R.id.uhfTypeSpinner);
        uhfAddressSpinner = rootView.findViewById(R.id.uhfAddressSpinner);
        barcodeReaderSpinner = rootView.findViewById(R.id.uhfTypeBarcodeReader);
        barcodeReaderDNSpinner = rootView.findViewById(R.id.deliveryNoteBarcodeReaderType);
        spinnerStockRotationInfo = rootView.findViewById(R.id.spinnerStockRotationInfo);
        seekBarMaxPower = rootView.findViewById(R.id.seekBarMaxPower);
        txtValueMaxPowerAntenna = rootView.findViewById(R.id.txtValueMaxPowerAntenna);
        soundNotificationCb = rootView.findViewById(R.id.soundNotificationCb);
        switchMultiRead = rootView.findViewById(R.id.switchMultiReadYN);
        switchStockCountScan = rootView.findViewById(R.id.switchStockCountScanYN);
        switchPhysicalKeyboard = rootView.findViewById(R.id.switchPhysiscalKeyboard);
        switchAutoDownloadUpload = rootView.findViewById(R.id.switchAutoDownloadUpload);

        // Spinner positions are the stored codes:
        uhfTypeSpinner.setAdapter(createAdapter(UHF_TAG_READER_NAMES));
        barcodeReaderSpinner.setAdapter(createAdapter(BARCODE_READER_NAMES));
        // Three stock rotation choices; the stored value is the position.
        spinnerStockRotationInfo.setAdapter(createAdapter(new int[]{R.string.spDSRI1, R.string.spDSRI2, R.string.spDSRI3}));

        uhfAddressAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        uhfAddressSpinner.setAdapter(uhfAddressAdapter);
        // Without paired devices yet, the list holds "None" and, when a stored address is not in
        // it, that address as an item of its own.
        initBlueToothDeviceSpinner(false);

        barcodeReaderDNAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        barcodeReaderDNSpinner.setAdapter(barcodeReaderDNAdapter);
        // Built from the stored receive from laundry choice, or from 0 when no preferences are
        // stored.
        initDeliveryNoteBarcodeTypeSpinner(devicePreferences != null ? devicePreferences.getReceiveFromLaundry() : 0);
    }

    /**
     * One item per string resource in array order, so position i shows names[i].
     */
    private ArrayAdapter<String> createAdapter(int[] names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        for (int name : names) {
            adapter.add(getString(name));
        }
        return adapter;
    }

    /**
     * Fill the Bluetooth device spinner: "None" first, then the paired devices when they may be read.
     * The chosen device stays chosen, also when it is not (or not yet) in the list of paired devices.
     *
     * @param withPairedDevices whether the paired devices are read
     */
    private void initBlueToothDeviceSpinner(boolean withPairedDevices) {
        // The first fill takes the stored address; later fills keep the address now selected, so
        // refilling after the permission keeps the user's choice.
        String address = blueToothDevices.isEmpty() ? (devicePreferences != null ? devicePreferences.getBlueToothDeviceAddress() : null)
                : blueToothDevices.get(uhfAddressSpinner.getSelectedItemPosition()).getAddress();

        blueToothDevices.clear();
        // SettingsActivity.hasBluetoothDevice takes a device of this name for no device.
        blueToothDevices.add(new BlueToothDevice(getString(R.string.txtNone), ""));
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (withPairedDevices && bluetoothAdapter != null) {
            // getBondedDevices needs the nearby devices permission on API 31 and later, which is
            // why the caller passes the flag.
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                blueToothDevices.add(new BlueToothDevice(device.getName(), device.getAddress()));
            }
        }
        // Example: a stored address "X" that is not paired gives -1, so a device named and
        // addressed "X" is appended and selected, and the choice survives.
        int selected = indexOfBlueToothDevice(address);
        if (selected < 0) {
            blueToothDevices.add(new BlueToothDevice(address, address));
            selected = blueToothDevices.size() - 1;
        }

        uhfAddressAdapter.clear();
        for (BlueToothDevice device : blueToothDevices) {
            // A paired device without a name shows its address instead.
            uhfAddressAdapter.add(device.getName() != null ? device.getName() : device.getAddress());
        }
        uhfAddressSpinner.setSelection(selected);
    }

    private int indexOfBlueToothDevice(String address) {
        // An empty or blank address selects "None" at position 0.
        if (address == null || address.trim().isEmpty()) {
            return 0;
        }
        for (int i = 0; i < blueToothDevices.size(); i++) {
            if (address.equals(blueToothDevices.get(i).getAddress())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fill the delivery note barcode reader spinner for the receive from laundry choice now made on
     * the Preferences tab. The chosen reader stays chosen while it is offered.
     */
    public void initDeliveryNoteBarcodeTypeSpinner() {
        // The Preferences tab's spinner position is taken as the receive from laundry code.
        initDeliveryNoteBarcodeTypeSpinner(((SettingsActivity) getActivity()).getPreferencesFragment()
                .getSpinnerReceiveFromLaundry().getSelectedItemPosition());
    }

    private void initDeliveryNoteBarcodeTypeSpinner(int receiveFromLaundry) {
        // The first fill starts from NONE; later fills keep the reader now selected.
        BarcodeReaderType selected = barcodeReaderTypesDN.isEmpty() ? BarcodeReaderType.NONE
                : barcodeReaderTypesDN.get(barcodeReaderDNSpinner.getSelectedItemPosition());

        barcodeReaderTypesDN.clear();
        barcodeReaderDNAdapter.clear();
        for (BarcodeReaderType type : BarcodeReaderType.values()) {
            // Scanning one delivery note (the third receive choice) needs a reader, so "None" is not offered.
            if (type != BarcodeReaderType.NONE || receiveFromLaundry != 2) {
                barcodeReaderTypesDN.add(type);
                // The name is looked up by the reader's code rather than by its position here,
                // because positions shift when "None" is left out.
                barcodeReaderDNAdapter.add(getString(BARCODE_READER_NAMES[BarcodeReaderType.objectToCode(type)]));
            }
        }
        // A reader that is no longer offered, such as NONE once the choice becomes 2, gives -1 and
        // falls back to position 0.
        barcodeReaderDNSpinner.setSelection(Math.max(0, barcodeReaderTypesDN.indexOf(selected)));
    }

    /**
     * Other screens read the delivery note spinner from here; its positions index
     * barcodeReaderTypesDN, not the reader codes.
     */
    public Spinner getBarCodeDeviceTypeDeliveryNoteSpinner() {
        return barcodeReaderDNSpinner;
    }

    private void addListenersOnComponents() {
        // The ORCA-50 module goes up to 33 dBm, the other readers to 30 dBm:
        uhfTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position is taken as the UHF reader code; a new reader resets the slider
                // limit, and the progress is cut down when it is above the new maximum.
                setPowerBarLimits(UHFTagReaderType.codeToObject(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        seekBarMaxPower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 shows 2 dBm; for example progress 28 shows 30 dBm.
                showPower(progress + 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The reader gets the power only when the drag ends, not at each step.
                setPowerOnReader(seekBar.getProgress() + 2);
            }
        });
    }

    /**
     * The slider starts at 0 and the power at 2 dBm, as on the Tag Finder screen.
     */
    private void setPowerBarLimits(UHFTagReaderType uhfTagReaderType) {
        // Example: the maximum 31 gives 31 + 2 = 33 dBm for ORCA50, and 28 gives 30 dBm for the
        // others.
        seekBarMaxPower.setMax(uhfTagReaderType == UHFTagReaderType.ORCA50 ? 31 : 28);
    }

    private void showPower(int power) {
        txtValueMaxPowerAntenna.setText(power + " " + getString(R.string.dBm));
    }

    /**
     * A connected built-in reader gets the new power at once; Bluetooth readers get it when they connect.
     */
    private void setPowerOnReader(int power) {
        SettingsActivity settingsActivity = (SettingsActivity) getActivity();
        UHFTagReaderType uhfTagReaderType = UHFTagReaderType.codeToObject(uhfTypeSpinner.getSelectedItemPosition());
        // ORCA50 is set only while the connector is connected and the activity holds a reader; the
        // power is also kept in mReaderSetting as a single byte.
        if (uhfTagReaderType == UHFTagReaderType.ORCA50 && SettingsActivity.connector.isConnected()
                && settingsActivity.getORCAReader() != null) {
            settingsActivity.getORCAReader().setOutputPower(settingsActivity.mReaderSetting.btReadId, (byte) power);
            settingsActivity.mReaderSetting.btAryOutputPower = new byte[]{(byte) power};
        } else if ((uhfTagReaderType == UHFTagReaderType.MBA5 || uhfTagReaderType == UHFTagReaderType.C72)
                && settingsActivity.getMBA5Reader() != null) {
            settingsActivity.getMBA5Reader().setPower(power);
        }
    }

    private void setAccessMode() {
        // Any other mode leaves the controls as the layout created them.
        if (accessMode == ACCESS_MODE_VIEW) {
            setDeviceComponentsEnable(false);
        } else if (accessMode == ACCESS_MODE_EDIT) {
            setDeviceComponentsEnable(true);
        }
    }

    private void setDeviceComponentsEnable(boolean isEnable) {
        uhfTypeSpinner.setEnabled(isEnable);
        uhfAddressSpinner.setEnabled(isEnable);
        barcodeReaderSpinner.setEnabled(isEnable);
        barcodeReaderDNSpinner.setEnabled(isEnable);
        spinnerStockRotationInfo.setEnabled(isEnable);
        seekBarMaxPower.setEnabled(isEnable);
        soundNotificationCb.setEnabled(isEnable);
        switchMultiRead.setEnabled(isEnable);
        switchStockCountScan.setEnabled(isEnable);
        switchPhysicalKeyboard.setEnabled(isEnable);
        switchAutoDownloadUpload.setEnabled(isEnable);
    }

    /**
     * Map Object's values to Views.
     *
     */
    private void mapObjectToView() {
        int antennaPower = ((SettingsActivity) getActivity()).getAntennaPower();
        if (devicePreferences != null) {
            // Stored codes are used directly as positions, except for the delivery note reader,
            // which is looked up in barcodeReaderTypesDN and falls back to 0 when it is not
            // offered.
            uhfTypeSpinner.setSelection(devicePreferences.getUhfTagReaderType());
            barcodeReaderSpinner.setSelection(devicePreferences.getBarcodeReaderType());
            barcodeReaderDNSpinner.setSelection(Math.max(0, barcodeReaderTypesDN.indexOf(
                    BarcodeReaderType.codeToObject(devicePreferences.getBarcodeReaderTypeDN()))));
            spinnerStockRotationInfo.setSelection(devicePreferences.getDownloadStockRotationInfo());
            soundNotificationCb.setChecked(devicePreferences.isSoundNotification());
            switchMultiRead.setChecked(devicePreferences.isMultiread());
            switchStockCountScan.setChecked(devicePreferences.isStockCountScan());
            switchPhysicalKeyboard.setChecked(devicePreferences.isPhysicalKeyboard());
            switchAutoDownloadUpload.setChecked(devicePreferences.isAutoDownloadUpload());
            antennaPower = devicePreferences.getAntennaPower();
        }
        // The limits first, so the stored power is not cut off:
        setPowerBarLimits(UHFTagReaderType.codeToObject(uhfTypeSpinner.getSelectedItemPosition()));
        // Example: a stored power of 30 on a reader other than ORCA50 gives the maximum 28 and
        // progress 28.
        seekBarMaxPower.setProgress(antennaPower - 2);
        // Shown from the progress, so a power the slider cut down shows the value actually kept.
        showPower(seekBarMaxPower.getProgress() + 2);
    }

    /**
     * Set this tab's values in the Activity's variables.
     * Values are used to be saved/persisted in Database.
     *
     */
    public void setValuesForActivity() {
        SettingsActivity settingsActivity = (SettingsActivity) getActivity();
        settingsActivity.setUhfTagReaderType(UHFTagReaderType.codeToObject(uhfTypeSpinner.getSelectedItemPosition()));
        // The Bluetooth and delivery note positions index their lists; the other spinner positions
        // are codes.
        settingsActivity.setBlueToothDevice(blueToothDevices.get(uhfAddressSpinner.getSelectedItemPosition()));
        settingsActivity.setBarcodeReaderType(BarcodeReaderType.codeToObject(barcodeReaderSpinner.getSelectedItemPosition()));
        settingsActivity.setBarcodeReaderTypeDN(barcodeReaderTypesDN.get(barcodeReaderDNSpinner.getSelectedItemPosition()));
        // The power saved is the slider's progress plus 2.
        settingsActivity.setAntennaPower(seekBarMaxPower.getProgress() + 2);
        settingsActivity.setSoundNotification(soundNotificationCb.isChecked());
        settingsActivity.setMultiread(switchMultiRead.isChecked());
        settingsActivity.setStockCountScan(switchStockCountScan.isChecked());
        settingsActivity.setPhysicalKeyboard(switchPhysicalKeyboard.isChecked());
        settingsActivity.setAutoDownloadUpload(switchAutoDownloadUpload.isChecked());
        settingsActivity.setDownloadStockRotationInfo(spinnerStockRotationInfo.getSelectedItemPosition());
    }

    @Override
    public void onPermissionGranted(PermissionsUtil permission) {
        initBlueToothDeviceSpinner(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionsUtil with this fragment as the listener for the Bluetooth
        // connect request.
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
    }
}
