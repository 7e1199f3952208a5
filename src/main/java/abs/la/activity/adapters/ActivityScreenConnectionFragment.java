/*
 * Builds the connection tab of the settings screen: host and port fields, a custom web path with
 * its own switch, and switches for secure connection, web service type and custom URL.
 * onCreateView finds the views, reads the access mode from SettingsActivity, applies it, fills the
 * controls from stored device preferences and only then attaches listeners. Because the listeners
 * come last, the setChecked calls made while loading do not fire them. If they did, the custom-URL
 * listener would overwrite the loaded host and port. When the custom-URL switch is toggled by the
 * user, host and port are either cleared or reset to the branded defaults. setValuesForActivity
 * copies every field into the activity for saving.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.customize.BrandedCustomerSettingsEnum;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.util.IPHostTextWatcher;
import abs.la.util.InputFilterMinMax;
import abs.la.webservice.AsyncTaskManager;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

public class ActivityScreenConnectionFragment extends Fragment {
    // AccessMode:
    public static final int ACCESS_MODE_VIEW = 1;
    public static final int ACCESS_MODE_EDIT = 2;

    // Components
    private EditText editHostIP, editPort, editCustomPath;
    /**
     * Container of the connection detail fields; shown only while the custom-URL switch is
     * checked, hidden with GONE otherwise.
     */
    private RelativeLayout layoutConnection;
    private TextView txtCustomURL;
    private MaterialSwitch switchCustomWebPath, switchSecureConnection,switchWsType,switchCustomURL;

    private AsyncTaskManager taskManager;

    private View rootView = null;
    private int accessMode = ACCESS_MODE_VIEW;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_activity_settings_screen_1, container, false);

        initializeConnectionTab();

        // Read after the views exist and before setAccessMode, which depends on both.
        accessMode = ((SettingsActivity)getActivity()).getAccessMode();

        // Must run before mapObjectToView: edit mode enables the custom path field
        // unconditionally, and the mapping step then narrows that to the switch state.
        setAccessMode();
        mapObjectToView();
        // Attached after mapping so the programmatic setChecked calls above do not trigger the
        // branded host/port reset.
        addListenersOnComponents();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (taskManager == null) taskManager = new AsyncTaskManager();
    }

    /**
     * Initialize the Connection Tab.
     *
     */

    private void initializeConnectionTab() {
        editHostIP = rootView.findViewById(R.id.editHostIP);
        editPort = rootView.findViewById(R.id.editPort);
        layoutConnection = rootView.findViewById(R.id.layoutConnection);

        // Validate inserted Port Number between 0 and 65535:
        editPort.setFilters(new InputFilter[]{new InputFilterMinMax(getActivity(), String.valueOf(0), String.valueOf(65535)), new InputFilter.LengthFilter(5)});

        switchCustomWebPath = rootView.findViewById(R.id.switchCustomWebPath);
        txtCustomURL = rootView.findViewById(R.id.txtCustomURL);
        switchCustomURL = rootView.findViewById(R.id.switchCustomURL);
        switchSecureConnection = rootView.findViewById(R.id.switchSecureConnection);
        switchWsType = rootView.findViewById(R.id.switchWsType);

        editCustomPath = rootView.findViewById(R.id.editCustomPath);
    }

    private void addListenersOnComponents() {
        // Checks IP address when is typed:
        editHostIP.addTextChangedListener(new IPHostTextWatcher(editHostIP, switchSecureConnection));

        // Add a change listener on Custom Web Path:
        switchCustomWebPath.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The literal 2 is ACCESS_MODE_EDIT: the path is editable only when the switch is on
            // and the tab is in edit mode.
            editCustomPath.setEnabled(switchCustomWebPath.isChecked() && accessMode == 2);
            // Turning the switch off clears the path, so setValuesForActivity does not pass an old
            // path along with a disabled switch.
            if (!switchCustomWebPath.isChecked()) editCustomPath.setText(null);
        });

        // Add a change listener on Custom URL:
        switchCustomURL.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uses the switch's current state to show or hide the connection fields, then refills
            // host and port for the new mode.
            setLayoutConnectionVisibility(switchCustomURL.isChecked());
            setBrandedCustomerConnectionDetails(isChecked);
        });
    }

    private void setAccessMode() {
        if(accessMode == ACCESS_MODE_VIEW) {
            editHostIP.setEnabled(false);
            editPort.setEnabled(false);
            switchCustomWebPath.setEnabled(false);
            switchSecureConnection.setEnabled(false);
            switchWsType.setEnabled(false);
            editCustomPath.setEnabled(false);
            switchCustomURL.setEnabled(false);
        } else if(accessMode == ACCESS_MODE_EDIT) {
            editHostIP.setEnabled(true);
            editPort.setEnabled(true);
            switchCustomWebPath.setEnabled(true);
            switchSecureConnection.setEnabled(true);
            switchWsType.setEnabled(true);
            editCustomPath.setEnabled(true);
            switchCustomURL.setEnabled(true);
        }
    }
    /**
     * Map Object's values to Views.
     *
     */
    private void mapObjectToView() {

        DevicePreferences devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        if (devicePreferences != null) {
            editHostIP.setText(devicePreferences.getHostIP());
            // The stored port is an int, so it is shown as its decimal text, for example 8080
            // becomes "8080".
            editPort.setText(Integer.toString(devicePreferences.getPortNumber()));
            switchCustomWebPath.setChecked(devicePreferences.isCustomWebPath());
            switchSecureConnection.setChecked(devicePreferences.isSecureConnection());
            switchWsType.setChecked(devicePreferences.isRestWebService());
            editCustomPath.setText(devicePreferences.getCustomPath());
            switchCustomURL.setChecked(devicePreferences.isCustomURL());
        }

        // Same rule as the switch listener, applied once for the loaded state, because no listener
        // runs during mapping.
        editCustomPath.setEnabled(switchCustomWebPath.isChecked() && accessMode == 2);
        // Always shows the custom-URL label and switch; no condition hides them.
        setCustomURLVisibility();
        setLayoutConnectionVisibility(switchCustomURL.isChecked());
    }

    private void setCustomURLVisibility() {
        txtCustomURL.setVisibility(View.VISIBLE);
        switchCustomURL.setVisibility(View.VISIBLE);
    }

    private void setLayoutConnectionVisibility(boolean isVisible) {
        layoutConnection.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the values for Connection Details when Custom URL to true: <br/>
     * Host IP: empty string <br/>
     * Port: empty string <br/>
     *
     * Set the values for Connection Details when Custom URL to false: <br/>
     * Host IP: getUrl("ELJ") <br/>
     * Port: getPort("ELJ")<br/>
     * Secure Connection: isSecured("ELJ")<br/>
     *
     * @param isCustomUrl is custom URL checked or not
     */
    private void setBrandedCustomerConnectionDetails(boolean isCustomUrl) {
        // Reloads preferences only as a guard: when no stored row exists, neither branch runs and
        // the fields are left as typed.
        DevicePreferences devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();

        if (devicePreferences != null) {
            if (isCustomUrl) {
                // Custom URL on: host and port are emptied for manual entry; the secure switch is
                // left untouched.
                editHostIP.setText("");
                editPort.setText("");
            } else {
                // Custom URL off: host, port and secure flag come from the branded settings for
                // the "ELJ" key; the port is converted to text for the field.
                editHostIP.setText(BrandedCustomerSettingsEnum.getUrl("ELJ"));
                editPort.setText(String.valueOf(BrandedCustomerSettingsEnum.getPort("ELJ")));
                switchSecureConnection.setChecked(BrandedCustomerSettingsEnum.isSecured("ELJ"));
            }
        }
    }

    /**
     * Set this tab's values in the Activity's variables.
     * Values are used to be saved/persisted in Database.
     *
     */
    public void setValuesForActivity() {
        ((SettingsActivity)getActivity()).setTxtHost(editHostIP.getText() != null ? editHostIP.getText().toString() : null);
        ((SettingsActivity)getActivity()).setTxtPort(editPort.getText() != null ? editPort.getText().toString() : null);
        ((SettingsActivity)getActivity()).setCustomPath(switchCustomWebPath.isChecked());
        ((SettingsActivity)getActivity()).setSecure(switchSecureConnection.isChecked());
        ((SettingsActivity)getActivity()).setRestWebService(switchWsType.isChecked());
        ((SettingsActivity)getActivity()).setTxtCustomPath(editCustomPath.getText() != null ? editCustomPath.getText().toString() : null);
        ((SettingsActivity)getActivity()).setCustomURL(switchCustomURL.isChecked());
    }
}
