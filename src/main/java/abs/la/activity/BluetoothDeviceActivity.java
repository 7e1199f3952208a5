package abs.la.activity;

import abs.la.LAUncaughtExceptionHandler;
import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.R;
import abs.la.activity.delivery.SelectDeliveryActivity;
import abs.la.activity.embidevice.EmbiDeviceListener;
import abs.la.activity.embidevice.EmbiNotificationListener;
import abs.la.activity.stockrotation.TagFinderActivity;
import abs.la.customviews.MaterialProgressDialog;
import abs.la.dao.ScanTransaction;
import abs.la.dao.TagProperty;
import abs.la.reading.MBA5InitTask;
import abs.la.reading.exceptions.DeviceNotConnectedException;
import abs.la.reading.rfid.InventoryModel;
import abs.la.util.CustomToast;
import abs.la.util.EmbiBroadcastReceiver;
import abs.la.util.EmbiVentoryConfigManager;
import abs.la.util.PermissionsUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravevan.api.core.constants.EmbiCoreAPICommand;
import com.dravevan.api.core.dto.EmbiNotificationDTO;
import com.dravevan.api.core.dto.EmbiTagDTO;
import com.dravevan.api.core.exception.EmbiDeviceException;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.module.interaction.ModuleConnector;
import com.nativec.tools.ModuleManager;
import com.rfid.RFIDReaderHelper;
import com.rfid.ReaderConnector;
import com.rfid.rxobserver.ReaderSetting;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeFactory;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.dravano.TDScannerConnector;
import com.dravano.TDScannerHelper;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BuzzerTone;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Besides the activity lifecycle, it receives EmbiVentory device and notification callbacks
 * through the two listener interfaces and permission grants through
 * PermissionsUtil.PermissionListener.
 */
public abstract class BluetoothDeviceActivity extends AppCompatActivity implements EmbiDeviceListener, EmbiNotificationListener, PermissionsUtil.PermissionListener {

    /**
     * Serial device path handed, together with BAUD_RATE, to the static ReaderConnector in
     * connectToOrcaUhfReader.
     */
    public static final String UHF_SERIAL_PORT = "dev/ttyS4";
    /**
     * Reader-type codes compared with getUhfTagReaderType(); isAlreadyScanned skips the
     * AsciiCommander stop alert for all three of these types.
     */
    public static final int UHF_READER_ORCA50 = 4;
    public static final int UHF_READER_MBA5 = 5;
    public static final int UHF_READER_C72 = 6;

    /**
     * The same rate is used for both the UHF and the scanner serial connections.
     */
    public static final int BAUD_RATE = 115200;
    private static final String SCANNER_SERIAL_PORT = "dev/ttyS1";
    private final static String TAG = "BluetoothDeviceActivity";

    /**
     * Static, so the flag outlives this activity instance while bReceiver does not; an instance
     * that did not register the receiver has a null bReceiver, so stopBroadcastReceiver does
     * nothing there.
     */
    private static boolean receiverRegistered = false;
    private EmbiBroadcastReceiver bReceiver;

    /**
     * Key codes that onKeyDown and onKeyUp treat as the MBA5 scan trigger; any other key falls
     * through to the default handling.
     */
    private final static int MBA5_BUTTON_TYPE1 = 139;
    private final static int MBA5_BUTTON_TYPE2 = 280;
    private final static int MBA5_BUTTON_TYPE3 = 293;
    /**
     * Shared by every instance: connector opens the UHF port and mConnector opens the scanner
     * port.
     */
    private static ModuleConnector connector = new ReaderConnector();
    private static ModuleConnector mConnector = new TDScannerConnector();

    protected RFIDWithUHFUART mUHFReaderMBA5;
    /**
     * Insertion-ordered map of EmbiVentory tags; it is created in onCreate and cleared in onStart
     * and when an ERASE_TAG_LIST notification reports success.
     */
    protected Map<String, String> readTags;
    /**
     * Target for the strings built by MBAReaderUHFTagThread; it must be set before an MBA5
     * inventory starts, or the reading thread fails on its first tag.
     */
    protected Handler readingHandler;
    /**
     * Keeps MBAReaderUHFTagThread polling; set to true only after startInventoryTag succeeds and
     * cleared first thing in stopInventory, which ends the thread's loop.
     */
    private boolean loopFlagMBA = false;
    private ImageView redIndicator;
    private Button embiVentoryStartStopButton;
    private AlertCommand alertCommand;
    private AlertCommand stopAlertCommand;
    private ToneGenerator toneGenerator;
    protected BarcodeDecoder mBarcodeReaderMBA5;
    protected TDScannerHelper mScanner;
    private GoogleApiClient client;
    private RelativeLayout embiVentoryButtonLayout;
    private LinearLayout linearStartLayout;
    private LinearLayout linearStopLayout;
    private ImageView greenIndicator;
    /**
     * Trigger toggle: true means the next press starts an MBA5 inventory, false means it stops
     * one. isMBA5Started reports its negation.
     */
    private boolean startStopMBA = true;
    /**
     * Mirrors the EmbiVentory inventory state as reported by notifications;
     * startOrStopInventoryCommand uses it to pick start or stop, and setStateBottomButton uses it
     * to pick the indicator.
     */
    private boolean readerIsStarted = false;


    // Get the current commander instance.
    protected AsciiCommander getCommander() {
        // The commander lives on the application object, so every activity shares one Bluetooth
        // connection; it stays null until an onCreate creates it.
        return ((LinenAssistantApp) getApplication()).getCommander();
    }

