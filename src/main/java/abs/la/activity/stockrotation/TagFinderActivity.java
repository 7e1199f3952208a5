/*
 * Shows a screen for locating specific tagged items: it loads from the database the list of tags
 * to look for at one consumption point, then turns live RFID reads into six signal-strength bands,
 * a found total and proximity beeps. Reads from every supported reader type are routed into
 * TSLScannerHandler, which keeps only tags from tagsList and records each tag's latest RSSI in the
 * inherited unique-RSSI map. Three worker threads share that state: RSSIDisplayThread schedules
 * updateUIForRSSI at most every 500 ms, ClearingThread zeroes the display once no tag has been
 * read for a second, and BeepingThread beeps at a pattern chosen from averageRSSI. They coordinate
 * through batchTime, cleared, lastScannedTagTimestamp and four monitor objects. The lifecycle
 * order matters: onCreate builds the views, onStart starts the display thread and the reader
 * connection, and onResume loads the data and registers the commander receiver.
 */
package abs.la.activity.stockrotation;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.BluetoothDeviceActivity;
import abs.la.customviews.CircularProgressBar;
import abs.la.dao.ConsumptionPoint;
import abs.la.dao.Customer;
import abs.la.dao.CustomerProduct;
import abs.la.dao.DevicePreferences;
import abs.la.dao.ScanTransaction;
import abs.la.dao.TagProperty;
import abs.la.db.DatabaseHelper;
import abs.la.reading.rfid.InventoryModel;
import abs.la.reading.rfid.ReadingHandler;
import abs.la.util.Beeper;
import abs.la.util.EmbiVentoryConfigManager;
import abs.la.util.PermissionsUtil;
import abs.la.util.ToolbarUtil;
import abs.la.util.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravevan.api.core.dto.EmbiTagDTO;
import com.rfid.RFIDReaderHelper;
import com.rfid.rxobserver.RXObserver;
import com.rfid.rxobserver.bean.RXInventoryTag;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Members such as connected, lastScannedTagTimestamp, readingHandler, readTags,
 * reconnectThreadMonitor and getUniqueItemsRSSI are not declared here and come from
 * BluetoothDeviceActivity.
 */
public class TagFinderActivity extends BluetoothDeviceActivity {
    // ConsumptionPoint screen components
    private TextView txtDepartmentName;
    private TextView txtConsumptionPoint;
    private TextView txtProductDescAndSize;
    /**
     * Counters for the six RSSI bands written by updateUIForRSSI; 6 is the strongest band (above
     * -55) and 1 the weakest (-73 and below).
     */
    private TextView txtRSSITags6;
    private TextView txtRSSITags5;
    private TextView txtRSSITags4;
    private TextView txtRSSITags3;
    private TextView txtRSSITags2;
    private TextView txtRSSITags1;
    private TextView txtTotal;
    /**
     * Filled by refreshData with the number of tags to find and the customer's loss-for-pool day
     * count.
     */
    private TextView txtTagsAndDaysAtCustomer;
    /**
     * Shows the percent of tagsList heard within the recent time window.
     */
    private CircularProgressBar progressBarTotal;
    private ImageView connectivityIndicator;
    /**
     * Blinks the connecting label while connecting; after connection it shows the connected label
     * only while connected is true.
     */
    private TextView txtWorkingIndicator;
    private TextView txtOfFound;
    /**
     * Each bar shows its band's share of all entries in the unique-RSSI map, as a percent floored
     * at 1.
     */
    private ProgressBar progressBar6;
    private ProgressBar progressBar5;
    private ProgressBar progressBar4;
    private ProgressBar progressBar3;
    private ProgressBar progressBar2;
    private ProgressBar progressBar1;
    /**
     * Shows the power in dBm, which is always the slider progress plus 2.
     */
    private TextView txtAntennaPower;
    private SeekBar powerSeekBar;

    private static final String TAG = TagFinderActivity.class.getName();

    private ConsumptionPoint currentConsumptionPoint;
    /**
     * Stays -1 unless the intent carries a customerProductID extra; refreshData passes it to the
     * queries as it is.
     */
    private long customerProductID = -1;
    private Customer currentCustomer;
    private DevicePreferences devicePreferences;
    private CustomerProduct currentProduct;

    // Toggles the connecting indicator on and off while connecting
    private boolean green = false;

    /**
     * Last power chosen on the slider, in dBm; it is sent to the reader only when the finger is
     * lifted.
     */
    private int mPowerLevel = 30;

