/*
 * Builds the admin tab of the settings screen: a debug-mode switch and three buttons, enabled only
 * in edit mode. onCreateView reads the access mode from the hosting SettingsActivity, finds the
 * views, attaches listeners, loads the debug flag from stored device preferences and then enables
 * or disables the controls. The empty-database button opens a yes/no dialog. The heap dump button
 * goes through the storage permission check with this fragment as listener; once granted,
 * onPermissionGranted writes the dump and shows its path in an info dialog. setValuesForActivity
 * hands the switch state back to the activity for saving.
 */
package abs.la.activity.adapters;

import abs.la.R;
import abs.la.activity.SettingsActivity;
import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.QuestionYesNoDialog;
import abs.la.dialogs.SimpleMessageDialog;
import abs.la.util.PermissionsUtil;
import abs.la.util.Utils;
import abs.la.webservice.AsyncTaskManager;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

public class ActivityScreenAdminTasksFragment extends Fragment implements PermissionsUtil.PermissionListener {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    // Msg dialog Options:
    private static final int OPTION_EMPTY_DB = 1;

    // AccessMode:
    public static final int ACCESS_MODE_VIEW = 1;
    /**
     * setAccessMode only acts on these two values; any other value leaves the controls in the
     * state the layout gives them.
     */
    public static final int ACCESS_MODE_EDIT = 2;

    // Components
    private MaterialSwitch switchDebugMode;
    private Button btnEmptyDB, btnExportDB,btnExportHD;

    /**
     * Created lazily in onResume, so at most one instance exists per fragment object, however
     * often the fragment resumes.
     */
    private AsyncTaskManager taskManager;

    // Used in getValues/setValues:
    private DevicePreferences devicePreferences;