    protected BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice mDevice = null;
    protected long lastScannedTagTimestamp;
    /**
     * Set to false on every pass of DoWhileConnectingToEmbiVentory's wait loop.
     */
    protected boolean connected;
    protected RFIDReaderHelper mReaderHelper;
    // This is used for lock/unlock purpose on the separate thread that reconnects to the bluetooth device.
    protected Object reconnectThreadMonitor = new Object();
    // contain only the String values whose bytes equals the epc,
    // it will help to know if the uhf tag we just scanned is already in the
    // recycledLinens list. Use to reduce time loop.
    private HashSet<String> uniqueItemsScanned = new HashSet<String>();
    // contain only one String value an its corresponding rssi
    private Map<String, TagProperty> uniqueItemsRSSI = new ConcurrentHashMap<String, TagProperty>();
    /**
     * Result of the most recent connectCom by either serial connector; the scanner connection
     * overwrites the UHF result when both are opened.
     */
    private boolean orcaConnected;

    protected ReaderSetting mReaderSetting = ReaderSetting.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a device without Bluetooth, getDefaultAdapter returns null and the commander, both
        // alert commands and the tone generator are left unset, so playSound, alertOnDevice and
        // the connect methods need an adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter != null) {

            // Create our command processor
            if (getCommander() == null) {
                // The commander is created only once per application process; if creation throws,
                // the user sees a toast and the screen closes after a delay.
                try {
                    ((LinenAssistantApp) getApplication()).setCommander(new AsciiCommander(getApplicationContext()));
                } catch (Exception e) {
                    fatalError("Unable to create AsciiCommander!");
                }
            }

            // Prepares notification command.
            alertCommand = new AlertCommand();
            // Alert sent for a successful read: a short buzz and vibration at medium tone.
            alertCommand.setDuration(AlertDuration.SHORT);
            alertCommand.setEnableVibrator(TriState.YES);
            alertCommand.setEnableBuzzer(TriState.YES);
            alertCommand.setTone(BuzzerTone.MEDIUM);

            // prepare stop alert command.
            stopAlertCommand = new AlertCommand();
            // Alert with both buzzer and vibrator disabled, sent to keep the device quiet for
            // repeated tags.
            stopAlertCommand.setEnableVibrator(TriState.NO);
            stopAlertCommand.setEnableBuzzer(TriState.NO);

            // prepare sound.
            // Will raise exception if the parameters are not valid. Won't occur.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        }

        // onCreate runs on the main thread, so the handler is installed for the main thread only,
        // not for the reader threads.
        Thread.currentThread().setUncaughtExceptionHandler(new LAUncaughtExceptionHandler());
        client = new GoogleApiClient.Builder(BluetoothDeviceActivity.this).addApi(AppIndex.API).build();