    // Average RSSI of the recently read tags, drives the beeping
    private int averageRSSI = 0;

    private RSSIDisplayThread RSSIDisplayThread;
    private ClearingThread clearingThread;
    private BeepingThread beeperThread;
    private Beeper beeper;

    /**
     * Set only for reader type 4; mInventoryObserver posts every read to it.
     */
    private Handler readingHandlerForORCA;
    private BluetoothDeviceActivity.ReconnectingThread reconnectingThread;

    /**
     * Sum of the RSSI values counted in the latest refresh; divided by scannedQty to get
     * averageRSSI.
     */
    private int totalRSSIvalue = 0;

    // Products scanned inside consumption point
    protected ArrayList<ScanTransaction> scannedProducts = new ArrayList<>();

    // Scanned UIs
    protected ArrayList<String> scannedUIs = new ArrayList<>();

    /**
     * totalQTY counts every entry of the unique-RSSI map, scannedQty only those read within the
     * recent window.
     */
    protected int totalQTY;
    protected int scannedQty;
    // Tags to be found
    protected List<ScanTransaction> tagsList = new ArrayList<>();

    /**
     * Per-band counts rebuilt from zero on each refresh.
     */
    private int rssi6, rssi5, rssi4, rssi3, rssi2, rssi1;

    /**
     * Time a UI refresh was last scheduled; both the handler and RSSIDisplayThread compare it
     * against a 500 ms window.
     */
    private long batchTime;
    // batchTimer time for UI thread refreshing synchronizing object
    private Object synchObject = new Object();
    // RSSIDisplay thread synchronizing object
    private Object synchRSSIDisplayObject = new Object();
    /**
     * Notified at the end of each refresh and on shutdown to wake ClearingThread.
     */
    private Object synchClearObject = new Object();

    // sound synchronizing object, notify when new scan data arrives to be
    // processed for the beep sound.
    private Object synchSoundObject = new Object();
    // Set when the displayed values were cleared after no tag was read for a while
    private boolean cleared;

    /**
     * Handles two message shapes: RXInventoryTag objects from the type 4 observer, and String
     * payloads from the other readers and from fillTagsMap.
     */
    private final ReadingHandler<TagFinderActivity> TSLScannerHandler =
            new ReadingHandler<TagFinderActivity>(this) {
                @Override
                public void handleMessage(Message msg, TagFinderActivity mActivity) {
                    // Type 4 path; the tag object carries the EPC and the raw RSSI separately.
                    if (msg.obj instanceof RXInventoryTag) {
                        RXInventoryTag tag = (RXInventoryTag) msg.obj;
                        synchronized (synchRSSIDisplayObject) {
                            // Wakes the display thread only when the last refresh is older than
                            // 500 ms, so a burst of reads triggers at most one refresh per window.
                            if ((System.currentTimeMillis() - batchTime) > 500) {
                                synchRSSIDisplayObject.notifyAll();
                            }
                        }
                        synchronized (synchSoundObject) {
                            synchSoundObject.notifyAll();
                        }
                        // Clearing this flag lets RSSIDisplayThread resume refreshing after
                        // ClearingThread blanked the display.
                        cleared = false;
                        lastScannedTagTimestamp = System.currentTimeMillis();
                        // Spaces are removed so the key is one continuous string, e.g. "E2 00 01"
                        // becomes "E20001".
                        final String barCode = tag.strEPC.replaceAll("\\s+", "");
                        int rssi = 0;
                        if (tag.strRSSI != null) {
                            if (!tag.strRSSI.isEmpty()) {
                                // The raw value is halved and shifted by 100; for example "70"
                                // gives 35 - 100 = -65, which falls in band 3. A non-numeric value
                                // throws NumberFormatException.
                                rssi = (Integer.parseInt(tag.strRSSI) / 2) - 100;
                            }
                        }
                        Log.d("RSSI", "" + rssi);
                        // Tags that are not in tagsList are ignored, so only the items being
                        // searched for affect the bars and beeps.
                        if (isValid(barCode, tagsList)) {
                            addOrUpdateUniqueItemsRSSI(barCode, new TagProperty(rssi, Utils.getTsLong()));
                        }
                    } else {

                        // While the MBA5 reader runs, every non-ORCA message is treated as scan
                        // data whatever its what code.
                        if (isMBA5Started()) {
                            processScannedMessage(msg);
                        } else {
                            switch (msg.what) {
                                // Wake up the reconnecting thread
                                case 1:

                                    synchronized (reconnectThreadMonitor) {
                                        reconnectThreadMonitor.notifyAll();
                                    }
                                    break;
                                // Scanned tag data
                                case 2:
                                    processScannedMessage(msg);
                                    break;
                                default:
                                    break;
                            }

                        }


                    }
                }

                // Expects a String payload starting with "EPC:"; a null payload or any other text
                // is ignored, and a non-String payload throws ClassCastException.
                private void processScannedMessage(Message msg) {
                    final String code = (String) msg.obj;
                    if (code == null) {
                        return;
                    }

                    if (code.startsWith("EPC:")) {
                        synchronized (synchRSSIDisplayObject) {
                            if ((System.currentTimeMillis() - batchTime) > 500) {
                                synchRSSIDisplayObject.notifyAll();
                            }
                        }
                        synchronized (synchSoundObject) {
                            synchSoundObject.notifyAll();
                        }
                        cleared = false;
                        lastScannedTagTimestamp = System.currentTimeMillis();
                        // getBarCode and getRSSIValue both parse the same "EPC: ... RSSI: ..."
                        // text.
                        final String barCode = getBarCode(code);
                        int rssi = getRSSIValue(code);

                        if (isValid(barCode, tagsList)) {
                            addOrUpdateUniqueItemsRSSI(barCode, new TagProperty(rssi, Utils.getTsLong()));
                            // Only this path refreshes the connected label; the type 4 path does
                            // not.
                            showWorkingIndicator();
                        }
                    }
                }
            };