    private View rootView = null;
    /**
     * Holds the view-only default until onCreateView copies the activity's mode.
     */
    private int accessMode = ACCESS_MODE_VIEW;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_activity_settings_screen_3, container, false);

        // The cast assumes the host is SettingsActivity; any other host throws ClassCastException
        // here.
        accessMode = ((SettingsActivity)getActivity()).getAccessMode();

        // Views must be looked up first, because the listener, mapping and access-mode steps all
        // use the fields filled here.
        initializeAdminTasksTab();
        addListenersOnComponents();
        mapObjectToView();
        setAccessMode();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (taskManager == null) taskManager = new AsyncTaskManager();
    }

    /**
     * Toggles the switch and all three buttons together, so in view mode the admin tab cannot be
     * used at all.
     */
    private void setAccessMode() {
        if(accessMode == ACCESS_MODE_VIEW) {
            switchDebugMode.setEnabled(false);
            btnEmptyDB.setEnabled(false);
            btnExportDB.setEnabled(false);
            btnExportHD.setEnabled(false);
        } else if(accessMode == ACCESS_MODE_EDIT) {
            switchDebugMode.setEnabled(true);
            btnEmptyDB.setEnabled(true);
            btnExportDB.setEnabled(true);
            btnExportHD.setEnabled(true);
        }
    }

    /**
     * Initialize the Admin Tasks Tab.
     *
     */
    private void initializeAdminTasksTab() {

        // Get the Admin Task Views
        switchDebugMode = rootView.findViewById(R.id.switchDebugMode);
        // findViewById returns null if the inflated layout lacks an id, and the later
        // setOnClickListener and setEnabled calls would then throw.
        btnEmptyDB = rootView.findViewById(R.id.btnEmptyDB);
        btnExportDB = rootView.findViewById(R.id.btnExportDB);
        btnExportHD =  rootView.findViewById(R.id.btnExportHD);
    }

    /**
     * Add listeners on the Admin Task buttons.
     *
     */
    private void addListenersOnComponents() {

        // Show Question Dialog whether the database is to be emptied:
        btnEmptyDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the question here; the dialog is built and shown with the current
                // count of unexported transactions.
                askEraseDataFromDatabase();
            }
        });

        // Unlike the heap dump button below, this passes the hosting activity, not this fragment,
        // to the permission helper.
        btnExportDB.setOnClickListener(view -> PermissionsUtil.checkPermissionAndDoAction(this.getActivity(), PermissionsUtil.getStoragePermission()));

        // Passes this fragment, which implements PermissionListener, so a granted permission
        // reaches onPermissionGranted and starts the heap dump export.
        btnExportHD.setOnClickListener(view -> PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.getStoragePermission()));
    }

    private void exportHeapDump() {

        // The string returned by Utils is used as the file name appended to the Download folder
        // path in the confirmation message.
        String exporteData =   Utils.exportHeapDumpToFile(rootView.getContext());
        exportHeapDumpToFile(exporteData);

    }

    /**
     * Set this tab's values in the Activity's variables.
     * Values are used to be saved/persisted in Database.
     *
     */
    public void setValuesForActivity() {
        ((SettingsActivity)getActivity()).setDebugMode(switchDebugMode.isChecked());
    }

    /**
     * Map Object's values to Views.
     *
     */
    private void mapObjectToView() {

        // Reads the preferences again from the database on every view creation; if no row exists
        // the switch keeps its layout default.
        devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        if (devicePreferences != null) {
            switchDebugMode.setChecked(devicePreferences.isDebugMode());
        }
    }



    /**
     * Show Question Dialog whether the database is to be emptied.
     *
     */
    private void askEraseDataFromDatabase() {
        String questionMsg;

        // Both counts are summed; for example 0 count and 3 scan transactions give 3, which is
        // above 0, so the extra warning is appended.
        int countTransactionsNo = DatabaseHelper.getInstance().getCountTransactionDbManager().getAllNotExportedTransactionsNo();
        int scanTransactionsNo = DatabaseHelper.getInstance().getScanTransactionDbManager().getAllNotExportedTransactionsNo();

        QuestionYesNoDialog questionDialog = new QuestionYesNoDialog();
        // Set the Title and Message of the Question Dialog:
        Bundle bundle = new Bundle();
        // The base warning is always shown; the scans-and-counts text is only added after a blank
        // line when unexported data exists.
        questionMsg = getString(R.string.msgEraseDB);
        if (countTransactionsNo + scanTransactionsNo > 0)
            questionMsg = getString(R.string.msgEraseDB) + "\n\n" + getString(R.string.msgEraseDBScansAndCounts);

        // Title and message are passed through the argument bundle under the PARAM_TITLE and
        // PARAM_MESSAGE keys.
        bundle.putString("PARAM_TITLE", getString(R.string.titleWarning));
        bundle.putString("PARAM_MESSAGE", questionMsg);
        questionDialog.setArguments(bundle);

        questionDialog.show(requireActivity().getSupportFragmentManager(), "");
    }

    private void exportHeapDumpToFile(String exportData) {
        try {
            // The path shown is the external storage root plus "/Download/" plus the returned
            // name; if building it throws, the database-not-saved message is shown instead.
            showHeapDumpMessageDialog(getString(R.string.msgHeapDumpSaved) + " \n\n PATH: \n\n" + Environment.getExternalStorageDirectory().getPath() + "/Download/" + exportData);
        } catch (Exception e) {
            showHeapDumpMessageDialog(getString(R.string.msgDatabaseNotSaved));
        }
    }

    /**
     * Show Heap Dump Information Message Dialog after the heap dump is exported to the Download folder.
     *
     * @param msgToPresent
     */
    private void showHeapDumpMessageDialog(String msgToPresent) {
        // Uses the same PARAM_TITLE and PARAM_MESSAGE bundle keys as the question dialog, always
        // with the info title.
        SimpleMessageDialog simpleMessageDialog = new SimpleMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_TITLE", getString(R.string.titleInfo));
        bundle.putString("PARAM_MESSAGE", msgToPresent);
        simpleMessageDialog.setArguments(bundle);

        simpleMessageDialog.show(requireActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onPermissionGranted(PermissionsUtil permission) {
        // Reached only after the storage permission is granted, so the export runs with that
        // permission available.
        this.exportHeapDump();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw request result to the helper, which decides from the grant results whether
        // to call back into onPermissionGranted.
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.getStoragePermission());
    }
}