        // Created here rather than at declaration, so onStart can always clear it.
        readTags = new LinkedHashMap<String, String>();
    }

    /**
     * Reacts to a fatal error.
     */
    private void fatalError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // The timer delays finish by 1800 ms, so the long toast is visible before the screen
        // closes.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 1800L);
    }

    /**
     * Lets subclasses reuse the toast-then-finish handling when Bluetooth cannot be used.
     */
    protected void bluetoothNotAvailableError(String message) {
        fatalError(message);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The indexing client is connected here and disconnected in onStop; AppIndexApi.start and
        // end are paired the same way.
        client.connect();

        // Clearing on every start means a tag read on an earlier visit counts as new when the
        // screen comes back to the front.
        uniqueItemsScanned.clear();
        uniqueItemsRSSI.clear();
        readTags.clear();

        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());

        // readTags is left as it is here; it is only emptied again on the next onStart or by a
        // successful erase notification.
        uniqueItemsScanned.clear();
        uniqueItemsRSSI.clear();
        client.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When a serial connection was opened, both the scanner and UHF modules are switched off
        // whenever the screen loses the foreground.
        if (orcaConnected) {
            ModuleManager.newInstance().setScanStatus(false);
            ModuleManager.newInstance().setUHFStatus(false);
        }
    }

    /**
     * Prepare connection to the device.
     */
    private void connectToDevice(String address, boolean threaded) throws DeviceNotConnectedException {

        // Attempt to connect to the device
        mDevice = mBluetoothAdapter.getRemoteDevice(address);
        // getRemoteDevice throws IllegalArgumentException for a malformed address; a null device
        // or disabled adapter is reported as DeviceNotConnectedException.
        if (mDevice == null || !mBluetoothAdapter.isEnabled()) {
            throw new DeviceNotConnectedException();
        }
        // connect returns before the link is up, so the code polls: it waits 500 ms, and if still
        // not connected it runs the hook, waits another 500 ms and runs the hook again, about one
        // second in all.
        getCommander().connect(mDevice);

        try {
            Thread.sleep(500L);

            // An interrupt skips the rest of the waiting; the final isConnected check still
            // decides the outcome.
            if (!getCommander().isConnected()) {
                doWhileConnecting();
                Thread.sleep(500L);
                doWhileConnecting();
            }
        } catch (InterruptedException e) {

        }

        // Reaching here unconnected throws, which connectToTSLReader catches to retry after a
        // short pause.
        if (!getCommander().isConnected()) {
            throw new DeviceNotConnectedException();
        }
    }

    /**
     * Unlike disconnectDeviceNew, this also runs the doAfterDisconnect hook.
     */
    public void disconnectDevice() {
        mDevice = null;
        getCommander().disconnect();
        doAfterDisconnect();
    }

    public void reconnectDevice() {
        getCommander().connect(null);
    }

    protected void doWhileConnecting() {
    }

    protected void doAfterConnection() {
    }

    protected void doAfterDisconnect() {
    }

    /**
     * Returns the second whitespace-separated token, for example "BC: 12345" gives "12345"; a
     * single token gives null, and value must not be null.
     */
    protected String getBarCode(final String value) {
        String barcode = null;
        String[] components = value.split("\\s+");
        if (components.length > 1) {
            barcode = components[1];
        }
        return barcode;
    }

    /**
     * The RSSI is read from the 4th field, because the format is: EPC: XXXXXXXXXXXX RSSI: XX!
     */
    protected int getRSSIValue(final String value) {

        // Example: "EPC: 3000ABCD RSSI: -61.7" splits into four tokens, the fourth parses as -61.7
        // and the cast truncates toward zero to -61.
        int rssi = 0;

        if (value == null) {
            return 0;
        }

        String[] components = value.split("\\s+");

        try {
            // Fewer than four tokens, a literal "null" token or an unparsable number all give 0.
            if (components.length > 3) {
                if (components[3] != null && !"null".equals(components[3])) {
                    rssi = (int) Double.parseDouble(components[3]);
                }
            }
        } catch (NumberFormatException e) {
            return 0;
        }

        return rssi;
    }

    /**
     * A set ignores duplicates, so a repeated code leaves it unchanged.
     */
    protected void addUniqueItemScanned(final String idCode) {
        if (!uniqueItemsScanned.contains(idCode)) {
            uniqueItemsScanned.add(idCode);
        }
    }

    /**
     * put replaces any earlier property, so the map holds only the latest property for each code;
     * ConcurrentHashMap throws on a null key or value.
     */
    protected void addOrUpdateUniqueItemsRSSI(final String idCode, final TagProperty tagPropertyValue) {
        uniqueItemsRSSI.put(idCode, tagPropertyValue);
    }

    protected void clearMap() {
        uniqueItemsRSSI.clear();
    }

    protected boolean isAlreadyScanned(String value) {
        // ret is overwritten by contains before anything that can throw runs, so an exception from
        // the preferences or the commander is logged and the lookup result is still returned.
        boolean ret = true;

        try {
            ret = uniqueItemsScanned.contains(value);
            if (ret) {
                // Only for AsciiCommander reader types is a repeat tag answered with the silent
                // alert, which keeps the handheld from sounding twice.
                if (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != UHF_READER_ORCA50 &&
                        LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != UHF_READER_MBA5 &&
                        LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() != UHF_READER_C72) {
                    getCommander().executeCommand(stopAlertCommand);
                }
            }
        } catch (Exception e) {
            LaLog.d(BluetoothDeviceActivity.class.getName(), "", e);
        }

        return ret;
    }

    protected void playSound() {
        // Uses the generator created in onCreate, playing tone type 1 for 100 ms.
        toneGenerator.startTone(1, 100);
    }

    protected void playSound2(int freq, int duration) {
        // The first argument is passed as a ToneGenerator tone type, not as a frequency, and the
        // second is the length in milliseconds.
        toneGenerator.startTone(freq, duration);
    }

    protected void alertOnDevice() {
        try {
            // Commands are only sent while the commander reports a connection; a commander that
            // does not support the command throws UnsupportedOperationException, which is logged.
            if (getCommander().isConnected()) {
                getCommander().executeCommand(alertCommand);
            }
        } catch (UnsupportedOperationException e) {
            LaLog.d(BluetoothDeviceActivity.class.getName(), "", e);
        }
    }

    protected void stopAlertOnDevice() {
        try {
            if (getCommander().isConnected()) {
                getCommander().executeCommand(stopAlertCommand);
            }
        } catch (UnsupportedOperationException e) {
            LaLog.d(BluetoothDeviceActivity.class.getName(), "", e);
        }
    }

    /**
     * Builds the App Indexing API action for this page.
     */
    private Action getIndexApiAction() {
        // Page descriptor that start and end use to mark this screen as viewed.
        Thing object = new Thing.Builder().setName("TSLBluetoothDevice Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    /**
     * Non-blocking variant: it asks the commander to connect to the saved address and returns at
     * once, leaving the wait to a caller such as TSLAsyncTaskConnecting.
     */
    protected void connectToTSLDevice() {
        // Attempt to connect to the device
        mDevice = mBluetoothAdapter.getRemoteDevice(LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress());
        if (mDevice != null) {
            getCommander().connect(mDevice);
        }
    }

    protected void disconnectDeviceNew() {
        mDevice = null;
        getCommander().disconnect();
    }

    protected boolean isTSLUhfReader() {
        // Codes 0, 1 and 2 are the AsciiCommander readers, the same split that ReconnectingThread
        // uses.
        return LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 0 ||
                LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 1 ||
                LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 2;
    }

    protected boolean isTSLBarcodeReader() {
        // True when the saved barcode reader type is one of the three TSL models;
        // isTSLBarcodeReaderDN runs the same test on its own preference.
        return ((LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.TSL1128)) ||
                (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.TSL1153)) ||
                (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.TSL1166)));
    }

    protected boolean isTSLBarcodeReaderDN() {
        return ((LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.TSL1128)) ||
                (LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.TSL1153)) ||
                (LinenAssistantApp.getDevicePreferences().getBarcodeReaderTypeDN() == SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.TSL1166)));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Dravevan methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void connectionTimeout(long l) {

    }

    private void disconnectEmbiVentoryReader() {
        // Order: stop a running inventory, erase the device's tag list, then disconnect and reset,
        // and run the hook last. Each command method can call finish on a missing API, but this
        // method still runs to the end.
        if (readerIsStarted) {
            executeStopOperationCommand();
            readerIsStarted = false;
        }
        executeEraseTagListCommand();
        EmbiVentoryConfigManager.setEmbiDeviceListener(this);
        EmbiVentoryConfigManager.disconnectReader();
        EmbiVentoryConfigManager.resetDevice();
        doAfterDisconnect();
    }

    @Override
    public void onDeviceDisconnected() {
        // Marking the device invisible makes DoWhileConnectingToEmbiVentory start discovery again,
        // and marking it disconnected lets connectToDravevanReader retry.
        EmbiVentoryConfigManager.setConnected(false);
        EmbiVentoryConfigManager.setIsDeviceVisible(false);
    }

    @Override
    public void onMessageReceived(EmbiNotificationDTO embiNotificationDTO) {
        if (embiNotificationDTO != null) {
            // Any START_INVENTORY_v2 notification marks the reader as running, even one with no
            // tags; when tags are present they are passed to fillTagsMap.
            if (embiNotificationDTO.getCommand() == EmbiCoreAPICommand.START_INVENTORY_v2.getCommand()) {
                readerIsStarted = true;
                if (embiNotificationDTO.getTagDTOArray() != null && embiNotificationDTO.getTagDTOArray().length > 0) {
                    EmbiTagDTO[] embTagArray = embiNotificationDTO.getTagDTOArray();

                    fillTagsMap(embTagArray);
                }

            }
            else if (embiNotificationDTO.getCommand() == EmbiCoreAPICommand.STOP_OPERATION.getCommand() && embiNotificationDTO.isSuccess()) {
                readerIsStarted = false;
            }
            else if (embiNotificationDTO.getCommand() == EmbiCoreAPICommand.ERASE_TAG_LIST.getCommand() && embiNotificationDTO.isSuccess()) {
                readTags.clear();
            }
        }

        // Runs for every call, including a null notification, so the button always reflects the
        // latest known state.
        setStateBottomButton(readerIsStarted);
    }

    /**
     * Hook for subclasses to store the tags of an inventory notification; empty here.
     */
    protected void fillTagsMap(EmbiTagDTO[] embTagArray) {

    }

    /**
     * A NullPointerException here means the Dravevan API is not available. The manager is then
     * marked disconnected and reset, its listener is removed, and the screen closes. The same
     * handling is used for stop and erase.
     */
    private void executeStartInventoryCommand() {
        try {
            EmbiVentoryConfigManager.getEmbiAPI().getEmbiCoreAPI().startInventory2();
        } catch (InstantiationException | EmbiDeviceException e) {
            LaLog.e("BluetoothDeviceActivity", "", e);
        } catch (NullPointerException ex) {
            LaLog.e("BluetoothDeviceActivity", "", ex);
            EmbiVentoryConfigManager.setConnected(false);
            EmbiVentoryConfigManager.resetDevice();
            EmbiVentoryConfigManager.setEmbiNotificationListener(null);
            finish();
        }
    }

    /**
     * Handled the same way as executeStartInventoryCommand.
     */
    private void executeStopOperationCommand() {
        try {
            EmbiVentoryConfigManager.getEmbiAPI().getEmbiCoreAPI().stopOperation();
        } catch (InstantiationException | EmbiDeviceException e) {
            LaLog.e("BluetoothDeviceActivity", "", e);
        } catch (NullPointerException ex) {
            LaLog.e("BluetoothDeviceActivity", "", ex);
            EmbiVentoryConfigManager.setConnected(false);
            EmbiVentoryConfigManager.resetDevice();
            EmbiVentoryConfigManager.setEmbiNotificationListener(null);
            finish();
        }
    }

    private void executeEraseTagListCommand() {
        try {
            EmbiVentoryConfigManager.getEmbiAPI().getEmbiCoreAPI().eraseTagList();
        } catch (InstantiationException | EmbiDeviceException e) {
            LaLog.e("BluetoothDeviceActivity", "", e);
        } catch (NullPointerException ex) {
            LaLog.e("BluetoothDeviceActivity", "", ex);
            EmbiVentoryConfigManager.setConnected(false);
            EmbiVentoryConfigManager.resetDevice();
            EmbiVentoryConfigManager.setEmbiNotificationListener(null);
            finish();
        }
    }

    private void startOrStopInventoryCommand() {
        // Nothing is sent while the reader is disconnected; readerIsStarted is not changed here
        // but only when the device's notification arrives.
        if (EmbiVentoryConfigManager.isConnected()) {
            if (readerIsStarted) {
                executeStopOperationCommand();
            } else {
                executeStartInventoryCommand();
            }
        }
    }

    /**
     * Re-define bottom button state
     *
     * @param started is Reader started and running
     */
    private void setStateBottomButton(boolean started) {
        // Applies only to reader type 3, and it needs the views found by
        // initEmbiVentoryButtonLayout, which must run first.
        if ((LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 3)) {
            if (EmbiVentoryConfigManager.isConnected()) {
                // Connected and running shows the green indicator and start layout; connected and
                // stopped shows the red ones.
                redIndicator.setVisibility((started) ? View.GONE : View.VISIBLE);
                linearStopLayout.setVisibility((started) ? View.GONE : View.VISIBLE);
                greenIndicator.setVisibility((started) ? View.VISIBLE : View.GONE);
                linearStartLayout.setVisibility((started) ? View.VISIBLE : View.GONE);

            } else {
                // Disconnected always shows the stopped look, whatever the started flag says.
                greenIndicator.setVisibility(View.GONE);
                linearStartLayout.setVisibility(View.GONE);
                redIndicator.setVisibility(View.VISIBLE);
                linearStopLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void initEmbiVentoryButtonLayout() {
        embiVentoryButtonLayout = (RelativeLayout) findViewById(R.id.relativeInventoryLayout);
        // Hidden by default; only reader type 3 shows the layout and wires its views and click
        // handler.
        embiVentoryButtonLayout.setVisibility(View.GONE);
        if ((LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == 3)) {
            embiVentoryButtonLayout.setVisibility(View.VISIBLE);
            embiVentoryStartStopButton = (Button) findViewById(R.id.startStopButtonRfid);
            redIndicator = (ImageView) findViewById(R.id.image_indicateur_rouge_rfid);
            greenIndicator = (ImageView) findViewById(R.id.image_indicateur_vert_rfid);
            linearStartLayout = (LinearLayout) findViewById(R.id.linearStartLayout);
            linearStopLayout = (LinearLayout) findViewById(R.id.linearStopLayout);
            embiVentoryStartStopButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startOrStopInventoryCommand();
                }
            });
            // The button starts in the stopped look until a notification reports otherwise.
            setStateBottomButton(false);
        }
    }

    private void startBroadcastReceiver() {
        if (!receiverRegistered) {
            bReceiver = new EmbiBroadcastReceiver();
            // From API 33 the overload with an export flag is used, and the receiver is registered
            // as exported; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getApplicationContext().registerReceiver(bReceiver, bReceiver.getIntentFilter(), Context.RECEIVER_EXPORTED);
            } else {
                getApplicationContext().registerReceiver(bReceiver, bReceiver.getIntentFilter());
            }
            // Registered on the application context, so the registration is not tied to this
            // activity's lifecycle.
            receiverRegistered = true;
        }
    }

    protected void stopBroadcastReceiver() {
        if (getApplicationContext() != null && receiverRegistered && bReceiver != null) {
            getApplicationContext().unregisterReceiver(bReceiver);
            // The flag is cleared only when this instance performs the unregistering.
            receiverRegistered = false;
        }
    }

    protected void initEmbiVentoryReader() {
        // Listeners are set right after init, so later device and notification callbacks reach
        // this activity; the receiver is registered last.
        EmbiVentoryConfigManager.init(getApplicationContext(), this);
        EmbiVentoryConfigManager.setEmbiDeviceListener(this);
        EmbiVentoryConfigManager.setEmbiNotificationListener(this);
        setStateBottomButton(false);
        startBroadcastReceiver();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Common methods
    ///////////////////////////////////////////////////////////////////////////

    protected Map<String, TagProperty> getUniqueItemsRSSI() {
        // Returns the field itself, so callers read and change the same concurrent map.
        return uniqueItemsRSSI;
    }

    protected boolean isValid(String codeItem, List<ScanTransaction> itemList) {
        boolean isInList = false;
        // Linear search by id code; an empty list gives false.
        for (ScanTransaction scanTrx : itemList) {
            if (scanTrx.getIdCode().equals(codeItem)) {
                isInList = true;
                break;
            }
        }

        return isInList;
    }

    protected void setScanningActivityOpenedForBarcodeReader() {
        // For external barcode readers only (not NONE or INTEGRATED), the screen is marked as an
        // open scanning activity, which ends any DisconnectingThread loop.
        if (LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() !=
                SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.NONE) &&
                LinenAssistantApp.getDevicePreferences().getBarcodeReaderType() !=
                        SettingsActivity.BarcodeReaderType.objectToCode(SettingsActivity.BarcodeReaderType.INTEGRATED)) {

            LinenAssistantApp.setScanningActivityClosed(false);
        }
    }

    protected void connectToOrcaUhfReader() {
        // connectCom reports whether the port opened; only then is the UHF module switched on, and
        // a failure shows a toast.
        this.orcaConnected = connector.connectCom(UHF_SERIAL_PORT, BAUD_RATE);
        if (orcaConnected) {
            try {
                ModuleManager.newInstance().setUHFStatus(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtOrcaConnection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void connectToOrcaScanReader() {
        // Overwrites orcaConnected with the scanner result, which onPause then uses.
        this.orcaConnected = mConnector.connectCom(SCANNER_SERIAL_PORT, BAUD_RATE);
        if (orcaConnected) {
            try {
                ModuleManager.newInstance().setScanStatus(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtOrcaConnection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void initMBA5RFIDReader() {
        try {
            // The reader instance is obtained only once; later calls do nothing while it is set.
            if (mUHFReaderMBA5 == null) {
                mUHFReaderMBA5 = RFIDWithUHFUART.getInstance();
                List<String> abiList = Arrays.asList(Build.SUPPORTED_ABIS);
                // Initialisation runs in the background only on devices whose ABI list has neither
                // x86 nor x86_64; elsewhere the instance is kept but not initialised, and a
                // trigger press will still try an inventory.
                if (!abiList.contains("x86") && !abiList.contains("x86_64")) {
                    // Initialise the MBA reader in background
                    new MBA5InitTask(new WeakReference<>(BluetoothDeviceActivity.this), mUHFReaderMBA5, true).execute();
                }
            }
        } catch (Exception e) {
            LaLog.e(TAG, "", e);
        }
    }

    /**
     * Hook called with true after an inventory starts and false after it stops; empty here.
     */
    public void setMBA5Status(boolean status) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == MBA5_BUTTON_TYPE1 || keyCode == MBA5_BUTTON_TYPE2 ||
                keyCode == MBA5_BUTTON_TYPE3) {
            // Only the first key-down event of a press is handled, so holding the trigger does not
            // send repeated starts.
            if (event.getRepeatCount() == 0) {
                // The UHF reader takes priority; the barcode reader is used only when there is no
                // UHF reader.
                if ((mUHFReaderMBA5 != null)) {
                    readUHFWithMBA();
                } else if ((mBarcodeReaderMBA5 != null)) {
                    scanBarcodeWithMBA();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Trigger keys are always consumed, even when neither reader exists.
        return true;
    }

    // Use this method when the scan button is released
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the barcode scan stops on release; the UHF inventory toggles on press, so its
        // release goes to default handling.
        if ((mBarcodeReaderMBA5 != null) && (keyCode == MBA5_BUTTON_TYPE1 || keyCode == MBA5_BUTTON_TYPE2 ||
                keyCode == MBA5_BUTTON_TYPE3) && event.getRepeatCount() == 0) {
            mBarcodeReaderMBA5.stopScan();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Read UHF tags in the Buffer in background if connected to the UHF Reader
     */
    private void readUHFWithMBA() {
        // Each trigger press flips between start and stop, for example press one starts and press
        // two stops.
        if (startStopMBA) {
            startInventoryReadingWithMBA();
        } else {
            stopInventoryReadingWithMBA();
        }
    }

    protected void scanBarcodeWithMBA() {

    }

    protected void stopInventoryReadingWithMBA() {
        if (mUHFReaderMBA5 != null) {
            // The toggle is reset even if the device fails to stop, so the next press tries a
            // start again.
            startStopMBA = true;
            stopInventory();
        }
    }

    private void startInventoryReadingWithMBA() {
        // The toggle is flipped before the attempt. If startInventoryTag fails, stopInventory does
        // nothing because loopFlagMBA is still false, so the next press takes the stop path, which
        // resets the toggle, and the third press tries a start again.
        startStopMBA = false;
        boolean result = mUHFReaderMBA5.startInventoryTag();
        if (result) {
            // The flag must be true before the thread starts, since the thread exits at once when
            // it is false.
            loopFlagMBA = true;
            CustomToast.showShortBottom(this, R.string.txtInventoryStarted);
            setMBA5Status(true);

            new MBAReaderUHFTagThread().start();

            // Tag finder screens lock their power control while an inventory runs and unlock it in
            // stopInventory.
            if (this instanceof TagFinderActivity) {
                ((TagFinderActivity) this).getPowerSeekBar().setEnabled(false);
            }
        } else {
            stopInventory();
        }
    }

    private void stopInventory() {
        if (loopFlagMBA) {
            // The loop flag is cleared before the device call, so the reading thread ends even if
            // stopInventory returns false; the toast, hook and power control change happen only on
            // success.
            loopFlagMBA = false;
            boolean result = mUHFReaderMBA5.stopInventory();
            if (result) {
                CustomToast.showShortBottom(this, R.string.txtInventoryStopped);
                setMBA5Status(false);
                if (this instanceof TagFinderActivity) {
                    ((TagFinderActivity) this).getPowerSeekBar().setEnabled(true);
                }
            }
        }
    }

    /**
     * Init the embedded 2D barcode reader if it is present
     */
    protected void initMBA5BarcodeReader() {
        // Needs a camera feature. Camera and storage are granted: initialise now. Camera missing:
        // request it first. Storage is requested only once camera is granted, one request at a
        // time.
        if (isCameraAvailable()) {
            PermissionsUtil storage = PermissionsUtil.getStoragePermission();
            if (PermissionsUtil.arePermissionsGranted(this, PermissionsUtil.REQUEST_CAMERA, storage)) {
                initialiseMBA5BarcodeReader();
            } else {
                if (!PermissionsUtil.arePermissionsGranted(this, PermissionsUtil.REQUEST_CAMERA)) {
                    PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_CAMERA);
                } else {
                    if (!PermissionsUtil.arePermissionsGranted(this,
                            PermissionsUtil.getStoragePermission())) {
                        PermissionsUtil.checkPermissionAndDoAction(this,
                                PermissionsUtil.getStoragePermission());
                    }
                }
            }
        }
    }

    /**
     * Initialise the MBA5 2D barcode reader
     */
    protected void initialiseMBA5BarcodeReader() {
        new MBAReaderBarcodeModeInitTask().execute();
    }

    protected void stopMBAUHFReader() {
        // free returns true when the reader was released; only then is the release logged.
        if ((mUHFReaderMBA5 != null) && mUHFReaderMBA5.free()) {
            LaLog.d(TAG, getResources().getString(R.string.txtMBAUHFDisconnected));
        }
    }

    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    protected void stopMBABarcodeReader() {
        if (mBarcodeReaderMBA5 != null) {
            // Scanning is stopped before the decoder is closed; isOpen is checked afterwards to
            // confirm the close.
            mBarcodeReaderMBA5.stopScan();
            mBarcodeReaderMBA5.close();
            if (!mBarcodeReaderMBA5.isOpen()) {
                LaLog.d(BluetoothDepartmentActivity.class.getName(),
                        getResources().getString(R.string.txtMBABarcodeDisconnected));
            }
        }
    }


    protected boolean isMBAReaderInUse() {
        // Both MBA5 and C72 count as the MBA reader family.
        return LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.MBA5) ||
                LinenAssistantApp.getDevicePreferences().getUhfTagReaderType() == SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.C72);
    }

    protected void setDefaultOutputPower(InventoryModel inventoryModel) {
        // Only with a live commander connection: the saved antenna power is set on the inventory
        // command and then pushed to the reader by updateConfiguration.
        if (getCommander().isConnected()) {
            inventoryModel.getCommand().setOutputPower(LinenAssistantApp.getDevicePreferences().getAntennaPower());
            inventoryModel.updateConfiguration();
        }
    }

    protected boolean isMBA5Started() {
        return !startStopMBA;
    }

    /**
     * Called once both Bluetooth connect and scan permissions are granted.
     */
    public abstract void onBluetoothPermissionGranted();

    @Override
    public void onPermissionGranted(PermissionsUtil permission) {
        // Each grant checks the other permission and requests it if missing. Example: connect
        // granted with scan missing requests scan, and the scan grant then finds connect granted
        // and calls onBluetoothPermissionGranted.
        if (permission == PermissionsUtil.REQUEST_BLUETOOTH_CONNECT) {
            if (PermissionsUtil.arePermissionsGranted(this,
                    PermissionsUtil.REQUEST_BLUETOOTH_SCAN)) {
                onBluetoothPermissionGranted();
            } else {
                PermissionsUtil.checkPermissionAndDoAction(this,
                        PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
            }
        } else if (permission == PermissionsUtil.REQUEST_BLUETOOTH_SCAN) {
            if (PermissionsUtil.arePermissionsGranted(this,
                    PermissionsUtil.REQUEST_BLUETOOTH_CONNECT)) {
                onBluetoothPermissionGranted();
            } else {
                PermissionsUtil.checkPermissionAndDoAction(this,
                        PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The result is offered to all four permissions in turn, and matching it to the request
        // code is left to PermissionsUtil.
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
                PermissionsUtil.REQUEST_CAMERA);
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
                PermissionsUtil.getStoragePermission());
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
                PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
                PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
    }

    /**
     * Shows a progress dialog while waiting up to five seconds for the commander to connect, then
     * runs doAfterConnection or shows a status toast.
     */
    public class TSLAsyncTaskConnecting extends AsyncTask<Void, Void, Void> {

        /**
         * Set when the task object is built, not when it executes, so time between creation and
         * execute counts toward the five seconds.
         */
        private long endTime = System.currentTimeMillis() + 5000L;

        MaterialProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The body runs at least once: hook, then 500 ms sleep, repeated while the
                // commander is neither connected nor in the CONNECTED state and the deadline has
                // not passed.
                do {
                    doWhileConnecting();
                    Thread.sleep(500L);
                } while (!((LinenAssistantApp) getApplication()).getCommander().isConnected() &&
                        ((LinenAssistantApp) getApplication()).getCommander().getConnectionState() != AsciiCommander.ConnectionState.CONNECTED &&
                        System.currentTimeMillis() < endTime);
                // A short extra pause after the loop before the result is checked on the main
                // thread.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                LaLog.e(TAG, "", e);
            } catch (Exception e) {
                LaLog.e(TAG, "", e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new MaterialProgressDialog(BluetoothDeviceActivity.this,
                    (BluetoothDeviceActivity.this.getResources().getString(R.string.lblConnecting)));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // Success needs both isConnected and the CONNECTED state; anything else, including a
            // timeout, shows the status toast.
            if (((LinenAssistantApp) getApplication()).getCommander().isConnected() &&
                    ((LinenAssistantApp) getApplication()).getCommander().getConnectionState() ==
                            AsciiCommander.ConnectionState.CONNECTED) {
                doAfterConnection();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtCheckStatus), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Disconnects the commander within about 5.3 seconds after a scanning screen closes, unless
     * another scanning screen opens first.
     */
    public class DisconnectingThread extends Thread {

        private long endTime;
        private boolean mustStop;

        public DisconnectingThread() {
            super("DISCONNECTING THREAD");
            // The 5300 ms window starts at construction.
            endTime = System.currentTimeMillis() + 5300L;
        }

        @Override
        public void run() {
            // The loop ends early when the scanning-activity flag turns false, and in that case
            // nothing is disconnected.
            while (LinenAssistantApp.isScanningActivityClosed() &&
                    System.currentTimeMillis() < endTime &&
                    !mustStop) {
                // A live connection is dropped at once.
                if (((LinenAssistantApp) getApplication()).getCommander().getConnectionState() ==
                        AsciiCommander.ConnectionState.CONNECTED) {
                    disconnectDeviceNew();
                    mustStop = true;
                }
                // In the last 200 ms of the window the disconnect is sent anyway, whatever the
                // connection state.
                if (LinenAssistantApp.isScanningActivityClosed() && !mustStop &&
                        (endTime - System.currentTimeMillis() <= 200L)) {
                    disconnectDeviceNew();
                    mustStop = true;
                }
            }
        }
    }

    private class DoWhileConnectingToEmbiVentory extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {

            // With Bluetooth off the task returns at once; with it on, it returns only after the
            // manager reports a connection.
            if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isEnabled())) {

                // Discovery starts only when the device is not yet visible and no discovery is
                // already running.
                if (!EmbiVentoryConfigManager.isDeviceVisible() &&
                        (!mBluetoothAdapter.isDiscovering())) {
                    mBluetoothAdapter.startDiscovery();
                }
                // Calls the hook twice per second until connected; an interrupt is logged and the
                // loop goes on.
                while (!EmbiVentoryConfigManager.isConnected()) {
                    connected = false;
                    try {
                        doWhileConnecting();
                        Thread.sleep(500L);
                        doWhileConnecting();
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        LaLog.d(TAG, "", e);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Keeps retrying the connection until setMustStop(true), then disconnects that reader type.
     * Multiread mode picks TSL (0 to 2) or Dravevan (3) by reader type, and other types do
     * nothing. Without multiread it always uses TSL.
     */
    public class ReconnectingThread extends Thread {

        /**
         * Pause in milliseconds after a failed AsciiCommander connection before the next attempt.
         */
        private static final long CHECK_TIMEOUT = 10L;

        private boolean mustStop;

        /**
         * Kept so that only one discovery task runs at a time; a new one starts only when the old
         * one has finished.
         */
        private DoWhileConnectingToEmbiVentory doWhileConnectingTask;

        public ReconnectingThread(String name) {
            // Thread name is the fixed prefix followed by the caller's name, which helps tell
            // threads apart.
            super("RECONNECTING SCANNER THREAD " + name);
        }

        @Override
        public void run() {

            if (LinenAssistantApp.getDevicePreferences().isMultiread()) {

                switch (LinenAssistantApp.getDevicePreferences().getUhfTagReaderType()) {
                    case 0:
                    case 1:
                    case 2:
                        do {
                            connectToTSLReader();
                        } while (!mustStop);
                        // After the loop ends, the AsciiCommander reader is always disconnected.
                        getCommander().disconnect();
                        break;
                    case 3:
                        while (!mustStop) {
                            connectToDravevanReader();
                        }
                        // After the loop ends, the EmbiVentory reader goes through the full stop,
                        // erase and disconnect sequence.
                        disconnectEmbiVentoryReader();
                        break;
                    default:
                        break;
                }
            } else {
                do {
                    connectToTSLReader();
                } while (!mustStop);
                getCommander().disconnect();
            }
        }

        private void connectToTSLReader() {
            // The monitor serialises reconnect attempts; wait releases it, so other code
            // synchronised on it can run or call notify to end the one-second pause early.
            synchronized (reconnectThreadMonitor) {
                // Does nothing while already connected.
                if (!getCommander().isConnected()) {
                    try {
                        try {
                            connectToDevice(LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress(), false);
                            doAfterConnection();
                            if (!mustStop) {
                                // After a successful connect and hook, the thread pauses up to one
                                // second unless a stop was requested.
                                reconnectThreadMonitor.wait(1000L);
                            }
                        } catch (DeviceNotConnectedException e) {
                            Thread.sleep(CHECK_TIMEOUT);
                        }
                    } catch (InterruptedException e) {

                    }
                }
            }
        }

        /**
         * Each pass with Bluetooth on starts a DoWhileConnectingToEmbiVentory task, unless one is
         * still running, before trying to connect. A failed connection marks the manager as disconnected so the next
         * pass tries again.
         */
        private void connectToDravevanReader() {
            synchronized (reconnectThreadMonitor) {
                // The device is looked up on each pass from the saved address, so a changed
                // address takes effect on the next pass.
                mDevice = mBluetoothAdapter.getRemoteDevice(LinenAssistantApp.getDevicePreferences().getBlueToothDeviceAddress());
                if (mBluetoothAdapter.isEnabled()) {
                    // A task that is still pending or running is left alone; AsyncTask runs only
                    // once, so a finished one is replaced by a new one.
                    if (doWhileConnectingTask == null || doWhileConnectingTask.getStatus() == AsyncTask.Status.FINISHED) {
                        doWhileConnectingTask = new DoWhileConnectingToEmbiVentory();
                        doWhileConnectingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                    if (mDevice != null && !EmbiVentoryConfigManager.isConnected()) {
                        EmbiVentoryConfigManager.setDevice(mDevice);
                        try {
                            EmbiVentoryConfigManager.connectBluetoothReader();
                            doAfterConnection();
                            if (!mustStop) {
                                // Same one-second pause on the shared monitor as
                                // connectToTSLReader.
                                reconnectThreadMonitor.wait(1000L);
                            }
                        } catch (EmbiDeviceException e) {
                            // Clearing the flag makes the next pass try the connection again;
                            // other exceptions are only logged.
                            EmbiVentoryConfigManager.setConnected(false);
                        } catch (Exception ex) {
                            LaLog.d("", "", ex);
                        }
                    }
                }
            }
        }

        /**
         * The run loop checks the flag only between passes, so a pass already under way, including
         * its one-second wait, finishes first.
         */
        public void setMustStop(boolean mustStop) {
            this.mustStop = mustStop;
        }
    }

    /**
     * Initialises the MBA5 UHF reader on a worker thread and runs doAfterConnection on the main
     * thread if init succeeds.
     */
    public class MBAReaderUHFModeInitTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Needs mUHFReaderMBA5 set, for example by initMBA5RFIDReader.
            return mUHFReaderMBA5.init();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                LaLog.d(TAG, getResources().getString(R.string.txtMBAUHFCannotConnect));
            } else {
                LaLog.d(TAG, getResources().getString(R.string.txtMBAUHFConnectSuccessfull));
                doAfterConnection();
            }
        }
    }

    /**
     * Opens the MBA5 2D barcode decoder in the background behind a progress dialog, then applies
     * decoder settings and reports the result.
     */
    public class MBAReaderBarcodeModeInitTask extends AsyncTask<String, Integer, Boolean> {

        private MaterialProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new MaterialProgressDialog(BluetoothDeviceActivity.this,
                    BluetoothDeviceActivity.this.getApplicationContext()
                            .getString(R.string.initMBA5Barcode));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The decoder is obtained lazily and kept for later runs.
            if (mBarcodeReaderMBA5 == null) {
                mBarcodeReaderMBA5 = BarcodeFactory.getInstance().getBarcodeDecoder();
            }
            // True only when a decoder exists, was not yet open and opens now; an already open
            // decoder gives false, so the failure branch runs.
            return mBarcodeReaderMBA5 != null && !mBarcodeReaderMBA5.isOpen() &&
                    mBarcodeReaderMBA5.open(getApplicationContext());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.cancel();
            if (result) {
                // The six decoder settings are applied on every successful open, before the
                // confirmation toast.
                mBarcodeReaderMBA5.setParameter(324, 1);
                mBarcodeReaderMBA5.setParameter(300, 0x00);
                mBarcodeReaderMBA5.setParameter(361, 0x00);
                mBarcodeReaderMBA5.setParameter(6, 1);
                mBarcodeReaderMBA5.setParameter(22, 0x00);
                mBarcodeReaderMBA5.setParameter(23, 55);
                // The success toast depends on the subclass; subclasses other than these two get
                // no toast.
                if (BluetoothDeviceActivity.this instanceof BluetoothDepartmentActivity) {
                    CustomToast.showShortBottom(BluetoothDeviceActivity.this,
                            R.string.txtMBADepartmentBarcodeReaderConnected);
                } else if (BluetoothDeviceActivity.this instanceof SelectDeliveryActivity) {
                    CustomToast.showShortBottom(BluetoothDeviceActivity.this,
                            R.string.txtMBADeliveryBarcodeReaderConnected);
                }
            } else {
                // The failure path shows a toast and logs the reason.
                CustomToast.showShortBottom(BluetoothDeviceActivity.this,
                        R.string.msgBarcodeRNotConnected);
                LaLog.d(TAG, getResources().getString(R.string.txtMBABarcodeCannotConnect));
            }
        }
    }

    // Reads the tags buffered by the MBA5 reader and forwards them to the reading handler.
    class MBAReaderUHFTagThread extends Thread {

        /**
         * Value held by the thread; the run loop does not read it.
         */
        private int mBetween = 80;

        @Override
        public void run() {
            String strTid;
            String strResult;
            UHFTAGInfo uhftagInfo;
            // Polls the buffer as long as the inventory flag is set; a null result means nothing
            // was buffered and the loop polls again right away.
            while (loopFlagMBA) {
                uhftagInfo = mUHFReaderMBA5.readTagFromBuffer();
                if (uhftagInfo != null) {
                    strTid = uhftagInfo.getTid();
                    // An empty TID or an all-zero TID of 16 or 24 hex digits counts as absent and
                    // adds no prefix.
                    if (strTid.length() != 0 && !strTid.equals("0000000000000000") &&
                            !strTid.equals("000000000000000000000000")) {
                        strTid = "TID:" + strTid + "\n";
                    } else {
                        strTid = "";
                    }
                    Log.i("data", "EPC:" + uhftagInfo.getEPC() + "|" + strTid);
                    Message msg = readingHandler.obtainMessage();
                    // Example: no TID, EPC E2001234 and RSSI -58.3 give "EPC: E2001234 RSSI:
                    // -58.3", whose fourth token getRSSIValue turns into -58.
                    msg.obj = strTid + "EPC: " + uhftagInfo.getEPC() + " RSSI: " + uhftagInfo.getRssi();
                    // Sending through the handler moves each tag from this worker thread to the
                    // handler's thread.
                    readingHandler.sendMessage(msg);
                }
            }
        }
    }

}