    // Broadcast receiver for the commander state changes
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast arrives on every commander state change, but the model is reset and
            // reconfigured only when the state is connected.
            if (getCommander().isConnected()) {
                // Reapply the reader configuration once connected
                mModel.resetDevice();
                mModel.updateConfiguration();
            }
        }
    };

    // Controls the power changes of the UHF device
    private SeekBar.OnSeekBarChangeListener mPowerSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The new power goes to the reader that matches the configured type: 4 through
            // setReaderSettings, 5 and 6 through the MBA5 reader, and any other type through the
            // TSL model when one exists.
            updatePowerSetting(seekBar.getProgress() + 2);
            if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 4) {
                setReaderSettings(mPowerLevel);
            } else if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 5) {
                mUHFReaderMBA5.setPower(mPowerLevel);
            } else if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 6) {
                mUHFReaderMBA5.setPower(mPowerLevel);
            } else if (mModel != null) {
                mModel.getCommand().setOutputPower(mPowerLevel);
                mModel.updateConfiguration();
            }

            // Store the power so it is set again on the reader when connected again.
            devicePreferences.setAntennaPower(seekBar.getProgress() + 2);
            // Persisting the power lets refreshData restore the slider the next time the screen
            // resumes.
            DatabaseHelper.getInstance().getDevicePreferencesDbManager().update(devicePreferences);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the label and mPowerLevel change here; setProgress calls made by code also
            // arrive here, which is how refreshData updates the label.
            updatePowerSetting(seekBar.getProgress() + 2);
        }
    };

    private InventoryModel mModel;

    /**
     * setContentView must come before initComponents because the views are looked up in that
     * layout, and listeners are attached only after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beeper = new Beeper();
        setContentView(R.layout.activity_tag_finder);

        // Keeps the display awake while the user walks around searching.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialize UI components
        initComponents();
        initEmbiVentoryButtonLayout();

        initListeners();

    }

    @Override
    public void onStart() {
        super.onStart();
        RSSIDisplayThread = new RSSIDisplayThread();
        RSSIDisplayThread.start();
        configureCommanderAndStartConnectingThread();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LinenAssistantApp.setScanningActivityClosed(false);
        refreshData();

        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
                new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
    }

    @Override
    public void onStop() {
        disconnectBluetoothDevice();
        if (RSSIDisplayThread != null) {
            RSSIDisplayThread.setShouldStop(true);
            synchronized (synchRSSIDisplayObject) {
                synchRSSIDisplayObject.notifyAll();
            }
            RSSIDisplayThread = null;
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // ClearingThread keeps looping while scannedUIs is not empty even after shouldStop is set;
        // disconnectBluetoothDevice empties that list in multiread mode.
        if (clearingThread != null) {
            clearingThread.setShouldStop(true);
            synchronized (synchClearObject) {
                synchClearObject.notifyAll();
            }
            clearingThread = null;
        }
        if (beeperThread != null) {
            beeperThread.setShouldStop(true);
            synchronized (synchSoundObject) {
                synchSoundObject.notifyAll();
            }
            beeperThread = null;
        }
        if (RSSIDisplayThread != null) {
            RSSIDisplayThread.setShouldStop(true);
            synchronized (synchRSSIDisplayObject) {
                synchRSSIDisplayObject.notifyAll();
            }
            RSSIDisplayThread = null;
        }

    }

    // Initializes UI components.
    private void initComponents() {
        ToolbarUtil.initToolbar(this);

        txtDepartmentName = findViewById(R.id.txtDepartmentName);
        txtConsumptionPoint = findViewById(R.id.txtConsumptionPoint);
        txtProductDescAndSize = findViewById(R.id.txtProductDescAndSize);
        txtTagsAndDaysAtCustomer = findViewById(R.id.txtTagsAndDaysAtCustomer);
        connectivityIndicator = findViewById(R.id.connectivityIndicator);
        txtWorkingIndicator = findViewById(R.id.txtWorkingIndicator);
        txtOfFound = findViewById(R.id.txtOfFound);

        progressBar6 = findViewById(R.id.progressBar6);
        progressBar5 = findViewById(R.id.progressBar5);
        progressBar4 = findViewById(R.id.progressBar4);
        progressBar3 = findViewById(R.id.progressBar3);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar1 = findViewById(R.id.progressBar1);

        txtRSSITags6 = findViewById(R.id.txtRSSITags6);
        txtRSSITags5 = findViewById(R.id.txtRSSITags5);
        txtRSSITags4 = findViewById(R.id.txtRSSITags4);
        txtRSSITags3 = findViewById(R.id.txtRSSITags3);
        txtRSSITags2 = findViewById(R.id.txtRSSITags2);
        txtRSSITags1 = findViewById(R.id.txtRSSITags1);

        txtTotal = findViewById(R.id.txtTotal);
        progressBarTotal = findViewById(R.id.progressBarTotal);

        txtAntennaPower = findViewById(R.id.txtAntennaPower);
        powerSeekBar = findViewById(R.id.powerSeekBar);
    }

    // Initializes Listeners
    private void initListeners() {
        powerSeekBar.setOnSeekBarChangeListener(mPowerSeekBarListener);
    }

    // Refresh data for the activity.
    private void refreshData() {
        Intent intent = getIntent();

        if (intent.hasExtra("customerProductID")) {
            customerProductID = (Long) intent.getSerializableExtra("customerProductID");
        }

        if (intent.hasExtra("CP")) {
            currentConsumptionPoint = (ConsumptionPoint) intent.getSerializableExtra("CP");
        }

        currentCustomer = LinenAssistantApp.getLastCustomer();

        // On SQLException tagsList keeps its previous contents, which is the initially empty list
        // on the first call.
        try {
            tagsList = DatabaseHelper.getInstance().getScanTransactionDbManager()
                    .getScanTransactionsForCustomerProductAndType(customerProductID,
                            currentCustomer.getLossForPoolDays(), currentConsumptionPoint.getConsumptionPointId(),
                            1);
        } catch (SQLException e) {
            LaLog.e(TAG, e.getMessage(), e);
        }

        currentProduct = DatabaseHelper.getInstance().getCustomerProductDbManager().queryForId(customerProductID);

        txtDepartmentName.setText(currentConsumptionPoint.getDepartmentName());
        txtConsumptionPoint.setText(currentConsumptionPoint.getConsPointName());
        txtProductDescAndSize
                .setText(currentProduct.getProductDescription() + " " + currentProduct.getSizeDescription());
        // Builds a line showing the number of tags to find, a "≥" sign and the customer's
        // loss-for-pool day count, with the tag count in blue.
        txtTagsAndDaysAtCustomer.setText(Html.fromHtml(
                getResources().getString(R.string.txtFound) + " <font color=\"#0099cc\">" + tagsList.size()
                        + "</font> " + getResources().getString(R.string.txtTags) + " \u2265 "
                        + currentCustomer.getLossForPoolDays() + " "
                        + getResources().getString(R.string.txtDaysAtCustomer).toLowerCase()));
        txtOfFound.setText(Html.fromHtml(getResources().getString(R.string.txtOf) + " <font color=\"#0099cc\">"
                + tagsList.size() + "</font> " + getResources().getString(R.string.txtFound2)));
        // Sets initially defined power
        devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        // setPowerBarLimits first moves the slider to its maximum; the stored power then replaces
        // that, e.g. a stored 25 dBm gives progress 23.
        setPowerBarLimits();
        powerSeekBar.setProgress(devicePreferences.getAntennaPower() - 2);

        // The connectivity indicator and the Bluetooth toast apply only to reader types other than
        // 4, 5 and 6.
        if (mBluetoothAdapter.isEnabled()) {
            if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4
                    && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 5
                    && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 6) {
                connectivityIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            connectivityIndicator.setVisibility(View.GONE);
            if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4
                    && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 5
                    && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 6) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msgBluetooth),
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void doWhileConnecting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (green) {
                    connectivityIndicator.setVisibility(View.VISIBLE);
                    txtWorkingIndicator.setText(getResources().getString(R.string.lblConnecting));
                    txtWorkingIndicator.setVisibility(View.VISIBLE);
                    green = false;

                } else {
                    txtWorkingIndicator.setText("");
                    connectivityIndicator.setVisibility(View.GONE);
                    txtWorkingIndicator.setVisibility(View.INVISIBLE);
                    green = true;
                }
            }
        });
    }

    @Override
    protected void doAfterConnection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4
                        && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 5
                        && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 6) {
                    connectivityIndicator.setVisibility(View.VISIBLE);
                }
                showWorkingIndicator();
                alertOnDevice();
                stopAlertOnDevice();
                setDefaultOutputPower(mModel);
            }
        });
    }

    @Override
    protected void doAfterDisconnect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connected = false;
            }
        });
    }

    /**
     * Because && binds tighter than ||, the reader is set up when the stored address is non-blank
     * or the reader type is 4, 5 or 6. From Android S the permission is requested first and
     * initBluetoothDevice runs from onBluetoothPermissionGranted.
     */
    private void configureCommanderAndStartConnectingThread() {
        if (LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress() != null
                && !LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress().trim().equals("")
                || LinenAssistantApp.getDevicePreferences()
                .getUhfTagReaderType() == 4
                || LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 5
                || LinenAssistantApp.getDevicePreferences()
                .getUhfTagReaderType() == 6) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
            } else {
                initBluetoothDevice();
            }

        }
    }

    /**
     * Wires the configured reader type to TSLScannerHandler: type 4 through the ORCA observer, 5
     * and 6 through readingHandler, 0 to 2 through the TSL commander and InventoryModel, and type
     * 3 through fillTagsMap.
     */
    private void initBluetoothDevice() {
        switch (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()) {
            case 4:
                readingHandlerForORCA = TSLScannerHandler;
                connectToOrcaUhfReader();
                initOrcaRFIDReader();
                break;
            case 3:
                initEmbiVentoryReader();
                break;
            case 5:
            case 6:
                readingHandler = TSLScannerHandler;
                initMBA5RFIDReader();
                break;

            case 0:
            case 1:
            case 2:
                AsciiCommander commander = getCommander();
                commander.addResponder(new LoggerResponder());
                commander.addSynchronousResponder();

                mModel = new InventoryModel();
                mModel.setCommander(getCommander());
                mModel.setHandler(TSLScannerHandler);

                // Start enabled
                mModel.setEnabled(true);
                break;
            default:
                break;
        }
        // Scanned products from an earlier session are dropped before reading starts again.
        scannedProducts.clear();

        // Multiread starts the TSL connection for TSL readers when Bluetooth is on, or a
        // reconnecting thread for reader type 3.
        if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
            if (this.isTSLUhfReader() && mBluetoothAdapter.isEnabled()) {
                // Init TSL uhf reader multiread
                connectToTSLDevice();
                new TSLAsyncTaskConnecting().execute();
            } else if (LinenAssistantApp.getDevicePreferences()
                    .getUhfTagReaderType() == 3) {
                reconnectingThread = new ReconnectingThread(TAG);
                reconnectingThread.start();
            }
        }

        // initBluetoothDevice can run again on each start, so any earlier clearing thread is told
        // to stop before a new one replaces it.
        if (clearingThread != null) {
            clearingThread.setShouldStop(true);
            synchronized (synchClearObject) {
                synchClearObject.notifyAll();
            }
        }
        clearingThread = new ClearingThread();
        clearingThread.start();
    }

    /**
     * Apart from marking the scanning screen closed, all teardown runs only in multiread mode.
     */
    private void disconnectBluetoothDevice() {
        LinenAssistantApp.setScanningActivityClosed(true);
        if (LinenAssistantApp.getDevicePreferences().isMultiread()) {
            if (mModel != null) {
                // only with TSL UHF bluetooth reader will instantiate mModel
                mModel.setEnabled(false);
            }
            // Stop receiving devices for embiventory reader
            if (EmbiVentoryConfigManager.isConnected()) {
                stopBroadcastReceiver();
            }
            // Stop the reconnecting thread
            if (reconnectingThread != null) {
                reconnectingThread.setMustStop(true);
                synchronized (reconnectThreadMonitor) {
                    reconnectThreadMonitor.notifyAll();
                }
                try {
                    // Waits for the reconnecting thread to leave its loop after the notify, so no
                    // reconnect attempt outlives the screen.
                    reconnectingThread.join();
                } catch (InterruptedException e) {
                    LaLog.e(TAG, e.getMessage(), e);
                }
                reconnectingThread = null;
            }
            scannedUIs.clear();
            scannedProducts.clear();
            readTags.clear();
            scannedUIs.clear();
            if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 4
                    && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 5
                    && LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != 6) {
                // A connected commander is disconnected directly; one still connecting is handed
                // to a DisconnectingThread, and other states need nothing.
                if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED) {
                    disconnectDeviceNew();
                } else if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTING) {
                    new DisconnectingThread().start();
                }

            }
        }
    }

    // Updates the power setting based on slider
    private void updatePowerSetting(int devicePower) {
        mPowerLevel = devicePower;
        txtAntennaPower.setText(mPowerLevel + " dBm");
    }

    // Set slider power limits
    private void setPowerBarLimits() {
        int max = 28;
        // Reader type 4 allows a higher maximum
        if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 4) {
            max = 31;
        }

        powerSeekBar.setMax(max);
        // This maximum is temporary; refreshData sets the stored power right after.
        powerSeekBar.setProgress(powerSeekBar.getMax());
    }

    /**
     * Bars reset to 1 to match the floor of 1 used in updateUIForRSSI. Setting averageRSSI to 0
     * makes BeepingThread stop beeping and wait for the next read.
     */
    private void clearValues() {
        averageRSSI = 0;
        txtRSSITags6.setText("0");
        txtRSSITags5.setText("0");
        txtRSSITags4.setText("0");
        txtRSSITags3.setText("0");
        txtRSSITags2.setText("0");
        txtRSSITags1.setText("0");

        txtTotal.setText("0");

        progressBar6.setProgress(1);
        progressBar5.setProgress(1);
        progressBar4.setProgress(1);
        progressBar3.setProgress(1);
        progressBar2.setProgress(1);
        progressBar1.setProgress(1);

        progressBarTotal.setProgress(0);

    }

    /**
     * Runs on the UI thread. Only entries whose scan time is within 4 of the current
     * Utils.getTsLong value are counted, each into one band; for example -58 lands in band 5 and
     * exactly -55 also lands in band 5, while values of 0 or above land in no band.
     */
    private void updateUIForRSSI() {
        rssi6 = 0;
        rssi5 = 0;
        rssi4 = 0;
        rssi3 = 0;
        rssi2 = 0;
        rssi1 = 0;
        scannedQty = 0;
        totalRSSIvalue = 0;
        long now = Utils.getTsLong();
        // Obtain the RSSI results from hash map
        for (Map.Entry<String, TagProperty> detectedItemRRSI : getUniqueItemsRSSI().entrySet()) {
            if ((now - detectedItemRRSI.getValue().getScanTimestamp()) <= 4) {
                // Group by RSSI; values closer to 0 are stronger
                if (detectedItemRRSI.getValue().getValueRSSI() > -55 && detectedItemRRSI.getValue().getValueRSSI() < 0) {
                    rssi6++;
                    scannedQty++;
                    totalRSSIvalue += detectedItemRRSI.getValue().getValueRSSI();
                } else if (detectedItemRRSI.getValue().getValueRSSI() <= -55
                        && detectedItemRRSI.getValue().getValueRSSI() > -61) {
                    rssi5++;
                    scannedQty++;
                    totalRSSIvalue += detectedItemRRSI.getValue().getValueRSSI();
                } else if (detectedItemRRSI.getValue().getValueRSSI() <= -61
                        && detectedItemRRSI.getValue().getValueRSSI() > -65) {
                    rssi4++;
                    scannedQty++;
                    totalRSSIvalue += detectedItemRRSI.getValue().getValueRSSI();
                } else if (detectedItemRRSI.getValue().getValueRSSI() <= -65
                        && detectedItemRRSI.getValue().getValueRSSI() > -69) {
                    rssi3++;
                    scannedQty++;
                    totalRSSIvalue += detectedItemRRSI.getValue().getValueRSSI();
                } else if (detectedItemRRSI.getValue().getValueRSSI() <= -69
                        && detectedItemRRSI.getValue().getValueRSSI() > -73) {
                    rssi2++;
                    scannedQty++;
                    totalRSSIvalue += detectedItemRRSI.getValue().getValueRSSI();
                } else if (detectedItemRRSI.getValue().getValueRSSI() <= -73) {
                    rssi1++;
                    scannedQty++;
                    totalRSSIvalue += detectedItemRRSI.getValue().getValueRSSI();
                }
            }
        }

        // Stale entries still count here, so the band percentages are shares of every tag read so
        // far, not just recent ones.
        totalQTY = getUniqueItemsRSSI().size();

        // When nothing recent was read averageRSSI keeps its previous value until clearValues
        // resets it. Integer division truncates toward zero, e.g. (-60 + -71) / 2 = -131 / 2 =
        // -65.
        if (scannedQty > 0) {
            averageRSSI = totalRSSIvalue / scannedQty;
            // The beeping thread is started once, on the first refresh with a recent read, and
            // then reused.
            if (beeperThread == null) {
                // Initialize sounding thread
                beeperThread = new BeepingThread();
                beeperThread.start();
            }
        }
        txtRSSITags6.setText("" + rssi6);
        txtRSSITags5.setText("" + rssi5);
        txtRSSITags4.setText("" + rssi4);
        txtRSSITags3.setText("" + rssi3);
        txtRSSITags2.setText("" + rssi2);
        txtRSSITags1.setText("" + rssi1);

        txtTotal.setText("" + scannedQty);

        if (totalQTY > 0) {
            // Integer percent of the tags to find; 3 heard out of 8 gives 300 / 8 = 37.
            progressBarTotal.setProgress((int) (double)(scannedQty * 100 / tagsList.size()));

            // A band with 1 of 150 tags gives 100 / 150 = 0, which is shown as 1 so the bar never
            // looks empty.
            progressBar6.setProgress(rssi6 * 100 / totalQTY > 1 ? rssi6 * 100 / totalQTY : 1);
            progressBar5.setProgress(rssi5 * 100 / totalQTY > 1 ? rssi5 * 100 / totalQTY : 1);
            progressBar4.setProgress(rssi4 * 100 / totalQTY > 1 ? rssi4 * 100 / totalQTY : 1);
            progressBar3.setProgress(rssi3 * 100 / totalQTY > 1 ? rssi3 * 100 / totalQTY : 1);
            progressBar2.setProgress(rssi2 * 100 / totalQTY > 1 ? rssi2 * 100 / totalQTY : 1);
            progressBar1.setProgress(rssi1 * 100 / totalQTY > 1 ? rssi1 * 100 / totalQTY : 1);
        }
        // Wakes the clearing thread once per refresh so it can check how long ago the last tag was
        // read.
        synchronized (synchClearObject) {
            synchClearObject.notify();
        }
    }

    /**
     * Registers the inventory observer with the default reader helper; any failure is only logged,
     * leaving the reader without an observer.
     */
    private void initOrcaRFIDReader() {
        try {
            mReaderHelper = RFIDReaderHelper.getDefaultHelper();
            mReaderHelper.registerObserver(mInventoryObserver);
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Wraps each tag in a Message with what left at 0 and posts it to readingHandlerForORCA, where
     * it takes the RXInventoryTag branch.
     */
    private RXObserver mInventoryObserver = new RXObserver() {
        @Override
        protected void onInventoryTag(RXInventoryTag tag) {
            Message msg = Message.obtain();
            msg.obj = tag;
            readingHandlerForORCA.sendMessage(msg);

        }
    };

    // ------------------------------------------------------------------------------------
    public void setReaderSettings(int power) {
        byte outputPower = (byte) power;
        mReaderHelper.setOutputPower(mReaderSetting.btReadId, outputPower);
        // Keep the stored reader settings in sync with the new power level
        mReaderSetting.btAryOutputPower = new byte[] { outputPower };
    }

    /**
     * The label text is always the connected string; only its visibility follows connected.
     */
    public void showWorkingIndicator() {
        txtWorkingIndicator.setText(getResources().getString(R.string.lblConnected));
        txtWorkingIndicator.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
    }

    public SeekBar getPowerSeekBar() {
        return powerSeekBar;
    }

    @Override
    public void onBluetoothPermissionGranted() {
        initBluetoothDevice();
    }

    /**
     * The EmbiVentory reader's tags go through the same handling as the other readers' reads.
     */
    @Override
    protected void fillTagsMap(EmbiTagDTO[] tags) {
        for (EmbiTagDTO tag : tags) {
            if (tag != null) {
                // Each non-null tag becomes a what 2 message with text like "EPC: <epc> RSSI:
                // <rssi>", which processScannedMessage parses in either handler branch.
                TSLScannerHandler.obtainMessage(2, "EPC: " + tag.getEpc() + " RSSI: " + tag.getRssi()).sendToTarget();
            }
        }
    }

    /**
     * Refreshes the RSSI values on the UI at most every 500 milliseconds while tags are being read.
     */
    private class RSSIDisplayThread extends Thread {

        private boolean shouldStop;

        public RSSIDisplayThread() {
            super("RSSIDISPLAY THREAD");
        }

        @Override
        public void run() {
            try {
                while (!shouldStop) {
                    boolean waitForTag = false;
                    synchronized (synchObject) {
                        // The check runs under synchObject, the same lock the clearing code holds,
                        // so a refresh is not scheduled in the middle of a clear.
                        if (((System.currentTimeMillis() - batchTime) > 500) && !cleared) {
                            batchTime = System.currentTimeMillis();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUIForRSSI();
                                }
                            });

                        } else {
                            waitForTag = true;
                        }
                    }
                    if (waitForTag) {
                        synchronized (synchRSSIDisplayObject) {
                            // Release this thread only when a tag is read (from Handler class).
                            if (cleared || lastScannedTagTimestamp == 0) {
                                synchRSSIDisplayObject.wait();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LaLog.e(TAG, "", e);
            }

        }

        public void setShouldStop(boolean shouldStop) {
            this.shouldStop = shouldStop;
        }

    }

    /** Clears the displayed values when no tag was read for a while */
    private class ClearingThread extends Thread {

        private boolean shouldStop;

        public ClearingThread() {
            super("CLEARING THREAD");
        }

        @Override
        public void run() {
            try {
                do {
                    // Clears only if at least one tag was read and the last read is more than 1000
                    // ms old.
                    if (System.currentTimeMillis() - lastScannedTagTimestamp > 1000
                            && lastScannedTagTimestamp != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (synchObject) {
                                    cleared = true;
                                    clearValues();
                                }
                            }

                        });
                    }
                    // Each pass waits for the next refresh or a stop notification, so the idle
                    // check runs once per refresh.
                    synchronized (synchClearObject) {
                        synchClearObject.wait();
                    }
                } while (!shouldStop || !scannedUIs.isEmpty());

            } catch (InterruptedException e) {
                Log.d("Clear thread ", e.getMessage());
            }
        }

        public void setShouldStop(boolean shouldStop) {
            this.shouldStop = shouldStop;
        }

    }

    /**
     * Beeps repeatedly while averageRSSI is non-zero, picking the sound from the average signal
     * strength, and sleeps on synchSoundObject otherwise.
     */
    private class BeepingThread extends Thread {

        private boolean shouldStop;

        public BeepingThread() {
            super("BEEPING THREAD");
        }

        @Override
        public void run() {
            // while app is running, control the scan
            while (!shouldStop) {
                // Zero means no recent signal; the thread then waits until the handler reports a
                // new read.
                if (averageRSSI != 0) {
                    // varying beep for the defined low RSSI
                    if (averageRSSI >= -61 && averageRSSI < 0) {
                        beeper.beep(3); // Closest beep
                    } else if (averageRSSI > -63 && averageRSSI <= -61) {
                        beeper.beep(1);
                    } else if (averageRSSI > -70 && averageRSSI <= -63) {
                        beeper.beep(0);
                    } else if (averageRSSI <= -70) {
                        beeper.beep(2);
                    }
                    try {
                        // The 250 ms pause limits beeping to about four per second.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        synchronized (synchSoundObject) {
                            // Woken by the handler on every read and by onDestroy on shutdown.
                            synchSoundObject.wait();
                        }
                    } catch (InterruptedException e) {
                        LaLog.e(TAG, "BeepingThread", e);
                    }
                }
            }
        }

        public void setShouldStop(boolean shouldStop) {
            this.shouldStop = shouldStop;
        }

    }

}
