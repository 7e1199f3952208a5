/*
 * Lets the user pick delivery notes to receive from the laundry, then opens
 * ScanReceivedProductsActivity with the choice stored through
 * LinenAssistantApp.setLastSelectedDeliveryNotes. The receive-from-laundry preference sets the
 * mode. With value 1 the user ticks notes for one of up to two delivery dates and presses start.
 * With any other value a scanned note number goes straight to the scan screen, and with value 2 a
 * tapped row does too. onResume rebuilds the dates, the list and any earlier selection from the
 * database, and in mode 2 onStart and onStop connect and release the barcode reader (a Bluetooth
 * TSL reader through InventoryModel, or ORCA50 through TDScannerHelper). Scans from each reader
 * path end in searchForDeliveryNote, which matches them against the note list of the chosen date.
 */
package abs.la.activity.delivery;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.StringTool2;
import abs.la.activity.BluetoothDeviceActivity;
import abs.la.activity.SettingsActivity;
import abs.la.activity.SettingsActivity.BarcodeReaderType;
import abs.la.activity.adapters.DeliveryNoteListAdapter;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.DeliveryNote;
import abs.la.db.DatabaseHelper;
import abs.la.dialogs.SimpleMessageDialog;
import abs.la.reading.rfid.InventoryModel;
import abs.la.reading.rfid.ReadingHandler;
import abs.la.util.CustomToast;
import abs.la.util.PermissionsUtil;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.dravano.TDScannerHelper;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectDeliveryActivity extends BluetoothDeviceActivity {
    public static final String TAG = SelectDeliveryActivity.class.getCanonicalName();

    private ListView deliveryNoteListView;
    private View conectivityIndicator;
    private LinearLayout layoutDeliveryDate;
    private LinearLayout layoutScanDeliveryNote;
    private EditText scanDeliveryNote;
    private TextView txtDeliveryDate;
    private MaterialButton btnYesterday;
    private MaterialButton btnToday;
    private MaterialButtonToggleGroup toggleButtonGroup;
    private InventoryModel mModel;
    /**
     * Notes of the date picked by the toggle; it is the same list object as
     * lastDateDeliveryNoteList or secondLastDateDeliveryNoteList, so selection flags set through
     * it stay on those objects until the next reload.
     */
    List<DeliveryNote> deliveryNoteList;
    /**
     * Notes handed to the scan screen; rebuilt on each start press, row tap or scan match, and
     * pointed at the app-wide stored list while restoring ticks.
     */
    List<DeliveryNote> selectedDeliveryNoteList;
    /**
     * Holds the notes of the newer date (deliveryDates index 1, or index 0 when there is only one
     * date); secondLastDateDeliveryNoteList holds index 0 when there are two.
     */
    List<DeliveryNote> lastDateDeliveryNoteList;
    List<DeliveryNote> secondLastDateDeliveryNoteList;
    List<ConsumptionPoint> newData;
    private Button btnStartScan;
    private BluetoothDeviceActivity.ReconnectingThread reconnectingThread;
    /**
     * Value 1 gives the multi-select mode with date toggle and start button; value 2 enables
     * tap-to-open rows and the reader connection in onStart and onStop. Read once in onCreate.
     */
    private int receiveFromLaundrySetting;
    private CheckBox chKDeliveryNotes;
    /**
     * Mirrors the check-all box so its listener knows which way to flip; kept in step by
     * refreshCheckAllState and the toggle listener.
     */
    private boolean areAllChecked;
    /**
     * Blink phase for doWhileConnecting.
     */
    private boolean green = false;
    /**
     * 1 shows the newer delivery date, 0 the older; kept across onResume so setUpToggleButton
     * re-checks the same button.
     */
    private int toggleButtonSelection = 1;
    private DeliveryNoteListAdapter listAdapter;
    /**
     * Loaded by setUpToggleButton; fillDeliveryNoteList reads it, so it must be loaded first.
     */
    private List<Long> deliveryDates;


    /**
     * Ignores the new checked value and flips on areAllChecked instead: if all were marked it
     * clears every note, otherwise it marks every note of the current list.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (areAllChecked) {
                unCheckDeliveryNotes();
                areAllChecked = false;
            } else {
                checkDeliveryNotes();
                areAllChecked = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_delivery);
        receiveFromLaundrySetting = LinenAssistantApp.getDevicePreferences().getReceiveFromLaundry();
        // init runs before initListeners, so btnToday.setChecked(true) in init fires no toggle
        // listener while deliveryDates is still null.
        init();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setScanningActivityOpenedForBarcodeReader();
        // MBA5 and C72 both use the inherited MBA5 reader, set up on each resume and stopped in
        // onPause.
        if(LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == BarcodeReaderType.objectToCode(BarcodeReaderType.MBA5)
                || LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == BarcodeReaderType.objectToCode(BarcodeReaderType.C72)) {
            initMBA5BarcodeReader();
        }
        refreshData();
    }

    protected void init() {
        ToolbarUtil.initToolbar(this);
        btnStartScan  = findViewById(R.id.start_scan_button);

        toggleButtonGroup = findViewById(R.id.toggleButton);
        btnYesterday = findViewById(R.id.btnYesterday);
        btnToday = findViewById(R.id.btnToday);
        btnToday.setChecked(true);

        layoutDeliveryDate = findViewById(R.id.layoutShowDeliveryDate);
        layoutScanDeliveryNote = findViewById(R.id.layoutScanDeliveryNote);

        txtDeliveryDate = findViewById(R.id.txtDeliveryDate);
        scanDeliveryNote = findViewById(R.id.editScanDeliveryNote);
        conectivityIndicator = findViewById(R.id.conectivityIndicator);

        chKDeliveryNotes = findViewById(R.id.chKDeliveryNotes);

        // One of the two date buttons is always checked, so the toggle listener only needs to act
        // when isChecked is true.
        toggleButtonGroup.setSingleSelection(true);
        toggleButtonGroup.setSelectionRequired(true);
    }

    protected void initListeners() {
        btnStartScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Collects ticked notes of the current date only; ticks left on the other date's
                // notes are not included.
                selectedDeliveryNoteList = new ArrayList<>();
                for(DeliveryNote deliveryNote : deliveryNoteList) {
                    if(deliveryNote.isSelected()) {
                        selectedDeliveryNoteList.add(deliveryNote);
                    }
                }
                if(selectedDeliveryNoteList.isEmpty()) {
                    showNoDeliveryNoteSelectedDialog();
                } else {
                    // Stored app-wide; on return to this screen fillDeliveryNoteList uses it to
                    // re-tick these notes.
                    LinenAssistantApp.setLastSelectedDeliveryNotes(selectedDeliveryNoteList);
                    goToScanReceivedProductsActivity();
                }
            }
        });

        // If the check-all box was checked, unchecking it below fires its listener while
        // areAllChecked is still true, which clears every note on the newly loaded list before
        // areAllChecked is reset.
        toggleButtonGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if(isChecked) {
               toggleButtonSelection = checkedId == R.id.btnToday ? 1 : 0;
               refreshListViewData();
               chKDeliveryNotes.setChecked(false);
               areAllChecked = false;
            }
        });


        scanDeliveryNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Typed text is handled here only for the INTEGRATED reader type, or when
                // preferences are missing; other readers deliver through their own callbacks.
                if(LinenAssistantApp.getDevicePreferences() != null &&
                        LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.INTEGRATED)){
                    return;
                }

                // Waits for a line break, which ends a scan typed into the field.
                if (scanDeliveryNote.getText().toString().contains("\n")
                        | scanDeliveryNote.getText().toString().contains("\r\n")) {
                    String newVal = scanDeliveryNote.getText().toString();

                    // Drops only the final character, so a "\r\n" ending leaves the "\r" in place;
                    // the split on "\r" or "\n" below keeps just the first line of what remains.
                    newVal = newVal.substring(0, newVal.length() - 1);

                    // The watcher is detached while setText runs, otherwise setText would call
                    // afterTextChanged again on its own edit.
                    scanDeliveryNote.removeTextChangedListener(this);
                    String[] nv = newVal.split("[\r\n]");
                    // Example: for "123\r\n" the substring leaves "123\r", the split gives
                    // ["123"], and "123" is written back and searched.
                    newVal = nv.length > 0 ? nv[0] : newVal;
                    scanDeliveryNote.setText(newVal);
                    scanDeliveryNote.addTextChangedListener(this);
                    searchForDeliveryNote(scanDeliveryNote.getText().toString());
                }
            }


        });
        scanDeliveryNote.setOnEditorActionListener((v, actionId, event) -> {

            // A hardware Enter arrives as key-down and key-up; returning early on key-up keeps the
            // search to one run per press, while IME actions pass a null event and search at once.
            if (event != null) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    // Ignore the key-up event
                    return true;
                }
            }

            searchForDeliveryNote(scanDeliveryNote.getText().toString());

            // Cleared after the search so the next scan starts from an empty field.
            scanDeliveryNote.setText("");
            return true;
        });



        chKDeliveryNotes.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Order matters: setUpToggleButton loads deliveryDates, which refreshListViewData reads, and
     * it also resets the date text and toggle visibility set by setVisibility, so their final
     * visibility follows the number of dates.
     */
    protected void refreshData() {
        setVisibility();
        setUpToggleButton();
        refreshListViewData();
    }

    private void refreshListViewData(){
        fillDeliveryNoteList();
        // A fresh adapter is built on every refresh so the list shows the newly loaded note
        // objects; the mode-2 flag is passed through to it.
        deliveryNoteListView = findViewById(R.id.listDeliveryNotes);
        listAdapter = new DeliveryNoteListAdapter(getApplicationContext(), this, deliveryNoteList,receiveFromLaundrySetting == 2);
        deliveryNoteListView.setAdapter(listAdapter);
        deliveryNoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row taps open the scan screen only in mode 2, with just the tapped note
                // selected.
                if(receiveFromLaundrySetting == 2) {
                    selectedDeliveryNoteList = new ArrayList<>();
                    DeliveryNote deliveryNote = (DeliveryNote) adapterView.getItemAtPosition(i);
                    selectedDeliveryNoteList.add(deliveryNote);
                    LinenAssistantApp.setLastSelectedDeliveryNotes(selectedDeliveryNoteList);
                    goToScanReceivedProductsActivity();
                }
            }
        });

    }

    private void fillDeliveryNoteList() {
        // The code treats index 1 as the newer date (shown on btnToday) and index 0 as the older
        // (btnYesterday); with one date only the newer list is loaded.
        if(deliveryDates.size() > 1){
            lastDateDeliveryNoteList = DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().getDeliveryNoteList(deliveryDates.get(1));
            secondLastDateDeliveryNoteList = DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().getDeliveryNoteList(deliveryDates.get(0));
        } else {
            lastDateDeliveryNoteList = DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().getDeliveryNoteList(deliveryDates.get(0));
        }
        // toggleButtonSelection 1 picks the newer date's list, 0 the older.
        deliveryNoteList = toggleButtonSelection == 1 ? lastDateDeliveryNoteList : secondLastDateDeliveryNoteList;
        // Restores ticks from the app-wide selection once, matching with contains and so with
        // DeliveryNote equality, then clears the stored list so a later refresh does not apply it
        // again.
        if(LinenAssistantApp.getLastSelectedDeliveryNotes() != null && !LinenAssistantApp.getLastSelectedDeliveryNotes().isEmpty()) {
            selectedDeliveryNoteList = LinenAssistantApp.getLastSelectedDeliveryNotes();
            for(DeliveryNote deliveryNote : deliveryNoteList) {
                if(selectedDeliveryNoteList.contains(deliveryNote)) {
                    deliveryNote.setSelected(true);
                }
            }
            LinenAssistantApp.setLastSelectedDeliveryNotes(null);
        }
    }

    private void setVisibility() {

        // Mode 1 shows the date picker, start button and check-all box; any other mode shows only
        // the scan field.
        layoutScanDeliveryNote.setVisibility(receiveFromLaundrySetting == 1 ?  View.GONE : View.VISIBLE);
        layoutDeliveryDate.setVisibility(receiveFromLaundrySetting == 1 ? View.VISIBLE : View.GONE);
        toggleButtonGroup.setVisibility(receiveFromLaundrySetting == 1 ? View.VISIBLE : View.GONE);
        btnStartScan.setVisibility(receiveFromLaundrySetting == 1 ? View.VISIBLE : View.GONE);
        chKDeliveryNotes.setVisibility(receiveFromLaundrySetting == 1 ? View.VISIBLE : View.GONE);
        // The indicator shows only on a multiread device with Bluetooth on and a reader type that
        // is neither INTEGRATED nor NONE.
        conectivityIndicator.setVisibility(LinenAssistantApp.getDevicePreferences().isMultiread() &&
                mBluetoothAdapter.isEnabled() &&
                LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED)
                && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.NONE)
                ? View.VISIBLE : View.GONE);

        // The Bluetooth-off warning is skipped for NONE, INTEGRATED, ORCA50, MBA5 and C72; every
        // other reader type gets it.
        if (!mBluetoothAdapter.isEnabled() && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.NONE)
                && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.INTEGRATED)
                && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.ORCA50)
                && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.MBA5)
                && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.C72)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msgBluetooth), Toast.LENGTH_LONG).show();
        }
    }

    public void setUpToggleButton() {

        // Yesterday is taken as today's long value minus one; a stored date equal to that value
        // gets the yesterday label, any other is shown as day, month and year.
        Long today = Utils.fromDateToLong(Utils.getSysDate());
        Long yesterday = today - 1;

        deliveryDates = DatabaseHelper.getInstance().getPackingNoteHeaderDBManager().getDeliveryDates();
        // Both are hidden first, then one is shown: the single-date text when there is one date,
        // the toggle otherwise.
        toggleButtonGroup.setVisibility(View.GONE);
        layoutDeliveryDate.setVisibility(View.GONE);
        if(deliveryDates.size() == 1) {
            layoutDeliveryDate.setVisibility(View.VISIBLE);
            Long deliveryDate = deliveryDates.get(0);
            String date = deliveryDate.equals(today) ? getResources().getString(R.string.txtToday) : Utils.getDayMonthAndYear(new Date(Utils.fromLongToDate(deliveryDate).getTime()));
            txtDeliveryDate.setText(date);
        } else {
            toggleButtonGroup.setVisibility(View.VISIBLE);
            Long deliveryDate1 = deliveryDates.get(0);
            Long deliveryDate2 = deliveryDates.get(1);
            // The older date is labelled yesterday or a formatted date; the newer one checks today
            // first, then yesterday. Example: with today N and dates N−1 and N, the buttons read
            // yesterday and today; with N−3 and N−2 both show formatted dates.
            String date1 = deliveryDate1.equals(yesterday) ? getResources().getString(R.string.txtYesterday) : Utils.getDayMonthAndYear(new Date(Utils.fromLongToDate(deliveryDate1).getTime()));
            String date2 = deliveryDate2.equals(today) ? getResources().getString(R.string.txtToday) : deliveryDate2.equals(yesterday) ? getResources().getString(R.string.txtYesterday) : Utils.getDayMonthAndYear(new Date(Utils.fromLongToDate(deliveryDate2).getTime()));

            btnYesterday.setText(date1);
            btnToday.setText(date2);
            // Re-checks the remembered button; if that changes the checked button, the toggle
            // listener reloads the list.
            if(toggleButtonSelection == 1) {
                btnToday.setChecked(true);
            } else {
                btnYesterday.setChecked(true);
            }
        }
    }


    /**
     * Counts marked notes against the list size; an empty list gives 0 == 0, so the check-all box
     * shows checked when there are no notes.
     */
    private boolean areAllDeliveryNotesSelected() {
        int deliveryNotesSelected = 0;
        for(DeliveryNote deliveryNote : deliveryNoteList) {
            if(deliveryNote.isSelected()) {
                deliveryNotesSelected++;
            }
        }

        return deliveryNotesSelected == deliveryNoteList.size();
    }

    private void checkDeliveryNotes() {
        for(DeliveryNote deliveryNote : deliveryNoteList) {
            deliveryNote.setSelected(true);
        }
        setNewDataOnAdapter();
    }

    private void unCheckDeliveryNotes() {
        for(DeliveryNote deliveryNote : deliveryNoteList) {
            deliveryNote.setSelected(false);
        }
        setNewDataOnAdapter();
    }

    /**
     * Runs notifyDataSetChanged on the UI thread whichever thread calls it; the adapter re-reads
     * selection flags already changed on the note objects.
     */
    public void setNewDataOnAdapter() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        });

    }

    private void showNoDeliveryNoteSelectedDialog() {

        SimpleMessageDialog dialog = new SimpleMessageDialog();

        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", getString(R.string.titleWarning));
        args.putString("PARAM_MESSAGE", getString(R.string.msgNoDeliveryNoteSelected));

        dialog.setArguments(args);

        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Builds the handler the InventoryModel posts reader results to; only message code 2 with text
     * starting "BC:" reaches searchForDeliveryNote, after getBarCode extracts the code.
     */
    private ReadingHandler<SelectDeliveryActivity> getScannerHandler() {
        return new ReadingHandler<SelectDeliveryActivity>(this) {
            @Override
            public void handleMessage(Message message, SelectDeliveryActivity context) {
                // The try wraps the whole switch: any exception while handling, such as
                // Long.parseLong failing on non-digit text in searchForDeliveryNote, is caught and
                // dropped.
                try {

                    switch (message.what) {
                        case 2:
                            // Received barcode
                            String text = (String) message.obj;

                            if (text == null) {
                                return;
                            }


                            if(LinenAssistantApp.getDevicePreferences() != null &&
                                    LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == BarcodeReaderType.objectToCode(BarcodeReaderType.NONE) &&
                                    LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == BarcodeReaderType.objectToCode(BarcodeReaderType.INTEGRATED)){
                                return;
                            }


                            // only process barcodes
                            if (text.startsWith("BC:")) {

                                String barcode = getBarCode(text);
                                searchForDeliveryNote(barcode);

                                LaLog.d("SelectDepartmentActivity", barcode, null);
                            }
                    }
                } catch (Exception ex) {

                }
            }
        };
    }

    /**
     * Searches only the notes of the currently chosen date and compares numerically, so leading
     * zeros do not matter: "000123" parses to 123 and matches note number 123. The first match
     * becomes the sole selection and opens the scan screen; an empty barcode matches nothing.
     */
    private void searchForDeliveryNote(String barcode) {
        for (DeliveryNote deliveryNote : deliveryNoteList) {
            if (!("").equals(barcode) && Long.parseLong(barcode) == deliveryNote.getNoteNumber()) {
                selectedDeliveryNoteList = new ArrayList<>();
                selectedDeliveryNoteList.add(deliveryNote);
                LinenAssistantApp.setLastSelectedDeliveryNotes(selectedDeliveryNoteList);
                goToScanReceivedProductsActivity();
                return;
            }
        }
        // No match shows a warning; wrapped in runOnUiThread because reader callbacks such as the
        // TDScanner observer and the MBA5 decode callback also call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNoDeliveryNoteForSelectedDateDialog();
            }
        });
    }

    private void goToScanReceivedProductsActivity() {
        Intent intent = new Intent(this, ScanReceivedProductsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Readers are connected only in mode 2, where scanning picks a note.
        if (receiveFromLaundrySetting == 2) {
            if (LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress() != null
                    && !LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress().trim().equals("")) {

                // From Android 12 (API S) the Bluetooth connect permission is checked first, and
                // initBluetoothDevice then runs from onBluetoothPermissionGranted.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
                } else {
                    initBluetoothDevice();
                }

            } else if(LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == BarcodeReaderType.objectToCode(BarcodeReaderType.ORCA50)) {
               // Without a Bluetooth address, an ORCA50 reader is used through TDScannerHelper and
               // reports through the TDScanner observer.
               connectToOrcaScanReader();
               initScanner();
            }
        }
    }

    private void initBluetoothDevice() {
        // Wires the commander and an InventoryModel whose results go to getScannerHandler; onStop
        // disables the model again. The TSL connection itself starts only when a TSL reader is
        // configured and Bluetooth is on.
        AsciiCommander commander = getCommander();

        commander.addResponder(new LoggerResponder());
        commander.addSynchronousResponder();

        mModel = new InventoryModel();
        mModel.setCommander(getCommander());
        mModel.setHandler(getScannerHandler());
        mModel.setEnabled(true);

        if(isTSLBarcodeReaderDN() && mBluetoothAdapter.isEnabled()) {
            connectToTSLDevice();
            new TSLAsyncTaskConnecting().execute();
        }
    }

    @Override
    public void onStop() {

        // Mirrors the Bluetooth-address condition of onStart, so teardown runs only where that
        // path could have set the reader up.
        if(receiveFromLaundrySetting == 2  && LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress() != null
                && !LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress().trim().equals("")) {

            if (mModel != null) {
                mModel.setEnabled(false);
            }

            if(LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.INTEGRATED)
                    && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.NONE)) {

                // ORCA50, MBA5 and C72 are left out; only the Bluetooth commander path is torn
                // down here.
                if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.ORCA50)
                        && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.MBA5)
                        && LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() != BarcodeReaderType.objectToCode(BarcodeReaderType.C72)) {
                    if (reconnectingThread != null) {
                        // The stop flag is set before notifyAll so the reconnecting thread, if it
                        // waits on the monitor, wakes, sees the flag and ends; join waits for that
                        // before the field is cleared.
                        reconnectingThread.setMustStop(true);
                        synchronized (reconnectThreadMonitor) {
                            reconnectThreadMonitor.notifyAll();
                        }
                        try {
                            reconnectingThread.join();
                        } catch (InterruptedException e) {
                            LaLog.e(TAG, e.getMessage(), e);
                        }
                        reconnectingThread = null;
                    }

                    // A connection that is still being set up is closed on a separate thread, so
                    // onStop does not block the UI thread.
                    // A reading screen opened from this one has resumed and cleared the flag: the reader stays its.
                    if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED
                            && LinenAssistantApp.isScanningActivityClosed()) {
                       disconnectDeviceNew();
                    } else if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTING) {
                        new DisconnectingThread().start();
                    }
                }
            }
        }

        // super.onStop runs last, after the reader has been released.
        super.onStop();
    }


    @Override
    protected void doWhileConnecting() {
        // Called repeatedly while connecting; each call flips the indicator between visible and
        // invisible using green as the phase, so it blinks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (green) {
                    conectivityIndicator.setVisibility(View.VISIBLE);
                    green = false;
                } else {
                    conectivityIndicator.setVisibility(View.INVISIBLE);
                    green = true;
                }
            }
        });
    }

    @Override
    protected void doAfterConnection() {
        // Once connected, the indicator stays visible and the device is alerted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conectivityIndicator.setVisibility(View.VISIBLE);
                alertOnDevice();
            }
        });
    }

    private void showNoDeliveryNoteForSelectedDateDialog() {

        SimpleMessageDialog dialog = new SimpleMessageDialog();

        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", getString(R.string.titleWarning));
        args.putString("PARAM_MESSAGE", getString(R.string.noDeliveryNote));

        dialog.setArguments(args);

        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Detaches the listener while setting the box so this programmatic change does not mark or
     * clear every note, then sets areAllChecked from the same check.
     */
    public void refreshCheckAllState() {
        chKDeliveryNotes.setOnCheckedChangeListener(null);
       chKDeliveryNotes.setChecked(areAllDeliveryNotesSelected());
        areAllChecked = areAllDeliveryNotesSelected();
        chKDeliveryNotes.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    /**
     * Registers TDScanner to receive ORCA50 scans and sets the run flag to false, which onPause
     * sets back to true; setup exceptions are ignored.
     */
    private void initScanner() {
        try {
            mScanner = TDScannerHelper.getDefaultHelper();
            mScanner.registerObserver(TDScanner);
            mScanner.setRunFlag(false);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set as this screen pauses, before a following screen resumes; the disconnect in onStop
        // depends on this flag.
        LinenAssistantApp.setScanningActivityClosed(true);
         if (mScanner != null) {
            mScanner.setRunFlag(true);
        }
        stopMBABarcodeReader();
    }

    /**
     * Receives raw bytes from the ORCA50 scanner, decodes them with the charset StringTool2 picks
     * for them, and searches; decode failures and arguments that are not byte arrays are ignored.
     */
    Observer TDScanner = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof byte[]) {
                byte[] codeBytes = (byte[]) arg;
                try {
                    String barcode = new String(StringTool2.subBytes(codeBytes, 0, codeBytes.length), StringTool2.charsetName(StringTool2.subBytes(codeBytes, 0, codeBytes.length)));
                    searchForDeliveryNote(barcode);
                } catch (IOException e) {
                }
            }
        }
    };

    @Override
    protected void scanBarcodeWithMBA() {
        if(mBarcodeReaderMBA5 != null){
            mBarcodeReaderMBA5.startScan();
            mBarcodeReaderMBA5.setDecodeCallback(entity -> {
                if(entity.getResultCode() == 1){
                  searchForDeliveryNote(entity.getBarcodeData());
                } else{
                    CustomToast.showShort(this, R.string.txtMBABarcodeNotRead);
                }
            });
        }
    }

    @Override
    public void onBluetoothPermissionGranted() {
        initBluetoothDevice();
    }
}
